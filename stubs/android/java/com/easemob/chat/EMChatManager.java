// Stand-in for the Easemob IM SDK 2.x: login/logout, conversations kept in memory for the logged-in
// user, sending text messages, and the event and connection listeners. No IM server is contacted:
// login accepts any non-empty user/password pair (the accounts are issued by the app's backend), and
// the two methods at the end play the part of the IM service (a message arrives, the connection drops).
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    private final List<EMEventListener> eventListeners = new ArrayList<EMEventListener>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * Only EventNewMessage exists here, so the event filter is not consulted.
     */
    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        eventListeners.add(listener);
    }

    public void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    /**
     * Asynchronous: the callback (and the connection listeners' onConnected) run later on the main looper.
     */
    public void login(final String userName, final String password, final EMCallBack callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!EMChat.getInstance().isInited()) {
                    callback.onError(1, "sdk not initialized");
                } else if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
                    callback.onError(2, "invalid user name or password");
                } else {
                    if (!userName.equals(currentUser)) {
                        conversations.clear();
                    }
                    currentUser = userName;
                    for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners)) {
                        listener.onConnected();
                    }
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Synchronous; the conversations kept in memory are dropped.
     */
    public void logout() {
        currentUser = null;
        conversations.clear();
    }

    void reset() {
        eventListeners.clear();
        connectionListeners.clear();
        conversations.clear();
        currentUser = null;
    }

    String getCurrentUser() {
        return currentUser;
    }

    public EMConversation getConversation(String userName) {
        EMConversation conversation = conversations.get(userName);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(userName, conversation);
        }
        return conversation;
    }

    /**
     * Sends as the logged-in user; the message is added, read, to the conversation with its receiver.
     */
    public void sendMessage(EMMessage message) {
        if (currentUser == null) {
            throw new IllegalStateException("not logged in");
        }
        message.from = currentUser;
        message.msgTime = System.currentTimeMillis();
        getConversation(message.to).addMessage(message);
    }

    // ---- Played by the IM service (tests and runs call these) ----

    /**
     * A text message from {@code from} arrives for the logged-in user: it is added, unread, to the
     * conversation with {@code from}, then every registered EMEventListener gets an EventNewMessage
     * event, on the calling thread. Returns the message.
     */
    public EMMessage deliverTextMessage(String from, String text) {
        return deliverMessage(from, new TextMessageBody(text));
    }

    /**
     * As deliverTextMessage, for a message with any body (an image, a voice clip, ...).
     */
    public EMMessage deliverMessage(String from, MessageBody body) {
        if (currentUser == null) {
            throw new IllegalStateException("not logged in");
        }
        EMMessage message = new EMMessage(from, currentUser, body);
        message.unread = true;
        getConversation(from).addMessage(message);
        EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message);
        for (EMEventListener listener : new ArrayList<EMEventListener>(eventListeners)) {
            listener.onEvent(event);
        }
        return message;
    }

    /**
     * The connection is lost with {@code errorCode} (e.g. -1014: the account logged in on another
     * device): every connection listener's onDisconnected runs, on the calling thread.
     */
    public void reportDisconnected(int errorCode) {
        for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners)) {
            listener.onDisconnected(errorCode);
        }
    }
}
