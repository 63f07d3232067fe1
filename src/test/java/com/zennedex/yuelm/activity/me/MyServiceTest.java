/*
 * Opens MyServiceActivity from MeFragment's row, waits for the service types to be shown, and taps
 * them by their text through Views. Saving sends the chosen type ids and an intro and finishes the
 * screen; reopening shows them again, and an empty type list or intro is refused.
 */
package com.zennedex.yuelm.activity.me;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.AppTest;
import com.zennedex.yuelm.MainActivity;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.Views;
import com.zennedex.yuelm.adapter.ServiceTypeAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyServiceTest extends AppTest {

    /** MeFragment's "我的服务" opens the screen; it waits for the service types. */
    private MyServiceActivity openMyService(MainActivity main) {
        main.findViewById(R.id.tvMe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The me tab's fragment is found under the tag me once the idle above has shown it.
        main.getSupportFragmentManager().findFragmentByTag("me").getView().findViewById(R.id.rlMyService).performClick();
        MyServiceActivity my = start(MyServiceActivity.class, nextStarted(main));
        RecyclerView types = my.findViewById(R.id.recycler);
        // Views.shown runs pending layout frames before reading, so the type list's texts are
        // present when checked.
        waitFor(() -> Views.shown(types).contains("跑腿"));
        return my;
    }

    /** Two service types and an intro are saved, and shown again when the screen opens next. */
    @Test
    public void offeredServicesSavedAndShownAgain() {
        JSONObject me = login("13900000511");
        MainActivity main = start(MainActivity.class);
        MyServiceActivity my = openMyService(main);
        RecyclerView types = my.findViewById(R.id.recycler);
        // Views.tap clicks the nearest ancestor with a click listener, since the text view itself
        // may not react.
        Views.tap(types, "保洁");
        Views.tap(types, "搬家");
        ((EditText) my.findViewById(R.id.edtService)).setText("保洁搬家都能做");
        my.findViewById(R.id.right).performClick();
        waitForToast("设置成功");
        assertTrue(my.isFinishing());
        // The ids of the two tapped types reach the user joined by a comma: 保洁 is 1 and 搬家 is 3.
        assertEquals("1,3", me.getString("service_sort"));

        MyServiceActivity again = openMyService(main);
        assertEquals("保洁搬家都能做", ((EditText) again.findViewById(R.id.edtService)).getText().toString());
        ServiceTypeAdapter shown = (ServiceTypeAdapter) ((RecyclerView) again.findViewById(R.id.recycler)).getAdapter();
        // On reopen, the adapter's checked map holds exactly the saved ids.
        assertEquals(new HashSet<>(Arrays.asList(1, 3)), shown.isCheckServiceMap.keySet());
    }

    /** No type chosen, or no intro, is refused before anything is sent. */
    @Test
    public void emptySelectionRefused() {
        JSONObject me = login("13900000512");
        MyServiceActivity my = openMyService(start(MainActivity.class));
        ((EditText) my.findViewById(R.id.edtService)).setText("什么都会");
        my.findViewById(R.id.right).performClick();
        waitForToast("请选择服务类型和填写服务介绍");
        // Resetting the toasts keeps the second wait from passing on the first refusal's toast.
        ShadowToast.reset();
        Views.tap(my.findViewById(R.id.recycler), "维修");
        ((EditText) my.findViewById(R.id.edtService)).setText("");
        my.findViewById(R.id.right).performClick();
        waitForToast("请选择服务类型和填写服务介绍");
        // service_sort stays empty, showing neither refused attempt was sent.
        assertEquals("", me.getString("service_sort"));
    }
}
