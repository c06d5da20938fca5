// Stand-in for the Easemob IM SDK 2.x: the listener told of chat events (here only new messages).
package com.easemob;

public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
