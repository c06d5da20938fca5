// Stand-in for the Qiniu upload SDK's UpCancellationSignal; the tree passes none.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
}
