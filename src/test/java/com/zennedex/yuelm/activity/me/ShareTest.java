/*
 * Robolectric test for the invitation screens. It creates accounts in the server store with this
 * user as inviter_id, then opens ShareActivity from the me tab and compares its counts and money.
 * Tapping 邀请记录 opens ShareUnfinishActivity, which must list only the invitees without a real name.
 */
package com.zennedex.yuelm.activity.me;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.AppTest;
import com.zennedex.yuelm.MainActivity;
import com.zennedex.yuelm.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppTest {

    /** An account registered with the inviter's id; certified ones count as finished. */
    private static void invited(JSONObject inviter, String phone, String realName) {
        // newUser creates the account directly in the store. inviter_id links it to the inviter,
        // and a non-empty real_name counts it as finished.
        JSONObject u = server.store.newUser(phone, "+86");
        u.put("inviter_id", inviter.getIntValue("id"));
        u.put("real_name", realName);
    }

    /** The invitation page shows the stand-in's figures; 邀请记录 lists the pending ones. */
    @Test
    public void invitationFiguresAndPendingList() {
        JSONObject me = login("13900000721");
        // shares_money_sum is kept in hundredths, so 1234 shows as 12.34.
        me.put("shares_money_sum", 1234);
        invited(me, "13900000722", "");
        invited(me, "13900000723", "王五");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tvMe).performClick();
        // Idling lets the tab switch finish before the invite row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rlInvite).performClick();
        ShareActivity share = start(ShareActivity.class, nextStarted(main));
        TextView invitedCount = share.findViewById(R.id.tvInviteNumber);
        waitFor(() -> "2".equals(invitedCount.getText().toString()));
        // Both invitees count in tvInviteNumber, but only the certified one (王五) counts in
        // tvDiamonNumber.
        assertEquals("1", ((TextView) share.findViewById(R.id.tvDiamonNumber)).getText().toString());
        assertEquals("12.34", ((TextView) share.findViewById(R.id.tvMoney)).getText().toString());

        share.findViewById(R.id.llShareList).performClick();
        Intent toList = nextStarted(share);
        assertEquals(ShareUnfinishActivity.class.getName(), toList.getComponent().getClassName());
        ShareUnfinishActivity list = start(ShareUnfinishActivity.class, toList);
        RecyclerView recycler = list.findViewById(R.id.recycler);
        waitFor(() -> recycler.getAdapter() != null && recycler.getChildCount() > 0);
        String shown = texts(recycler);
        // Only the uncertified 13900000722 is pending; the certified 13900000723 must not appear.
        assertTrue(shown, shown.contains("13900000722") && shown.contains("待完成") && !shown.contains("13900000723"));
    }
}
