// Stand-in for the Easemob IM SDK 2.x: one chat message (sender, receiver, time, body, read flag).
package com.easemob.chat;

public class EMMessage {

    String from;
    String to;
    long msgTime;
    boolean unread;
    private final MessageBody body;

    EMMessage(String from, String to, MessageBody body) {
        this.from = from;
        this.to = to;
        this.body = body;
        this.msgTime = System.currentTimeMillis();
    }

    /**
     * A text message to send to the user {@code to}; the sender is set when it is sent.
     */
    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(null, to, new TextMessageBody(content));
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    /**
     * The other party of the conversation: the sender of a received message, the receiver of a sent one.
     */
    public String getUserName() {
        String me = EMChatManager.getInstance().getCurrentUser();
        return from != null && from.equals(me) ? to : from;
    }

    public MessageBody getBody() {
        return body;
    }
}
