package com.zennedex.yuelm.activity.login;

import android.content.Intent;
import android.widget.EditText;

import com.zennedex.yuelm.AppTest;
import com.zennedex.yuelm.MainActivity;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.VerificationCodeView.VerificationCodeView;
import com.zennedex.yuelm.utils.SPUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LoginTest extends AppTest {

    /** Job 3: a phone number and the SMS code the stand-in sent log in and land on MainActivity. */
    @Test
    public void phoneAndSmsCodeLogIn() {
        LoginPhoneActivity login = start(LoginPhoneActivity.class);
        ((EditText) login.findViewById(R.id.password)).setText("13800000001");
        login.findViewById(R.id.login).performClick();
        Intent toCode = nextStarted(login);
        assertEquals(PhoneCodeActivity.class.getName(), toCode.getComponent().getClassName());

        PhoneCodeActivity code = start(PhoneCodeActivity.class, toCode);
        waitFor(() -> server.store.lastSms("13800000001") != null);
        VerificationCodeView box = code.findViewById(R.id.codeInput);
        ((EditText) box.getChildAt(1)).setText(server.store.lastSms("13800000001"));
        Intent toMain = nextStarted(code);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertFalse(SPUtils.getPrefString(code, "token", "").isEmpty());
    }
}
