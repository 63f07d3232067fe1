// Stand-in for the JMessage IM chat service: conversations and messages are kept in memory in the app's process.
package cn.jpush.im.android.api;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JMessageClient {

    /** 还没有建立的会话返回 null。 */
    public static Conversation getSingleConversation(String userName, String appKey) {
        return Conversation.find(ConversationType.single, userName);
    }

    public static Conversation getGroupConversation(long groupId) {
        // Only single conversations get registered here, so this and the chat-room lookup always
        // give null; JMessage returns any stored one.
        return Conversation.find(ConversationType.group, groupId);
    }

    public static Conversation getChatRoomConversation(long roomId) {
        return Conversation.find(ConversationType.chatroom, roomId);
    }

    /** 全部会话，最新消息在前。 */
    public static List<Conversation> getConversationList() {
        List<Conversation> list = Conversation.all();
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getLastMsgDate(), a.getLastMsgDate());
            }
        });
        return list;
    }

    /** 发送即把消息放进它的会话。 */
    public static void sendMessage(Message message) {
        Conversation.send(message);
    }
}
