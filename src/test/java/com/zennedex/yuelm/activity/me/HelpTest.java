/*
 * Walks from MainActivity's me tab to HelpActivity, opens one document in HelpDetailActivity and
 * marks it solved. The list contents, the text of the detail page and the newest row in the
 * backend's feedback table are checked.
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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpTest extends AppTest {

    /** 帮助与反馈 lists the documents of its type; one opens and its feedback is recorded. */
    @Test
    public void helpListsOpensAndRecordsFeedback() {
        JSONObject me = login("13900000731");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tvMe).performClick();
        // Idling lets the tab switch finish so the help row exists before it is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rlHelp).performClick();
        HelpActivity help = start(HelpActivity.class, nextStarted(main));
        RecyclerView recycler = help.findViewById(R.id.recycler);
        waitFor(() -> recycler.getChildCount() > 0);
        String shown = texts(help.getWindow().getDecorView());
        // The list is filtered by type: one document of this type is shown and one of another type
        // is not.
        assertTrue(shown, shown.contains("帮助与反馈") && shown.contains("如何预约服务") && !shown.contains("如何充值"));

        recycler.getChildAt(0).findViewById(R.id.rlItem).performClick();
        Intent toDetail = nextStarted(help);
        HelpDetailActivity detail = start(HelpDetailActivity.class, toDetail);
        TextView content = detail.findViewById(R.id.richText);
        waitFor(() -> content.getText().toString().contains("约TA"));
        detail.findViewById(R.id.llSolve).performClick();
        waitForToast("反馈成功");
        // Once one answer is recorded, the other button stops taking clicks.
        assertFalse(detail.findViewById(R.id.llUnSolve).isClickable());
        List<JSONObject> feedback = server.store.table("feedback");
        // The newest feedback is the last row of the table.
        JSONObject last = feedback.get(feedback.size() - 1);
        assertEquals(me.getIntValue("id"), last.getIntValue("uid"));
        // A solved answer is recorded as 1.
        assertEquals(1, last.getIntValue("feedback"));
        assertEquals(toDetail.getStringExtra("doc_id"), last.getString("doc_id"));
    }
}
