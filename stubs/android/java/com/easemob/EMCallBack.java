// Stand-in for the Easemob IM SDK 2.x: the result callback of an asynchronous call (login).
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);
}
