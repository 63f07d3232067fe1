// Stand-in for the JMessage IM chat service (see JMessageClient).
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;

/** 一条消息，发送后才进入所属会话。 */
public class Message {

    final Conversation conversation;
    private final MessageContent content;
    long createTime = System.currentTimeMillis();

    Message(Conversation conversation, MessageContent content) {
        this.conversation = conversation;
        this.content = content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public MessageContent getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }
}
