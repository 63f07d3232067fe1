/*
 * Lets the user submit a real name and identity-card number for verification, or shows the cached
 * pair masked when one is already stored. initView checks the cached real_name and id_num. If
 * either is empty, the form is editable and shows the submit button and agreement links; otherwise
 * both fields are filled with masked text and locked. A submit tap checks that a name is present
 * and that the number matches the identity-card format, then shows the loading layer and POSTs the
 * values. onAccessComplete hides the layer and, on success, caches both values, returns RESULT_OK
 * with isCertification set and closes the screen.
 */
package com.zennedex.yuelm.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennedex.yuelm.MainActivity;
import com.zennedex.yuelm.MyWebView;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.ClickLimit;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.utils.T;
import com.zennedex.yuelm.weiget.EditTextWithDel;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 实名
 */
public class CertificationActivity extends BaseFramActivity implements OkhttpUtils.OkhttpListener, View.OnClickListener {

    private MQuery mq;
    private EditTextWithDel edIdcard;
    private EditTextWithDel edName;
    private TextView tvCertification;
    private TextView userAgreement;
    private TextView privacyAgreement;
    private TextView tvTitle;
    private TextView tvTip;
    private RelativeLayout rlLoading;
    private LinearLayout llAgreement;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_certification);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.title).text("实名认证");
        edIdcard = findViewById(R.id.edIdcard);
        edName = findViewById(R.id.edName);
        tvCertification = findViewById(R.id.tvCertification);
        userAgreement = findViewById(R.id.userAgreement);
        privacyAgreement = findViewById(R.id.privacyAgreement);
        tvTitle = findViewById(R.id.tvTitle);
        tvTip = findViewById(R.id.tvTip);
        rlLoading = findViewById(R.id.rlLoading);
        llAgreement = findViewById(R.id.llAgreement);

        // A missing value in either field means the user still needs verification. The same cached
        // strings drive the masked view on a later visit.
        if (needCertification(SPUtils.getPrefString(this, "real_name", ""), SPUtils.getPrefString(this, "id_num", ""))) {
            llAgreement.setVisibility(View.VISIBLE);
            tvCertification.setVisibility(View.VISIBLE);
            edName.setFocusableInTouchMode(true);
            edIdcard.setFocusableInTouchMode(true);
            tvTitle.setText("申请认证");
        } else {
            llAgreement.setVisibility(View.GONE);
            tvCertification.setVisibility(View.GONE);
            tvTitle.setText("您已经认证");
            edName.setFocusableInTouchMode(false);
            edIdcard.setFocusableInTouchMode(false);
            // The masking helpers are called only here, where needCertification has already shown
            // that both cached strings are non-empty.
            edName.setText(xingName(SPUtils.getPrefString(this, "real_name", "")));
            edIdcard.setText(xingID(SPUtils.getPrefString(this, "id_num", "")));
        }

        // Listeners are bound in both branches; when the submit button is gone it simply receives
        // no taps.
        tvCertification.setOnClickListener(this);
        userAgreement.setOnClickListener(this);
        privacyAgreement.setOnClickListener(this);
    }

    /**
     * 姓名*
     */
    public static String xingName(String name) {
        // Replaces every character except the last with '*', so a three-character name becomes two
        // stars followed by its last character. An empty string makes substring(-1, 0) throw, so
        // callers must pass at least one character.
        String newName = "";
        for (int i = 0; i < name.length() - 1; i++) {
            newName = newName + "*";
        }
        newName = newName + name.substring(name.length() - 1, name.length());
        return newName;
    }

    /**
     * 身份证*
     */
    public static String xingID(String idNum) {
        // Keeps the first and last characters and stars the rest, so the length is preserved:
        // "ABCDEF" becomes "A****F". Input of four characters or fewer returns an empty string.
        String newID = "";
        if (idNum.length() > 4) {
            newID = idNum.substring(0, 1);
            for (int i = 0; i < idNum.length() - 2; i++) {
                newID = newID + "*";
            }
            newID = newID + idNum.substring(idNum.length() - 1, idNum.length());
        }
        return newID;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tvCertification:
                //认证
                if (edName.getText().toString().equals("")) {
                    // Only an exactly empty name is rejected here; the number is checked next by
                    // isIDCard.
                    T.showMessage(this, "请输入姓名");
                    return;
                }
                if (!isIDCard(edIdcard.getText().toString())) {
                    T.showMessage(this, "请输入正确的身份证号码");
                    return;
                }
                // The loading layer stays visible until onAccessComplete hides it when the
                // certification reply arrives.
                rlLoading.setVisibility(View.VISIBLE);
                uploadIdCard();
                break;
            case R.id.userAgreement:
                if (ClickLimit.canClick()) {
                    Intent intent = new Intent(this, MyWebView.class);
                    intent.putExtra("url", "https://www.app.example/doc/user_agreement.html");
                    intent.putExtra("title", "用户协议");
                    startActivity(intent);
                }
                break;
            case R.id.privacyAgreement:
                if (ClickLimit.canClick()) {
                    Intent privacyagreementintent = new Intent(this, MyWebView.class);
                    privacyagreementintent.putExtra("url", "https://www.app.example/doc/privacy_policy.html");
                    privacyagreementintent.putExtra("title", "隐私协议");
                    startActivity(privacyagreementintent);
                }
                break;
        }
    }

    /**
     * POSTs the saved token plus the typed name and number under the "certification" flag. The
     * values are read from the fields at the moment of sending.
     */
    private void uploadIdCard() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            map.put("real_name", edName.getText().toString());
            map.put("id_num", edIdcard.getText().toString());
            mq.okRequest().setParams(map).setFlag("certification").byPost("https://www.app.example/api/user/check_idcard", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * 身份证号码是否正确
     */
    public boolean isIDCard(String idCard) {
        // In the 15-character form, the first digit is 1-9, followed by five digits, a two-digit
        // year, month 01-12, day 01-31, two digits and a final digit or X. Only the shape is
        // checked, so a combination such as month 02 with day 31 still matches.
        if (idCard.length() == 15) {
            return Pattern
                    .matches(
                            "^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$",
                            idCard);
        } else if (idCard.length() == 18) {
            // In the 18-character form, the four-digit year must start with 18, 19 or 20-39. Month
            // and day follow as above, then three digits and a final digit or X; the final
            // character is not computed from the others.
            return Pattern
                    .matches(
                            "^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$",
                            idCard);
        }
        // Any other length fails without running a pattern.
        return false;
    }

    @Override
    public void onAccessComplete(boolean success, String object, IOException e, String flag) {
        try {
            if (flag.equals("certification")) {
                // The layer is hidden before the result check, so a failed submission leaves the
                // form usable for another try.
                rlLoading.setVisibility(View.GONE);
                if (NetResult.isSuccess3(this, success, object, e)) {
                    T.showMessage(this, "认证成功");
                    // The result intent carries isCertification=true back to the activity that
                    // started this one for a result.
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("isCertification", true);
                    setResult(Activity.RESULT_OK, intent);

                    //缓存姓名和身份证号码
                    SPUtils.setPrefString(this, "real_name", edName.getText().toString());
                    // Caching both values makes needCertification return false next time, so the
                    // screen then opens in its masked, read-only state.
                    SPUtils.setPrefString(this, "id_num", edIdcard.getText().toString());

                    finish();
                }
            }

        } catch (Exception e1) {

        }
    }

    /**
     * Returns true when either value is null or empty; both must be present for the user to count
     * as verified.
     */
    public boolean needCertification(String realName, String idNumber) {
        if (realName == null || realName.equals("")) return true;
        if (idNumber == null || idNumber.equals("")) return true;
        return false;
    }
}
