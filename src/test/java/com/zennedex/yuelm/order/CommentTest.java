/*
 * Drives the rating screen for an order that has been carried through to finished. The order is
 * built from the `OrderSetup` helpers: a placed order, the provider's steps, a payment through the
 * API, then a final provider step. The test checks refusal of an empty form, the exit
 * confirmation, the rating bars, a picked photo, and a failed send against a server that answers
 * 502. It then sends again to the usual server and checks the stored upload and the updated order.
 */
package com.zennedex.yuelm.order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.zennedex.yuelm.OrderSetup;
import com.zennedex.yuelm.R;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommentTest extends OrderSetup {

    /** "评价" on a finished order: an empty form is refused, back asks first; ratings, text and a photo are sent. */
    @Test
    public void rateFinishedOrder() throws IOException {
        JSONObject provider = login("13900000431");
        JSONObject buyer = login("13900000432");
        JSONObject o = order(buyer, provider, true);
        // Provider steps, payment and the last step run in this order. The order reaches the state
        // where the orders page offers "评价" only after all of them.
        press(provider, o, 5, 6, 7);
        buyer.put("money", 1250);
        api(buyer, "api/pay/post_pay", "pay_type", 1, "order_id", o.getString("order_id"), "from", 2, "money", 1250);
        press(provider, o, 9);
        RecyclerView page = ordersPage(4);
        shows(page, "评价");
        tap(page, "评价");
        CommentActivity comment = start(CommentActivity.class, nextStarted(main));
        assertTrue(texts(comment.getWindow().getDecorView()).contains("上门保洁"));
        comment.findViewById(R.id.right).performClick();
        waitForToast("请填写评论和评分");
        comment.onBackPressed();
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("确定退出评价吗"));
        dialog().findViewById(R.id.cancel).performClick();
        assertFalse(comment.isFinishing());

        for (int bar : new int[]{R.id.rbAttitude, R.id.rbQuality, R.id.rbSpeed}) {
            // A touch down at x=10000 lies far past the right end of each bar. A RatingBar maps
            // that position to its maximum, and the quality label then reads "非常好".
            comment.findViewById(bar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10000, 1, 0));
        }
        assertEquals("非常好", ((TextView) comment.findViewById(R.id.tvQuality)).getText().toString());
        ((EditText) comment.findViewById(R.id.edComment)).setText("准时，干净");
        // The photo picker's first cell opens a chooser dialog, whose third entry starts the image
        // picker.
        row(comment.findViewById(R.id.rv_photo_picker), 0).performClick();
        row(dialog().findViewById(R.id.recycler_view), 2).performClick();
        Intent toPicker = nextStarted(comment);
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Intent picked = new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS,
                new ArrayList<>(Collections.singletonList(new ImageItem(photo.getPath()))));
        // Hands the temp file back as the image picker's result, so the form holds one photo
        // without running the picker.
        shadowOf(comment).receiveResult(toPicker, ImagePicker.RESULT_CODE_ITEMS, picked);
        // While this server answers, a send gets a 502 HTML page. The test expects a "评论失败" toast,
        // with the loading overlay hidden again afterwards.
        HttpServer gateway = unreadableServer(502, "<html>502 Bad Gateway</html>");
        comment.findViewById(R.id.right).performClick();
        waitForToast("评论失败");
        assertEquals(View.GONE, comment.findViewById(R.id.rlLoading).getVisibility());
        gateway.stop(0);
        // After the failing server stops, `yuelm.server` points back at the usual test server, so
        // the retry below reaches it.
        System.setProperty("yuelm.server", server.url());

        int uploads = server.store.uploads.size();
        comment.findViewById(R.id.right).performClick();
        waitForToast("评论成功");
        // Exactly one new upload, for the single picked photo.
        assertEquals(uploads + 1, server.store.uploads.size());
        assertFalse(api(buyer, "api/order/service_order_detail", "order_id", o.getIntValue("id")).toString().contains("评价"));
    }
}
