/*
 * Shows short centered toasts with white 15sp text on the bg_toast background. A single static
 * Toast is reused, so each new message replaces the view of the existing one, and hideToast
 * cancels it.
 */
package com.zennedex.yuelm.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennedex.yuelm.R;

public class T {
    /**
     * Created on the first call using that call's context, then reused by every later call.
     */
    private static Toast toast;

    public static void hideToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Resolves the string resource and then delegates to the text version.
     */
    public static void showMessage(final Context context, int res) {
        showMessage(context, context.getString(res));
    }

    public static void   showMessage(final Context context, final String text) {

        // An Activity context sends the work through runOnUiThread; any other context builds and
        // shows the toast on the caller's thread.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Gravity and duration are set only when the toast is first created.
                    if (toast == null) {
                        toast = new Toast(context);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                    }
                    // A new layout is built on every call and set as the toast's view, which
                    // replaces the previous message.
                    LinearLayout toastLayout = new LinearLayout(context);
                    toastLayout.setOrientation(LinearLayout.HORIZONTAL);
                    // Padding values are in pixels, not dp.
                    toastLayout.setPadding(100, 20, 100, 20);
                    toastLayout.setBackgroundResource(R.drawable.bg_toast);
                    toastLayout.setGravity(Gravity.CENTER);
                    TextView message = new TextView(context);
                    message.setGravity(Gravity.CENTER);
                    message.setTextColor(context.getResources().getColor(android.R.color.white));
                    message.setTextSize(15);
                    toastLayout.addView(message);
                    message.setText(text);
                    toast.setView(toastLayout);
                    toast.show();
                }
            });
        } else {
            // Same steps as the Activity branch, run directly without posting to the UI thread.
            if (toast == null) {
                toast = new Toast(context);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            LinearLayout toastLayout = new LinearLayout(context);
            toastLayout.setOrientation(LinearLayout.HORIZONTAL);
            toastLayout.setPadding(100, 20, 100, 20);
            toastLayout.setBackgroundResource(R.drawable.bg_toast);
            toastLayout.setGravity(Gravity.CENTER);
            TextView message = new TextView(context);
            message.setGravity(Gravity.CENTER);
            message.setTextColor(context.getResources().getColor(android.R.color.white));
            message.setTextSize(15);
            toastLayout.addView(message);
            message.setText(text);
            toast.setView(toastLayout);
            toast.show();
        }
    }
}
