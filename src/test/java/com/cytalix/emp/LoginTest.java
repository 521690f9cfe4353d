/*
 * End-to-end login tests run on Robolectric against the test backend. Each test types credentials
 * into LoginActivity, waits for the screen it starts, and builds that activity from the started
 * intent. Results are delivered with receiveResult, because no real activity stack runs them. The
 * assertions read what the app stores: the AppConstants flags, CurrentUserInfo, ClassInfoEntity
 * and the auto-login preferences file.
 */
package com.cytalix.emp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.RadioButton;

import com.cytalix.emp.activity.ChoseProvinceActivity;
import com.cytalix.emp.activity.ChoseRoleActivity;
import com.cytalix.emp.activity.ForgetPwdActivity;
import com.cytalix.emp.activity.LoginActivity;
import com.cytalix.emp.activity.MainActivity;
import com.cytalix.emp.activity.UpdatePasswordActivity;
import com.cytalix.emp.oper.ClassInfoEntity;
import com.cytalix.emp.oper.CurrentUserInfo;
import com.cytalix.emp.util.constants.AppConstants;
import com.cytalix.emp.util.constants.CommonURL;
import com.cytalix.emp.yxtplayer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * Each test starts from the fresh backend and cleared login flags that Jobs sets up.
 */
public class LoginTest extends Jobs {

