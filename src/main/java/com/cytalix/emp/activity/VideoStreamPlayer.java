/*
 * Plays a video stream whose address arrives in the launching intent's "videoUrl" extra, using a
 * Vitamio VideoView. onCreate registers the activity with the application and sets the layout,
 * then runs initView before initData, because initData configures the view that initView looks up.
 * A loading dialog stays up until the player reports that buffering has ended. onInfo pauses
 * playback and shows the dialog again whenever buffering restarts. Back must be pressed twice
 * within two seconds to close, and onDestroy dismisses any dialog still showing.
 */
package com.cytalix.emp.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.widget.Toast;

import com.cytalix.emp.EmpApplication;
import com.cytalix.emp.ProgressDialog;
import com.cytalix.emp.util.StringUtils;
import com.cytalix.emp.yxtplayer.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

public class VideoStreamPlayer extends Activity implements MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {
	private VideoView mVideoView;
	private Uri uri;
	private String videoUrl = "";
	/**
	 * Time in milliseconds of the last back press that showed the exit hint. Starting at 0 makes
	 * the first press always show the hint.
	 */
	private long exitTime = 0;
	private int screenWidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		EmpApplication.getInstance().addActivity(this);
		Vitamio.isInitialized(this.getApplicationContext());
		setContentView(R.layout.lz_video_stream_player);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();

		initView();

		initData();
	}

	private void initView() {
		// The dialog opens before any URI is set and is closed only at MEDIA_INFO_BUFFERING_END or
		// in onDestroy.
		ProgressDialog.showDialog(this, "视频加载中，请稍候...");
		mVideoView = (VideoView) findViewById(R.id.mVideoView);

		mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_STRETCH, 0);// 填充全部窗口
	}

	private void initData() {
		Intent intent = getIntent();

		// A null intent or an empty address shows an error toast and finishes the activity.
		// onCreate still returns normally after finish().
		if (intent != null) {
			videoUrl = intent.getStringExtra("videoUrl");
			if (!StringUtils.isEmpty(videoUrl)) {
				uri = Uri.parse(videoUrl);
				mVideoView.setVideoURI(uri);
				mVideoView.requestFocus();
				mVideoView.setOnInfoListener(this);
				mVideoView.setOnBufferingUpdateListener(this);
				// Playback speed is fixed at normal rate (1.0) once the stream is prepared.
				mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mediaPlayer) {
						mediaPlayer.setPlaybackSpeed(1.0f);
					}
				});
			} else {
				Toast.makeText(this, "视频地址有误", Toast.LENGTH_LONG).show();
				finish();
			}
		} else {
			Toast.makeText(this, "视频地址有误", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// Pauses and shows the dialog only if the video is playing. Buffering before the first
			// frame is already covered by the dialog from initView.
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				ProgressDialog.showDialog(this, "视频加载中，请稍候...");
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			// Resumes playback on each buffering end, including the first one, which starts
			// playback after the initial load.
			mVideoView.start();
			ProgressDialog.disLoadingDialog();
			break;
		default:
			break;
		}
		// Returning true marks every info event as handled, including the ones ignored by the
		// default branch.
		return true;
	}

	@Override
	public void onBackPressed() {
		// Example: a press at time t shows the hint and stores t. A press at t+1500 finishes the
		// activity, while a press at t+2500 shows the hint again and stores the new time.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this, "再按一次退出播放器", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		ProgressDialog.disLoadingDialog(); // 加载中退出时关闭加载框
		super.onDestroy();
	}

}
