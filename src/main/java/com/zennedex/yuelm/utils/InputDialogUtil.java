/*
 * Shows a modal single-field edit dialog and reports the confirmed text through a static
 * OnEditChange listener. The title string doubles as the mode. Comparing it with the resources
 * writewechat, changenick, signatrue and adress_num picks the input type, which empty inputs are
 * refused, and which callback runs. The 20-character cap is enforced only at confirm time, not
 * while typing. With no listener registered, confirm still hides the keyboard and closes the
 * dialog.
 */
package com.zennedex.yuelm.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.weiget.EditTextWithDel;

import java.lang.ref.WeakReference;

public class InputDialogUtil {

    /**
     * Static, so every dialog shares it and each new listener replaces the previous one.
     */
    private static OnEditChange OnEditChange;

    public static void initEditDialog(final Activity context, final String titles, final String content) {
        // The cast requires a BaseFramActivity and throws ClassCastException otherwise; a null
        // context gives an empty reference and the method returns without a dialog.
        final WeakReference<BaseFramActivity> weakReference = new WeakReference<>((BaseFramActivity) context);
        if (weakReference.get() == null) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        View mView = LayoutInflater.from(weakReference.get()).inflate(R.layout.dialog_comfirm, null, false);
        final MaterialDialog mDialog;
        RelativeLayout nickLayout = mView.findViewById(R.id.rlNick);
        final EditTextWithDel nick = mView.findViewById(R.id.nick);
        Button confirm = mView.findViewById(R.id.next);
        Button cancel = mView.findViewById(R.id.cancel);
        TextView title = mView.findViewById(R.id.title);
        final TextView length = mView.findViewById(R.id.length);

        nick.setVisibility(View.VISIBLE);
        nickLayout.setVisibility(View.VISIBLE);
        // The writewechat mode hides the counter and sets the password text variation; every other
        // title shows the counter with plain text input.
        if (titles.equals(weakReference.get().getString(R.string.writewechat))) {
            length.setVisibility(View.GONE);
            nick.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            length.setVisibility(View.VISIBLE);
            nick.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        title.setText(titles);
        // The counter starts from the initial content, e.g. "abc" shows 3/20.
        length.setText(content.length() + "/20");
        nick.setText(content);
        nick.setSelection(nick.getText().length());

        // Not cancelable and, below, not closed by outside touches, so only the two buttons close
        // it.
        mDialog = builder.cancelable(false).customView(mView, false).build();

        mDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_wechat);//去除dialog边框，实现圆角效果

        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Constant.width is 300 dp, converted to pixels; the height wraps the content.
        p.width = DensityUtil.dip2px(Constant.width);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.setCanceledOnTouchOutside(false);

        mDialog.getWindow().setAttributes(p);     //设置生效
        mDialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: length over 20 first, then empty text in the changenick and
                // writewechat modes. Any failure shows a toast and keeps the dialog open, while
                // empty text passes in the other modes.
                if (nick.getText().length() > 20) {
                    T.showMessage(context, R.string.overlength);
                    return;
                }
                if (titles.equals(weakReference.get().getString(R.string.changenick)) && nick.getText().toString().equals("")) {
                    T.showMessage(context, R.string.nullnick);
                    return;
                }
                if (titles.equals(weakReference.get().getString(R.string.writewechat)) && nick.getText().toString().equals("")) {
                    T.showMessage(context, R.string.wechatnick);
                    return;
                }

                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) nick.getContext().getSystemService(context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state rather than only hiding it.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                if (OnEditChange != null) {
                    // Only one callback runs; a title matching none of the four resources calls
                    // nothing.
                    if (titles.equals(weakReference.get().getString(R.string.writewechat))) {
                        OnEditChange.OnWechatEdit(nick.getText().toString());
                    } else if (titles.equals(weakReference.get().getString(R.string.changenick))) {
                        OnEditChange.OnNickEdit(nick.getText().toString());
                    } else if (titles.equals(weakReference.get().getString(R.string.signatrue))) {
                        OnEditChange.OnSignEdit(nick.getText().toString());
                    } else if (titles.equals(weakReference.get().getString(R.string.adress_num))) {
                        OnEditChange.OnServiceAdressEdit(nick.getText().toString());
                    }
                }
                //设置Dialog延时关闭
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        weakReference.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.dismiss();
                            }
                        });
                    }
                }, 200);
            }
        });

        nick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tracks every edit without limiting it, e.g. typing a 21st character shows 21/20.
                length.setText(s.length() + "/20");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return;
    }

    /**
     * Each method receives the raw field text.
     */
    public interface OnEditChange {
        void OnNickEdit(String nick);

        void OnWechatEdit(String nick);

        void OnSignEdit(String nick);

        void OnServiceAdressEdit(String nick);
    }

    /**
     * Writes the static field, so it affects all dialogs even though it is called on an instance.
     */
    public void setOnEditChangeListener(OnEditChange change) {
        this.OnEditChange = change;
    }

}
