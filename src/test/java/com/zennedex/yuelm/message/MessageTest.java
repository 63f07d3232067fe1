/*
 * Robolectric tests of the message centre. Each test logs in, seeds notices, chat messages or
 * follows through `server.store` or the app's own screens, then clicks real views and follows the
 * intents they start. The helpers `row`, `centre` and `open` find list rows by their visible text,
 * start the centre, and check an intent's target class before starting it. `server.store` is read
 * back after the clicks, so assertions show what each screen sent.
 */
package com.zennedex.yuelm.message;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.AppTest;
import com.zennedex.yuelm.MainActivity;
import com.zennedex.yuelm.MyWebView;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.activity.me.HelpDetailActivity;
import com.zennedex.yuelm.activity.me.OtherPagerActivity;
import com.zennedex.yuelm.chat.ChatActivity;
import com.zennedex.yuelm.utils.Pkey;
import com.zennedex.yuelm.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * All tests use a 360dp by 800dp screen. RecyclerView only keeps laid-out rows as children, and
 * `row` searches only those children.
 */
@Config(qualifiers = "w360dp-h800dp")
public class MessageTest extends AppTest {

    /** The row of a list showing the text, after the list has loaded. */
    private static View row(RecyclerView list, String text) {
        // The one-element array lets the lambda store its result, since a lambda may only capture
        // effectively final locals. Each pass rescans every child, so when several rows hold the
        // text, the last one wins.
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private MessageActivity centre() {
        return start(MessageActivity.class);
    }

    /**
     * Asserts that the next intent started from `from` targets `cls`, then starts `cls` with that
     * same intent so its extras reach the new screen.
     */
    private <T extends android.app.Activity> T open(android.app.Activity from, Class<T> cls) {
        Intent next = nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return start(cls, next);
    }

    /** The message icons of the three tabs open the centre: categories with unread counts, and the chats. */
    @Test
    public void messageIconsOpenCentre() {
        // Gives the account one service notice, one system notice and one outgoing chat message
        // before any screen opens, so the centre has both categories and a chat row to show.
        int id = login("13900000901").getIntValue("id");
        server.store.addNotice(id, "service", "订单 901", "服务者已接单");
        server.store.addNotice(id, "system", "新版本", "新版本已发布");
        Conversation chat = Conversation.createSingleConversation("13900000902", null);
        JMessageClient.sendMessage(chat.createSendTextMessage("明天上午有空吗"));
        SPUtils.setPrefInt(RuntimeEnvironment.getApplication(), Pkey.is_guide, 1);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.ivMessage).performClick();
        open(main, MessageActivity.class);
        // The live and me tabs each have their own `ivMessage` inside a fragment. Idling the main
        // looper lets the fragment transaction from the tab click run, so that `findFragmentByTag`
        // finds the fragment and its view.
        for (String tab : new String[]{"live", "me"}) {
            main.findViewById(tab.equals("live") ? R.id.tvLive : R.id.tvMe).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            main.getSupportFragmentManager().findFragmentByTag(tab).getView().findViewById(R.id.ivMessage).performClick();
            open(main, MessageActivity.class);
        }

        // A fresh centre is started here rather than from the intents checked above, so the
        // assertions below do not depend on which icon opened it.
        MessageActivity centre = centre();
        RecyclerView categories = centre.findViewById(R.id.recycler);
        TextView service = row(categories, "服务通知").findViewById(R.id.tvUnreadNumber);
        TextView system = row(categories, "系统消息").findViewById(R.id.tvUnreadNumber);
        assertEquals("1", service.getText().toString());
        // The system badge reads 2 although this test added one system notice. The account already
        // holds one more, which is the "欢迎加入" notice that `systemNoticeDeletes` still finds after
        // its delete.
        assertEquals("2", system.getText().toString());
        assertEquals(View.VISIBLE, system.getVisibility());
        assertTrue(texts(row(categories, "系统消息")).contains("新版本"));
        // Five category rows: 服务通知, 系统消息, 关注我的, 谁看过我 and 我的关注, all of which the tests in this
        // class open.
        assertEquals(5, categories.getAdapter().getItemCount());

        // Chats live in a separate list, `recyclerChat`. Tapping a chat row starts `ChatActivity`
        // with `targetId` set to the other account's phone number.
        row(centre.findViewById(R.id.recyclerChat), "明天上午有空吗").findViewById(R.id.rlMessage).performClick();
        Intent toChat = nextStarted(centre);
        assertEquals(ChatActivity.class.getName(), toChat.getComponent().getClassName());
        assertEquals("13900000902", toChat.getStringExtra("targetId"));
    }

    /** Service notices list; one opens its detail, one with a link opens the web page; read ones lose the badge. */
    @Test
    public void serviceNoticesOpen() throws InterruptedException {
        int id = login("13900000903").getIntValue("id");
        // Only the first notice gets a `url`. Tapping it opens `MyWebView`, while the notice
        // without a `url` opens `HelpDetailActivity` with its text.
        server.store.addNotice(id, "service", "活动上线", "点开看活动").put("url", server.url() + "doc/sharing_rule.html");
        server.store.addNotice(id, "service", "订单 903", "服务者已出发，请留意");
        MessageActivity centre = centre();
        row(centre.findViewById(R.id.recycler), "服务通知").findViewById(R.id.rlMessage).performClick();
        SeekServiceActivity seek = open(centre, SeekServiceActivity.class);
        assertTrue(texts(seek.findViewById(R.id.title)).contains("服务通知"));

        RecyclerView list = seek.findViewById(R.id.recycler);
        row(list, "订单 903").findViewById(R.id.llService).performClick();
        HelpDetailActivity detail = open(seek, HelpDetailActivity.class);
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("服务者已出发，请留意"));

