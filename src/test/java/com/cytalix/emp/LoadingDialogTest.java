/*
 * Robolectric tests of the loading dialog. The first shows the dialog, checks its message, and
 * draws the spinner twice into bitmaps to prove the picture changes between frames, then closes
 * the dialog with Back. The second shows two dialogs in turn and checks that the first is closed
 * after dismissing.
 */
package com.cytalix.emp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cytalix.emp.yxtplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Drawn for real (native graphics), so it runs apart from the tests that start the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loadingDialogSpinsWithItsMessageAndBackClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialog.showDialog(activity, "正在加载中");
        assertTrue(ProgressDialog.isShowed());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("正在加载中", ((TextView) dialog.findViewById(R.id.loading_text)).getText().toString());
        ProgressWheel wheel = dialog.findViewById(R.id.pw_spinner);
        // Laying the wheel out by hand gives it a 64x64 size, so onDraw works with nonzero
        // dimensions.
        wheel.layout(0, 0, 64, 64);
        Bitmap first = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // The two bitmaps can only differ if the wheel is spinning and its start angle moves on
        // between draws.
        wheel.draw(new Canvas(first));
        wheel.draw(new Canvas(second));
        assertFalse(first.sameAs(second));

        // After Back, ProgressDialog must report that nothing is showing.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(ProgressDialog.isShowed());
    }

    @Test
    public void aNewLoadingDialogReplacesTheOneShowing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialog.showDialog(activity, "正在登录中");
        Dialog first = ShadowDialog.getLatestDialog();
        // Showing a second dialog and then dismissing must leave the first one closed as well.
        ProgressDialog.showDialog(activity, "正在加载中");
        ProgressDialog.disLoadingDialog();
        assertFalse(first.isShowing());
    }
}
