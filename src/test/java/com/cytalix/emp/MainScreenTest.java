package com.cytalix.emp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalix.emp.activity.LoginActivity;
import com.cytalix.emp.activity.MainActivity;
import com.cytalix.emp.activity.ShowUpdateDialogActivity;
import com.cytalix.emp.activity.VideoStreamPlayer;
import com.cytalix.emp.util.NetWorkUtil;
import com.cytalix.emp.yxtplayer.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class MainScreenTest extends Jobs {
    private static final String PARENT = "13800000001";

    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void classListShowsTheCamerasHeadPictureAndMobileWarning() {
        MainActivity main = mainScreen(PARENT, "parent2024");
        ListView list = main.findViewById(R.id.open_lv);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("一年级1班 教室前方", row(list, 0));
        assertEquals("一年级1班 教室后方", row(list, 1));
        assertTrue(ShadowToast.showedToast("您当前在非wifi环境下，请注意您的流量！"));
        ImageView head = main.findViewById(R.id.header_iv);
        idleUntil(() -> head.getDrawable() != null);
    }

    @Test
    public void serverFailuresNeitherHideTheListNorLeaveTheSpinner() throws Exception {
        Backend.data.remove("release"); // the update answer is unusable: the list loads all the same
        ListView list = mainScreen(PARENT, "parent2024").findViewById(R.id.open_lv);
        assertEquals(2, list.getAdapter().getCount());

        Backend.data.remove("cameras"); // the class list request fails
        Robolectric.buildActivity(MainActivity.class, nextStarted(login(PARENT, "parent2024"))).setup();
        idleUntil(() -> "数据加载失败，请检查您的网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ProgressDialog.isShowed());
    }

    @Test
    public void networkTypeNamesWifiAndMobileGenerations() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        String[] expected = {"WIFI", "2G", "3G", "4G"};
        int[][] networks = {{ConnectivityManager.TYPE_WIFI, 0},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE}};
        for (int i = 0; i < networks.length; i++) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    networks[i][0], networks[i][1], true, NetworkInfo.State.CONNECTED));
            assertEquals(expected[i], NetWorkUtil.getCurrentNetworkType(app));
        }
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("", NetWorkUtil.getCurrentNetworkType(app));
    }

    @Test
    public void tappingARowPlaysItsStream() {
        MainActivity main = mainScreen(PARENT, "parent2024");
        ((ListView) main.findViewById(R.id.open_lv)).performItemClick(null, 1, 1);
        Intent play = nextStarted(main);
        assertEquals(VideoStreamPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("http://video.school-portal.example/live/cam2.m3u8", play.getStringExtra("videoUrl"));

        VideoStreamPlayer player = Robolectric.buildActivity(VideoStreamPlayer.class, play).setup().get();
        VideoView video = player.findViewById(R.id.mVideoView);
        player.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertTrue(video.isPlaying());
        assertFalse(ProgressDialog.isShowed());
        player.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertFalse(video.isPlaying());
        assertTrue(ProgressDialog.isShowed());
    }

    @Test
    public void aClassTheUserLeftIsNotPlayed() throws Exception {
        MainActivity main = mainScreen(PARENT, "parent2024");
        Backend.data.getJSONArray("accounts").getJSONObject(0).getJSONArray("roles").getJSONObject(0)
                .getJSONArray("classes").remove(0);
        ((ListView) main.findViewById(R.id.open_lv)).performItemClick(null, 0, 0);
        idleUntil(() -> "您没有观看该班级视频的权限".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theOnlyCameraPlaysAtOnceOverRtmp() throws Exception {
        Backend.data.getJSONArray("cameras").remove(1);
        Intent play = nextStarted(mainScreen(PARENT, "parent2024"));
        assertEquals("rtmp://video.school-portal.example/live/cam1", play.getStringExtra("videoUrl"));
    }

    /**
     * The platform's rule for an app that targets SDK 22 (legacy external storage): any folder under
     * external storage is made and used. Robolectric's own shadow applies the rule for targets from 29 on.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            return request;
        }
    }

    @Test
    @Config(shadows = LegacyStorageRequest.class)
    public void newerReleaseIsOfferedAndDownloaded() throws Exception {
        Backend.data.getJSONObject("release").put("versionCode", 2).put("versionName", "2.0");
        LoginActivity login = login(PARENT, "parent2024");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup().get();
        Intent offer = nextStarted(main);
        assertNull(((ListView) main.findViewById(R.id.open_lv)).getAdapter());

        Activity dialog = Robolectric.buildActivity(ShowUpdateDialogActivity.class, offer).setup().get();
        assertEquals("宝宝在线V2.0版本新特性", ((TextView) dialog.findViewById(R.id.update_title_tv)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString()
                .startsWith("修复已知问题\n优化播放体验\n"));
        dialog.findViewById(R.id.btn_yes).performClick();
        assertTrue(dialog.isFinishing());
        DownloadManager dm = (DownloadManager) dialog.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals("http://update.example:8080/uxtVideoPlayer.apk", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/uxtVideoPlayer/newVersion/uxtVideoPlayer.apk"));

        Activity again = Robolectric.buildActivity(ShowUpdateDialogActivity.class, offer).setup().get();
        again.findViewById(R.id.btn_cancel).performClick();
        assertTrue(again.isFinishing());
    }
}
