package com.cytalix.emp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import android.widget.ListView;

import com.cytalix.emp.activity.LoginActivity;
import com.cytalix.emp.activity.MainActivity;
import com.cytalix.emp.util.constants.AppConstants;
import com.cytalix.emp.util.constants.CommonURL;
import com.cytalix.emp.yxtplayer.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** What the job tests share: a fresh backend stand-in, and waiting for the app's HTTP answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class Jobs {

    @Before
    public void freshBackend() throws Exception {
        Backend.start();
        AppConstants.IS_LOGIN = false;
        AppConstants.access_token = "";
        CommonURL.JAVA_INTERFACE_COMMON = "http://api.school-portal.example:8080/";
    }

    /** A loading dialog left showing belongs to this test's looper, which the next test no longer has. */
    @After
    public void closeLoadingDialog() {
        ProgressDialog.disLoadingDialog();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** The next activity that this one starts, waited for. */
    public static Intent nextStarted(Activity activity) {
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the login screen, types the name and password and taps login. */
    public static LoginActivity login(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_names)).setText(name);
        ((EditText) login.findViewById(R.id.login_passwords)).setText(password);
        login.findViewById(R.id.login_login).performClick();
        return login;
    }

    /** Logs in with a one-role account and opens the main screen it starts, its class list loaded. */
    public static MainActivity mainScreen(String name, String password) {
        Intent main = nextStarted(login(name, password));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idleUntil(() -> ((ListView) activity.findViewById(R.id.open_lv)).getAdapter() != null);
        return activity;
    }
}
