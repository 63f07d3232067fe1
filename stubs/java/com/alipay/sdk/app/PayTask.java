// Stand-in for Alipay billing: always answers unpaid (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /**
     * The activity is ignored here; Alipay's PayTask uses it to show its payment screens.
     */
    public PayTask(Activity activity) {
    }

    /** 支付结果：始终为用户取消（6001），不会付款成功。 */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