    /**
     * This is the file where login keeps the saved password and the last chosen role. Mode 0 is
     * MODE_PRIVATE.
     */
    private static SharedPreferences autoLogin() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("v2shp_auto_login", 0);
    }

    /**
     * Identifies an intent's target by its component class name.
     */
    private static void assertStarted(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    /**
     * A one-role account goes straight to MainActivity, with no chooser, and its password is
     * saved.
     */
    @Test
    public void oneRoleAccountLogsInToMainAndIsRemembered() {
        LoginActivity login = login("13800000001", "parent2024");
        assertStarted(MainActivity.class, nextStarted(login));
        assertTrue(login.isFinishing());
        assertTrue(AppConstants.IS_LOGIN);
        assertEquals("13800000001", CurrentUserInfo.getInstance().getAccount(login));
        // The single role's first class becomes the current class.
        assertEquals("cr101", ClassInfoEntity.getInstance().getClassRoleId(login));
        assertEquals("parent2024", autoLogin().getString("login_pwd", null));
    }

    /**
     * The wrong password is rejected by the server, so its toast must be waited for. The
     * empty-field cases fail locally and toast at once.
     */
    @Test
    public void refusedLoginsShowWhy() {
        login("13800000001", "wrong");
        idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        login("", "parent2024");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        login("13800000001", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // None of the three attempts leaves the user logged in.
        assertFalse(AppConstants.IS_LOGIN);
    }

    /**
     * Tapping the password image only opens the forgot-password screen, so no backend reply is
     * needed.
     */
    @Test
    public void forgotPasswordOpensItsScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_imagepassword).performClick();
        assertStarted(ForgetPwdActivity.class, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void twoRoleAccountChoosesParentRole() {
        LoginActivity login = login("13800000002", "teach2024");
        Intent choose = nextStarted(login);
        assertStarted(ChoseRoleActivity.class, choose);
        // This first chooser is cancelled, and its result code is passed back to the login screen,
        // which must then start nothing.
        ChoseRoleActivity cancelled = Robolectric.buildActivity(ChoseRoleActivity.class, choose).setup().get();
        cancelled.findViewById(R.id.btn_cancel).performClick();
        shadowOf(login).receiveResult(choose, shadowOf(cancelled).getResultCode(), null);
        assertNull(shadowOf(login).getNextStartedActivity());

        ChoseRoleActivity role = Robolectric.buildActivity(ChoseRoleActivity.class, choose).setup().get();
        // Confirming with no role checked shows a toast and keeps the chooser open.
        role.findViewById(R.id.btn_yes).performClick();
        assertEquals("请选择需要登录的用户角色", ShadowToast.getTextOfLatestToast());
        assertFalse(role.isFinishing());

        ((RadioButton) role.findViewById(R.id.parent_radio)).setChecked(true);
        role.findViewById(R.id.btn_yes).performClick();
        // 800 is the success result, the same code fed to the login screen below to open
        // MainActivity.
        assertEquals(800, shadowOf(role).getResultCode());
        assertTrue(role.isFinishing());
        assertTrue(AppConstants.IS_LOGIN);
        // The parent role of this account makes roleId 4 and user u202 current, with class cr202
        // in 一年级1班.
        assertEquals("4", CurrentUserInfo.getInstance().getRoleId(role));
        assertEquals("u202", CurrentUserInfo.getInstance().getUserId(role));
        assertEquals("cr202", ClassInfoEntity.getInstance().getClassRoleId(role));
        assertEquals("一年级1班", ClassInfoEntity.getInstance().getClassName(role));
        // The chosen role type and class are remembered for the next login.
        assertEquals("4", autoLogin().getString("last_role_type", null));
        assertEquals("cr202", autoLogin().getString("last_role_subclass", null));

        // The login screen hears of the result only now, so MainActivity is started at this point
        // and not before.
        shadowOf(login).receiveResult(choose, 800, new Intent());
        assertStarted(MainActivity.class, shadowOf(login).getNextStartedActivity());

        // the same account comes back and chooses the same role
        ChoseRoleActivity again = Robolectric.buildActivity(ChoseRoleActivity.class,
                nextStarted(login("13800000002", "teach2024"))).setup().get();
        ((RadioButton) again.findViewById(R.id.parent_radio)).setChecked(true);
        // The second login reads the remembered role and class from the same preferences file.
        again.findViewById(R.id.btn_yes).performClick();
        assertEquals(800, shadowOf(again).getResultCode());
        // The class from the previous choice becomes current again.
        assertEquals("cr202", ClassInfoEntity.getInstance().getClassRoleId(again));
    }

    /**
     * This account must change its password before logging in.
     */
    @Test
    public void weakPasswordAtLoginGoesToChangePassword() {
        Intent choose = nextStarted(login("13800000003", "abc123"));
        // The true default makes this check fail if the extra were missing, so it proves the login
        // screen sent isLogin as false.
        assertFalse(choose.getBooleanExtra("isLogin", true));
        ChoseRoleActivity role = Robolectric.buildActivity(ChoseRoleActivity.class, choose).setup().get();
        ((RadioButton) role.findViewById(R.id.teacher_radio)).setChecked(true);
        // With isLogin false, confirming the teacher role opens the password change screen instead
        // of finishing.
        role.findViewById(R.id.btn_yes).performClick();
        Intent update = shadowOf(role).getNextStartedActivity();
        assertStarted(UpdatePasswordActivity.class, update);
        // changeType 3 and the typed account are handed to the password screen.
        assertEquals("3", update.getStringExtra("changeType"));
        assertEquals("13800000003", update.getStringExtra("UserAccount"));
        // No password is saved while the password still has to be changed.
        assertFalse(autoLogin().contains("login_pwd"));
    }

    /**
     * An account found in two provinces goes through the province list before reaching
     * MainActivity.
     */
    @Test
    public void nameInTwoProvincesChoosesOneAndLogsIn() {
        // The province screen receives the typed credentials as extras.
        LoginActivity login = login("13800000004", "home2024");
        Intent provinces = nextStarted(login);
        assertStarted(ChoseProvinceActivity.class, provinces);
        assertEquals("13800000004", provinces.getStringExtra("userAccount"));
        ChoseProvinceActivity province = Robolectric.buildActivity(ChoseProvinceActivity.class, provinces).setup().get();
        ListView list = province.findViewById(R.id.province_lv);
        // GS is the first Shenfen row and is the one tapped below.
        assertEquals("GS", list.getAdapter().getItem(0).toString());
        // Tapping row 0 resends the login with provinceCode GS.
        list.performItemClick(null, 0, 0);
        // The province screen finishes only after the resent login succeeds for a one-role
        // account.
        idleUntil(province::isFinishing);
        assertTrue(AppConstants.IS_LOGIN);
        assertEquals("GS", CurrentUserInfo.getInstance().getProvinceCode(province));
        // The chosen role's pId moved the request base from api to api2.
        assertEquals("http://api2.school-portal.example:8080/", CommonURL.JAVA_INTERFACE_COMMON);

        // Passing the province screen's result back lets the login screen open MainActivity.
        shadowOf(login).receiveResult(provinces, shadowOf(province).getResultCode(), null);
        assertStarted(MainActivity.class, shadowOf(login).getNextStartedActivity());
    }

    /**
     * A request made with a token the server no longer knows must log the user out.
     */
    @Test
    public void expiredSessionLogsOutToLogin() throws Exception {
        MainActivity main = mainScreen("13800000001", "parent2024");
        Backend.start(); // the server forgets every token
        ListView list = main.findViewById(R.id.open_lv);
        // Opening the first row sends a request with the now unknown token, and the app must
        // return to login.
        list.performItemClick(null, 0, 0);
        assertStarted(LoginActivity.class, nextStarted(main));
        assertTrue(main.isFinishing());
        // Logout cleared the login flag, the saved password and the current user's data.
        assertFalse(AppConstants.IS_LOGIN);
        assertFalse(autoLogin().contains("login_pwd"));
        // Cleared user data reads back as the empty string.
        assertEquals("", CurrentUserInfo.getInstance().getAccount(main));
    }
}
