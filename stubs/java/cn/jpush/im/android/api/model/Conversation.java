// Stand-in for the JMessage IM chat service (see JMessageClient).
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.LocationContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 会话，全部存在本进程内存里，按“类型:对方 id”登记。 */
public class Conversation {

    private static final Map<String, Conversation> ALL = new LinkedHashMap<>();

    private final ConversationType type;
    private final String targetId;
    private final UserInfo targetInfo;
    private final List<Message> messages = new ArrayList<>();
    private final long createTime = System.currentTimeMillis();

    private Conversation(ConversationType type, String targetId) {
        this.type = type;
        this.targetId = targetId;
        this.targetInfo = new UserInfo(targetId);
    }

    /**
     * appKey is ignored, so a user name has one conversation whatever app it names; JMessage tells
     * such users apart by appKey.
     */
    public static synchronized Conversation createSingleConversation(String userName, String appKey) {
        Conversation conv = find(ConversationType.single, userName);
        if (conv == null) {
            conv = new Conversation(ConversationType.single, userName);
            ALL.put(ConversationType.single + ":" + userName, conv);
        }
        return conv;
    }

    // 以下三个供 JMessageClient 用：查找、列出全部、发送
    public static synchronized Conversation find(ConversationType type, Object targetId) {
        return ALL.get(type + ":" + targetId);
    }

    public static synchronized List<Conversation> all() {
        return new ArrayList<>(ALL.values());
    }

    public static void send(Message message) {
        // Sending here only appends the message locally and cannot fail; nothing reaches the other
        // user, unlike JMessage, which sends through its server.
        message.conversation.add(message);
    }

    public ConversationType getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    public String getTitle() {
        return targetInfo.getNickname();
    }

    public synchronized List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    public Message createSendTextMessage(String text) {
        return new Message(this, new TextContent(text));
    }

    public Message createLocationMessage(double latitude, double longitude, int scale, String address) {
        return new Message(this, new LocationContent(latitude, longitude, scale, address));
    }

    synchronized void add(Message message) {
        message.createTime = System.currentTimeMillis();
        messages.add(message);
    }

    private synchronized Message latest() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** 没有消息时按文本算。 */
    public ContentType getLatestType() {
        Message m = latest();
        return m == null ? ContentType.text : m.getContentType();
    }

    public String getLatestText() {
        Message m = latest();
        return m != null && m.getContent() instanceof TextContent ? ((TextContent) m.getContent()).getText() : "";
    }

    public long getLastMsgDate() {
        Message m = latest();
        return m == null ? createTime : m.getCreateTime();
    }
}
