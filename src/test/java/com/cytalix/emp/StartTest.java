package com.cytalix.emp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import com.cytalix.emp.activity.LoginActivity;
import com.cytalix.emp.activity.MainActivity;
import com.cytalix.emp.activity.SingleAuthActivity;
import com.cytalix.emp.util.constants.AppConstants;
import com.cytalix.emp.yxtplayer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends Jobs {

    @Test
    public void launcherOpensLoginWithNameAndPasswordFields() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EmpApplication);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(LoginActivity.class.getName(), info.activityInfo.name);
        Activity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        assertTrue(login.findViewById(R.id.login_names) instanceof EditText);
        assertTrue(login.findViewById(R.id.login_passwords) instanceof EditText);
    }

    @Test
    public void savedAccountLogsInByItself() {
        RuntimeEnvironment.getApplication().getSharedPreferences("v2shp_auto_login", 0).edit()
                .putString("user_account", "13800000001").putString("login_pwd", "parent2024").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(AppConstants.IS_LOGIN);
    }

    @Test
    public void singleAuthActivityIsDeclaredAndShowsNothing() throws Exception {
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), SingleAuthActivity.class), 0));
        Activity auth = Robolectric.buildActivity(SingleAuthActivity.class).setup().get();
        assertEquals(0, ((android.view.ViewGroup) auth.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void readsAKeyFromAnAssetsPropertiesFile() throws Exception {
        assertEquals("http://api.school-portal.example:8080/", CommonReadProperties.readLocalAssetsProperties(
                RuntimeEnvironment.getApplication(), "config.properties", "server"));
    }
}
