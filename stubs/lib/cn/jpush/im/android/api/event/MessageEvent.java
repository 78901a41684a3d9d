// Replacement for the JMessage IM SDK (its service can't be had here): messages relay through the
// backend replacement server (stubs/server, paths im/*). Handed to each registered receiver's onEvent for a received
// message.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class MessageEvent {
    private final Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
