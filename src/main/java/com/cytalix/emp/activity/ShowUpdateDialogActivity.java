/*
 * Update prompt shown as a dialog-like activity: it reads the new version, its description and the
 * apk URL from the launching intent, shows them, and on confirmation queues the apk download with
 * the system DownloadManager. The description uses # as a line-break marker, which is turned into
 * newlines before display. Touching outside and the back key are both disabled, so only the two
 * buttons close the screen. The download runs in the system service and keeps going after this
 * activity finishes, with a visible notification.
 */
package com.cytalix.emp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cytalix.emp.FileHelper;
import com.cytalix.emp.yxtplayer.R;

import java.io.File;

import org.kymjs.kjframe.utils.FileUtils;

public class ShowUpdateDialogActivity extends Activity implements
		OnClickListener{
	private Button btn_yes, btn_cancel;
	private TextView tv_content, update_title_tv;
	private String newUpdateDesc;
	private String newUpdateUrl;
	private String newUpdateVersion;
	private DownloadManager manager;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setFinishOnTouchOutside(false);
		setContentView(R.layout.ww_update_dialog);
		manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);  
		Intent mIntent = getIntent();
		if (null != getIntent()) {
			newUpdateVersion = mIntent.getStringExtra("newUpdateVersion");
			newUpdateDesc = mIntent.getStringExtra("newUpdateDesc");
			// For "Fix bugs#Faster start" the text shows the two items on separate lines.
			newUpdateDesc=newUpdateDesc.replace("#", "\n");	
			newUpdateUrl = mIntent.getStringExtra("newUpdateUrl");
		} else {
			finish();
		}
		update_title_tv = (TextView) this.findViewById(R.id.update_title_tv);
		update_title_tv.setText(getResources().getString(R.string.app_name)+"V" + newUpdateVersion + "版本新特性");
		btn_yes = (Button) this.findViewById(R.id.btn_yes);
		btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
		tv_content = (TextView) this.findViewById(R.id.tv_content);
		tv_content.setText(newUpdateDesc +"\n"+"  尊敬的用户:感谢您对本产品的支持！");
		btn_yes.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_yes:
			// Disabled before queuing so that a second tap, before finish() takes effect, cannot
			// enqueue a duplicate download.
			btn_yes.setClickable(false);
			downloadNewVersion();
			finish();
			break;
		}
	}
	
	@SuppressLint("NewApi")
	private void downloadNewVersion() {
		// Creates the folder chain under the external storage root, then removes any apk left from
		// an earlier update so the new file can take the same name.
		File sdcardDir = Environment.getExternalStorageDirectory();
		String	folderPath=sdcardDir.getPath()+"/uxtVideoPlayer";
		String	path=sdcardDir.getPath()+"/uxtVideoPlayer/newVersion";
		
		File folder=new File(folderPath);
		if(!folder.exists()){
			folder.mkdirs();
		}
		File f=new File(path);
		if(!f.exists()){
			f.mkdirs();
		}	
		
		FileUtils.getSaveFolder("/uxtVideoPlayer");
		FileUtils.getSaveFolder("/uxtVideoPlayer/newVersion");
		FileHelper.deleteFile(FileUtils.getSaveFile("/uxtVideoPlayer/newVersion/",
				"uxtVideoPlayer.apk").getAbsolutePath());
		FileUtils.getSaveFolder("/uxtVideoPlayer/newVersion/");
		   // Allowed over mobile data and Wi-Fi, listed in the Downloads app, and saved as
		   // uxtVideoPlayer/newVersion/uxtVideoPlayer.apk in the public external directory;
		   // enqueue returns at once while the download is still pending.
		   Request down = new Request(Uri.parse(newUpdateUrl));
		   down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		   down.setAllowedNetworkTypes(Request.NETWORK_MOBILE | Request.NETWORK_WIFI); 
		   down.allowScanningByMediaScanner();
		   down.setVisibleInDownloadsUi(true);
		   down.setTitle("正在下载"+getResources().getString(R.string.app_name));
		   down.setDestinationInExternalPublicDir("/uxtVideoPlayer/newVersion/", "uxtVideoPlayer.apk");  
	       manager.enqueue(down); 		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Left empty so the back key cannot dismiss the prompt.
	 */
	@Override
	public void onBackPressed() {
		
	}

}