        Thread.sleep(1000);
        row(list, "活动上线").findViewById(R.id.llService).performClick();
        // Only the intent is checked; the web view itself is never started.
        Intent toWeb = nextStarted(seek);
        assertEquals(MyWebView.class.getName(), toWeb.getComponent().getClassName());
        assertEquals(server.url() + "doc/sharing_rule.html", toWeb.getStringExtra("url"));

        MessageActivity again = centre();
        // A fresh centre shows the newest service notice, 订单 903, in its row. Both notices were
        // tapped above, so the unread badge must no longer show.
        waitFor(() -> texts(row(again.findViewById(R.id.recycler), "服务通知")).contains("订单 903"));
        assertFalse(row(again.findViewById(R.id.recycler), "服务通知").findViewById(R.id.tvUnreadNumber).isShown());
    }

    /** A long press on a system notice asks, then deletes it on the stand-in and from the list. */
    @Test
    public void systemNoticeDeletes() {
        int id = login("13900000904").getIntValue("id");
        server.store.addNotice(id, "system", "维护通知", "今晚维护");
        MessageActivity centre = centre();
        row(centre.findViewById(R.id.recycler), "系统消息").findViewById(R.id.rlMessage).performClick();
        SystemMessageActivity system = open(centre, SystemMessageActivity.class);
        RecyclerView list = system.findViewById(R.id.recycler);
        // The long press brings up a confirmation dialog. Its `next` button confirms the delete,
        // which sends the request and then drops the row.
        row(list, "维护通知").performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.next).performClick();
        waitForToast("清除系统消息成功");
        assertFalse(texts(list).contains("维护通知"));
        assertTrue(texts(list).contains("欢迎加入"));
        // One notice stays stored for this account: the "欢迎加入" notice that the list still shows.
        assertEquals(1, server.store.notices.stream().filter(n -> n.getIntValue("uid") == id).count());
    }

    /** Someone who opens my page and follows me shows in 谁看过我 and 关注我的, with the time; a row opens their page. */
    @Test
    public void followersAndVisitorsList() {
        JSONObject me = login("13900000905");
        // The fan logs in second, so the fan's session is the current one when
        // `OtherPagerActivity` opens `me`'s page. Opening the page records the visit and the
        // follow comes from the popup menu.
        JSONObject fan = login("13900000906");
        fan.put("name", "粉丝小周");
        Intent page = new Intent(RuntimeEnvironment.getApplication(), OtherPagerActivity.class).putExtra("id", me.getIntValue("id")).putExtra("type", 1);
        OtherPagerActivity other = start(OtherPagerActivity.class, page);
        waitFor(() -> texts(other.findViewById(R.id.tvName)).contains(me.getString("name")));
        assertTrue(server.store.visitors.containsKey(me.getIntValue("id")));
        other.findViewById(R.id.right_img).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvFouce).performClick();
        waitForToast("关注成功");

        // Logging in again with `me`'s phone makes `me` the current account for the centre.
        login("13900000905");
        MessageActivity centre = centre();
        RecyclerView categories = centre.findViewById(R.id.recycler);
        assertTrue(texts(row(categories, "系统消息")).contains("新的关注"));
        assertFalse(texts(row(categories, "关注我的")).contains("01-01"));
        row(categories, "关注我的").findViewById(R.id.rlMessage).performClick();
        Intent toFans = nextStarted(centre);
        // 关注我的 opens `FouceMeActivity` with type 1; `emptyFollowListsSayEmpty` shows 我的关注 uses
        // type 2.
        assertEquals(1, toFans.getIntExtra("type", 0));
        FouceMeActivity fans = start(FouceMeActivity.class, toFans);
        assertEquals("关注我的", ((TextView) fans.findViewById(R.id.title)).getText().toString());
        row(fans.findViewById(R.id.recycler), "粉丝小周").findViewById(R.id.llItem).performClick();
        Intent toPage = nextStarted(fans);
        assertEquals(OtherPagerActivity.class.getName(), toPage.getComponent().getClassName());
        assertEquals(fan.getIntValue("id"), toPage.getIntExtra("id", 0));

        // The category list of the first centre is reused after the followers screen was started.
        row(categories, "谁看过我").findViewById(R.id.rlMessage).performClick();
        FouceMeActivity visitors = open(centre, FouceMeActivity.class);
        // The returned row is unused: the wait inside `row` is itself the check that the fan
        // appears among the visitors.
        row(visitors.findViewById(R.id.recycler), "粉丝小周");
    }

    /** An account nobody followed sees the empty follow lists; 我的关注 opens type 2. */
    @Test
    public void emptyFollowListsSayEmpty() {
        login("13900000907");
        MessageActivity centre = centre();
        row(centre.findViewById(R.id.recycler), "我的关注").findViewById(R.id.rlMessage).performClick();
        Intent toMine = nextStarted(centre);
        assertEquals(2, toMine.getIntExtra("type", 0));
        FouceMeActivity mine = start(FouceMeActivity.class, toMine);
        waitFor(() -> texts(mine.findViewById(R.id.recycler)).contains("此处空空如也"));
    }
}
