/*
 * Opens an order's detail from the provider's card on the orders page and accepts the order there.
 * The provider logs in again after the buyer places the order, so the provider is the current
 * account. The test checks the `order_id` extra, the status and address rows, the accept dialog's
 * text, the toast, and the status row after it reloads.
 */
package com.zennedex.yuelm.order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.OrderSetup;
import com.zennedex.yuelm.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OrderDetailTest extends OrderSetup {

    /** A tap on the provider's card opens the detail; its rows show the order and its 接单 button acts. */
    @Test
    public void detailFromCard() {
        JSONObject provider = login("13900000433");
        // The role is stored on the provider's server record before the order is placed; logging
        // in again later makes this account current.
        provider.put("current_role", 2);
        JSONObject buyer = login("13900000434");
        JSONObject o = order(buyer, provider, true);
        login("13900000433");
        RecyclerView page = ordersPage(2);
        shows(page, "接单");
        row(page, 0).findViewById(R.id.ly).performClick();
        Intent toDetail = nextStarted(main);
        assertEquals(o.getIntValue("id"), toDetail.getIntExtra("order_id", -1));

        OrderDetailActivity detail = start(OrderDetailActivity.class, toDetail);
        RecyclerView rows = detail.findViewById(R.id.recycler);
        // The detail list gets its adapter only after its data arrives, so the row checks wait for
        // it.
        waitFor(() -> rows.getAdapter() != null);
        assertTrue(texts(row(rows, 1)).contains("订单状态\n待接单"));
        assertTrue(texts(row(rows, 5)).contains("科技园1栋"));
        tapButton(detail.findViewById(R.id.rvState), "接单");
        waitFor(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("您已接单，请做好服务准备"));
        dialog().findViewById(R.id.next).performClick();
        waitForToast("操作成功");
        waitFor(() -> texts(row(rows, 1)).contains("已接单"));
    }
}
