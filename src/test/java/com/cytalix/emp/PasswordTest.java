package com.cytalix.emp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytalix.emp.activity.ForgetPwdActivity;
import com.cytalix.emp.activity.MainActivity;
import com.cytalix.emp.activity.UpdatePasswordActivity;
import com.cytalix.emp.yxtplayer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class PasswordTest extends Jobs {
    private static final String PHONE = "13800000001";

    private static ShadowSmsManager.TextSmsParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /** The code in the last SMS sent. */
    private static String smsCode() {
        return lastSms().getText().replaceAll("\\D*(\\d{6})是.*", "$1");
    }

    private static ForgetPwdActivity forget(String phone) {
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.findacctount)).setText(phone);
        forget.findViewById(R.id.validate_code_btn).performClick();
        return forget;
    }

    private static String error(UpdatePasswordActivity update, int field) {
        CharSequence error = ((EditText) update.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    private static void save(UpdatePasswordActivity update, String password, String code) {
        ((EditText) update.findViewById(R.id.update_password_new_password_ET)).setText(password);
        ((EditText) update.findViewById(R.id.update_password_sms_code_ET)).setText(code);
        update.findViewById(R.id.update_password_header_save_TV).performClick();
    }

    private static UpdatePasswordActivity updateScreen() {
        Intent reset = nextStarted(forget(PHONE));
        return Robolectric.buildActivity(UpdatePasswordActivity.class, reset).setup().get();
    }

    @Test
    public void forgottenPasswordIsResetBySmsCodeAndTheNextLoginNeedsIt() {
        RuntimeEnvironment.getApplication().getSharedPreferences("v2shp_auto_login", 0).edit()
                .putString("login_pwd", "parent2024").commit();
        Intent reset = nextStarted(forget(PHONE));
        assertEquals(UpdatePasswordActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals(PHONE, lastSms().getDestinationAddress());
        assertTrue(smsCode().matches("\\d{6}"));
        assertEquals(smsCode(), reset.getStringExtra("verificationcode"));
        assertEquals("1", reset.getStringExtra("changeType"));

        UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class, reset).setup().get();
        assertEquals("找回密码", ((TextView) update.findViewById(R.id.update_password_header_title_TV)).getText().toString());
        save(update, "Newpass2025", smsCode());
        idleUntil(update::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("v2shp_auto_login", 0)
                .getString("login_pwd", null));

        login(PHONE, "parent2024");
        idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MainActivity.class.getName(), nextStarted(login(PHONE, "Newpass2025")).getComponent().getClassName());
    }

    @Test
    public void forgetScreenRefusesAnEmptyOrUnknownNumberAndLetsTheUserRetry() {
        ForgetPwdActivity forget = forget("");
        assertEquals("手机号码不能为空！", ((EditText) forget.findViewById(R.id.findacctount)).getError().toString());
        View unknown = forget("13900000000").findViewById(R.id.validate_code_btn);
        idleUntil(() -> "亲~您的账号不存在，请确认您的账号！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(unknown.isEnabled() && unknown.isClickable());

        Backend.data.remove("accounts"); // the server fails
        View failed = forget(PHONE).findViewById(R.id.validate_code_btn);
        idleUntil(() -> "用户信息出现异常，请联系客服人员或重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(failed.isEnabled() && failed.isClickable());
    }

    @Test
    public void saveRefusesBadPasswordsAndCodesOnTheirFields() {
        UpdatePasswordActivity update = updateScreen();
        String code = smsCode();
        int pwd = R.id.update_password_new_password_ET;
        int sms = R.id.update_password_sms_code_ET;
        save(update, "", code);
        assertEquals("密码不能为空！", error(update, pwd));
        save(update, "Ab1cd", code);
        assertEquals("密码长度不能小于6位！", error(update, pwd));
        save(update, "Abcdefgh12345678Abcdefgh123456789", code);
        assertEquals("密码长度不能大于32位！", error(update, pwd));
        save(update, "Abcdef123 ", code);
        assertEquals("密码不能包含空格！", error(update, pwd));
        save(update, "Abcdef123", "");
        assertEquals("验证码不能为空！", error(update, sms));
        save(update, "Abcdef123", code.equals("111111") ? "222222" : "111111");
        assertEquals("验证码不正确！", error(update, sms));

        save(update, "abcdefgh", code);
        idleUntil(() -> "您输入的密码过于简单！".equals(error(update, pwd)));
        assertFalse(update.isFinishing());
    }

    @Test
    public void getCodeSendsANewCodeAndCountsDown() {
        UpdatePasswordActivity update = updateScreen();
        String first = smsCode();
        TextView send = update.findViewById(R.id.update_password_send_sms_again_TV);
        assertEquals("再次获取验证码！", send.getText().toString());
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        send.performClick();
        assertFalse(send.isClickable());
        idleUntil(() -> "59秒后再次发送".equals(send.getText().toString()));
        assertEquals(PHONE, lastSms().getDestinationAddress());
        if (!smsCode().equals(first)) { // the old code no longer counts
            save(update, "Abcdef123", first);
            assertEquals("验证码不正确！", error(update, R.id.update_password_sms_code_ET));
        }
    }

    @Test
    public void eyeShowsAndHidesThePassword() {
        UpdatePasswordActivity update = updateScreen();
        EditText password = update.findViewById(R.id.update_password_new_password_ET);
        update.findViewById(R.id.update_password_eye_IV).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        update.findViewById(R.id.update_password_eye_IV).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
