package com.cytalix.emp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytalix.emp.activity.FeedBackActivity;
import com.cytalix.emp.activity.LoginActivity;
import com.cytalix.emp.activity.MainActivity;
import com.cytalix.emp.activity.SettingActivity;
import com.cytalix.emp.util.constants.AppConstants;
import com.cytalix.emp.yxtplayer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class SettingsTest extends Jobs {

    /** Logs in, and opens the settings from the main screen's settings icon. */
    private static SettingActivity settings() {
        MainActivity main = mainScreen("13800000001", "parent2024");
        main.findViewById(R.id.iv_setting).performClick();
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void settingsCallsServiceShowsVersionAndGoesBack() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.my_setting_main_customer_service_RL).performClick();
        Dialog service = ShadowDialog.getLatestDialog();
        service.findViewById(R.id.yes_Btn).performClick();
        Intent call = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4001234567", call.getDataString());
        assertFalse(service.isShowing());

        settings.findViewById(R.id.my_setting_main_about_RL).performClick();
        assertEquals("版本：客户端 V1.0", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.version_version_content_TV)).getText().toString());

        settings.findViewById(R.id.my_setting_return_IV).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void exitDialogLogsOutToLogin() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.my_setting_main_exit_Btn).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btn_exit_cancel).performClick();
        assertFalse(exit.isShowing());

        settings.findViewById(R.id.my_setting_main_exit_Btn).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_exit_logout).getVisibility());
        again.findViewById(R.id.btn_exit_logout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppConstants.IS_LOGIN);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("v2shp_auto_login", 0).contains("login_pwd"));

        settings.findViewById(R.id.my_setting_main_exit_Btn).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_logout).getVisibility());
    }

    @Test
    public void feedbackIsSentAndStored() throws Exception {
        SettingActivity settings = settings();
        settings.findViewById(R.id.my_setting_main_problem_feedback_RL).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        EditText text = feedback.findViewById(R.id.feedback_content_ET);
        feedback.findViewById(R.id.feedback_send_Btn).performClick();
        assertEquals("反馈内容不能为空！", text.getError().toString());

        text.setText("希望增加回放功能");
        feedback.findViewById(R.id.feedback_send_Btn).performClick();
        idleUntil(feedback::isFinishing);
        assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        JSONObject stored = Backend.data.getJSONArray("feedback").getJSONObject(0);
        assertEquals("13800000001", stored.getString("userAccount"));
        assertEquals("希望增加回放功能", stored.getString("content"));
    }
}
