// Stand-in for the Qiniu upload SDK's UploadOptions: extra form fields, the file's MIME type and the
// progress handler of one upload.
package com.qiniu.android.storage;

import java.util.Map;

public class UploadOptions {

    final Map<String, String> params;
    final String mimeType;
    final UpProgressHandler progressHandler;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.params = params;
        this.mimeType = mimeType;
        this.progressHandler = progressHandler;
    }
}
