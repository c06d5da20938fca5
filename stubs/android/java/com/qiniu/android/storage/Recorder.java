// Stand-in for the Qiniu upload SDK's Recorder: where resumable-upload progress would be kept. The
// stand-in uploads in one request, so nothing is recorded.
package com.qiniu.android.storage;

public interface Recorder {
}
