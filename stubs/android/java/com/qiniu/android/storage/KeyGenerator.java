// Stand-in for the Qiniu upload SDK's KeyGenerator: names the record of one file's upload.
package com.qiniu.android.storage;

import java.io.File;

public interface KeyGenerator {
    String gen(String key, File file);
}
