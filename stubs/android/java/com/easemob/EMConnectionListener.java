// Stand-in for the Easemob IM SDK 2.x: the listener told when the IM connection comes up or is lost
// (the error code says why, e.g. -1014 when the account logged in on another device).
package com.easemob;

public interface EMConnectionListener {

    void onDisconnected(int error);

    void onConnected();
}
