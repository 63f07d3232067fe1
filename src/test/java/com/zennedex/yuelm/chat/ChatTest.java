/*
 * Exercises the chat screen against the JMessage IM client. It opens a chat with a target id and a
 * display name, tries an empty send, then sends a text and an emoji. After each send it checks
 * both the conversation the client holds and the rows the screen draws. The empty send must add
 * nothing, and the emoji must go out as a code and come back as an image.
 */
package com.zennedex.yuelm.chat;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennedex.yuelm.AppTest;
import com.zennedex.yuelm.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Message;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTest {

    /**
     * Opens a chat with targetId, and the username extra becomes the title.
     */
    private ChatActivity chat(String targetId) {
        return start(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("targetId", targetId).putExtra("username", "老张"));
    }

    private static List<Message> sent(String targetId) {
        // Reads back every message the IM client holds for the single conversation with targetId,
        // with null passed as the second argument.
        return JMessageClient.getSingleConversation(targetId, null).getAllMessage();
    }

    /** An empty text is refused; a typed text and a tapped emoji go out over the IM stand-in and show in the chat. */
    @Test
    public void chatSendsTextAndEmoji() {
        login("13900000910");
        ChatActivity chat = chat("13900000911");
        assertEquals("老张", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        // Sending with an empty field must toast and add nothing to the conversation.
        chat.findViewById(R.id.tvSend).performClick();
        waitForToast("请输入消息内容");
        assertTrue(sent("13900000911").isEmpty());
        RecyclerView list = chat.findViewById(R.id.recycler);
        EditText input = chat.findViewById(R.id.etMessage);
        input.setText("下午三点可以吗");
        chat.findViewById(R.id.tvSend).performClick();
        waitFor(() -> texts(list).contains("下午三点可以吗"));
        // A sent text clears the input field.
        assertEquals("", input.getText().toString());

        chat.findViewById(R.id.ivEmoji).performClick();
        View pager = chat.findViewById(R.id.emojiPager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        waitFor(() -> pager.findViewById(R.id.gridview) != null && ((GridView) pager.findViewById(R.id.gridview)).getChildCount() > 0);
        GridView grid = pager.findViewById(R.id.gridview);
        // Grid position 1 sends the code [em1002] as the conversation's second message.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("[em1002]", ((TextContent) sent("13900000911").get(1).getContent()).getText());
        waitFor(() -> list.getChildCount() == 2);
        // The emoji row draws the drawable that matches that code instead of showing text.
        ImageView emoji = list.getChildAt(1).findViewById(R.id.ivChatEmoji);
        assertEquals(View.VISIBLE, emoji.getVisibility());
        assertEquals(R.drawable.gzb_ic_big_expression_01_02, shadowOf(emoji.getDrawable()).getCreatedFromResId());
    }
}
