// Replacement for the JMessage IM SDK (its service can't be had here): messages relay through the
// backend replacement server (stubs/server, paths im/*). The current user's single chat with one user: its messages
// in time order and the count of unread received ones.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final UserInfo target;
    private final List<Message> messages = new ArrayList<>();
    private int unread;

    public Conversation(UserInfo target) {
        this.target = target;
    }

    public static Conversation createSingleConversation(String userName, String appKey) {
        return JMessageClient.conversation(userName);
    }

    public Object getTargetInfo() {
        return target;
    }

    public synchronized Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnReadMsgCnt() {
        return unread;
    }

    public synchronized void resetUnreadCount() {
        unread = 0;
    }

    public synchronized List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    /** Adds a message unless one with its relay id is here already; a received one counts as unread. */
    public synchronized boolean add(Message message, boolean received) {
        for (Message m : messages) if (message.id != 0 && m.id == message.id) return false;
        messages.add(message);
        if (received) unread++;
        return true;
    }

    public Message createSendTextMessage(String text) {
        return create(new TextContent(text));
    }

    public Message createSendImageMessage(File image) {
        return create(new ImageContent(image.getPath(), null));
    }

    public Message createSendVoiceMessage(File voice, int duration) {
        return create(new VoiceContent(voice.getPath(), null, duration));
    }

    private Message create(MessageContent content) {
        Message message = new Message(0, System.currentTimeMillis(), JMessageClient.getMyInfo(), content);
        add(message, false);
        return message;
    }
}
