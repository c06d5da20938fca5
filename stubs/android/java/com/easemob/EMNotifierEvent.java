// Stand-in for the Easemob IM SDK 2.x: one chat event handed to an EMEventListener; for
// EventNewMessage its data is the EMMessage that arrived.
package com.easemob;

public class EMNotifierEvent {

    public enum Event {
        EventNewMessage
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
