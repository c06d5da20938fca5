// Stand-in for the Qiniu upload SDK's UpProgressHandler: the share of the file sent so far.
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
