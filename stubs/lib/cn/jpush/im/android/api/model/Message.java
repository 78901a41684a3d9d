// Replacement for the JMessage IM SDK (its service can't be had here): messages relay through the
// backend replacement server (stubs/server, paths im/*). One message: relay id (0 until sent), time in ms, sender
// and content.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;

public class Message {
    long id;
    private final long createTime;
    private final UserInfo fromUser;
    private final MessageContent content;

    public Message(long id, long createTime, UserInfo fromUser, MessageContent content) {
        this.id = id;
        this.createTime = createTime;
        this.fromUser = fromUser;
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public MessageContent getContent() {
        return content;
    }
}
