/*
 * Settings screen that routes taps on its rows and buttons to actions: closing itself, a
 * confirmation dialog that places a phone call, the feedback screen, an about dialog with the
 * installed version name, and an exit sheet. onCreate inflates the layout, and initView binds the
 * views and sends their clicks to onClick, whose switch on the view id picks the action. The exit
 * sheet offers closing the app through the application object or cancelling, and, when a stored
 * account exists, logging out and returning to the login screen. getAppVersionName is static and
 * needs only a Context.
 */
package com.cytalix.emp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalix.emp.EmpApplication;
import com.cytalix.emp.oper.CurrentUserInfo;
import com.cytalix.emp.util.StringUtils;
import com.cytalix.emp.util.UserLogoutUtil;
import com.cytalix.emp.yxtplayer.R;

public class SettingActivity extends Activity implements OnClickListener {
	private ImageView back_iv;
	private RelativeLayout customerServiceRelativeLayout;
	private RelativeLayout answerQuestionRelativeLayout;
	private RelativeLayout feedBackRelativeLayout;
	private RelativeLayout my_setting_main_about_RL;
	
	private Button my_setting_main_exit_Btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the activity with the shared application instance, the same object whose
		// exit() the exit sheet later calls.
		EmpApplication.getInstance().addActivity(this);
		setContentView(R.layout.lz_setting);
		initView();
	}
	
	private void initView() {
		this.back_iv = (ImageView) findViewById(R.id.my_setting_return_IV);
		this.customerServiceRelativeLayout = (RelativeLayout) this.findViewById(R.id.my_setting_main_customer_service_RL);
		this.answerQuestionRelativeLayout = (RelativeLayout) this.findViewById(R.id.my_setting_main_answer_question_RL);
		this.feedBackRelativeLayout = (RelativeLayout) this.findViewById(R.id.my_setting_main_problem_feedback_RL);
		this.my_setting_main_about_RL = (RelativeLayout) this.findViewById(R.id.my_setting_main_about_RL);
		
		this.my_setting_main_exit_Btn = (Button) this.findViewById(R.id.my_setting_main_exit_Btn);
		// The answer-question row is hidden and given no listener, so onClick has no case for its
		// id.
		answerQuestionRelativeLayout.setVisibility(View.GONE);
		
		this.back_iv.setOnClickListener(this);
		this.customerServiceRelativeLayout.setOnClickListener(this);
		this.feedBackRelativeLayout.setOnClickListener(this);
		this.my_setting_main_about_RL.setOnClickListener(this);
		this.my_setting_main_exit_Btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every listener set in initView is this activity, so the clicked view's id decides the
		// action; ids outside the five cases fall to default and do nothing.
		switch (v.getId()) {
		case R.id.my_setting_return_IV:
			this.finish();
			break;
		case R.id.my_setting_main_customer_service_RL:
			this.showOneKeyServiceDialog();
			break;
		case R.id.my_setting_main_problem_feedback_RL:
			this.openFeedBack();
			break;
		case R.id.my_setting_main_about_RL:
			this.showAboutYXTDialog();
			break;
		case R.id.my_setting_main_exit_Btn:
			this.showExitDialog();
			break;
		default:
			break;
		}
	}
	private void showOneKeyServiceDialog() {
		// Built with no content so the custom layout can replace the dialog window's content
		// below.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.setInverseBackgroundForced(true);
		// show() must come before setContentView on the window: the AlertDialog installs its own
		// layout when first shown, which would overwrite a layout set earlier, and the buttons
		// looked up next exist only once the custom layout is in place.
		dlg.show();
		dlg.getWindow().setContentView(R.layout.lz_onekey_service_dialog);
		Button ok = (Button) dlg.getWindow().findViewById(R.id.yes_Btn);
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer, and it needs
				// the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4001234567"));
				SettingActivity.this.startActivity(intent);
				dlg.dismiss();
			}
		});
		Button cancel =(Button) dlg.getWindow().findViewById(R.id.cancel_Btn);
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// cancel() also fires any cancel listener; none is set, so here it closes the
				// dialog just as dismiss() would.
				dlg.cancel();
				
			}
		});
		   
	}
	private void openFeedBack() {
		Intent it = new Intent(this,FeedBackActivity.class);
		startActivity(it);
	
	}

	private void showAboutYXTDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.lz_about_yxt_dialog);
		TextView tv_version = (TextView) dialog.getWindow().findViewById(R.id.version_version_content_TV);
		String version=SettingActivity.getAppVersionName(this);
		// For a version name of 2.1 the label reads 版本：客户端 V2.1.
		version="：客户端 V"+version;
		tv_version.setText("版本"+version);
		dialog.show();
	}
	
	private void showExitDialog() {
		final Dialog dialog = new Dialog(this, R.style.exitAppDialog);
		dialog.setContentView(R.layout.lz_exit_from_setting_dialog);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = this.getResources().getDisplayMetrics();
		// Stretches the sheet to the full screen width in pixels; the height is left unchanged.
		lp.width = d.widthPixels;
		dialogWindow.setAttributes(lp);
		
		Button btnExit = (Button) dialogWindow.findViewById(R.id.btn_exit);
		Button btnCurcel = (Button) dialogWindow.findViewById(R.id.btn_exit_cancel);
		Button btnLogout = (Button)dialogWindow.findViewById(R.id.btn_exit_logout);
		String account = CurrentUserInfo.getInstance().getAccount(SettingActivity.this);
		// The logout button is shown only when a non-empty account is stored for the current user.
		if(!StringUtils.isEmpty(account)){
			btnLogout.setVisibility(View.VISIBLE);
		}else{
			btnLogout.setVisibility(View.GONE);
		}
		btnExit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					// Any exception from the application-wide exit is printed and swallowed, and
					// this handler does not dismiss the sheet.
					EmpApplication.getInstance().exit();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		btnCurcel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		btnLogout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Order matters: the session is cleared before the login screen starts, the sheet
				// is dismissed before finish() so its window is not leaked, and finish() removes
				// settings from the back stack.
				UserLogoutUtil.logout(SettingActivity.this);
				dialog.dismiss();
				Intent intent=new Intent(SettingActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
				
			}
		});
		dialog.show();
	}
	
    /**
     * Reads versionName from the package info of the context's own package, with no extra flags.
     */
    public static String getAppVersionName(Context context) {  
        String versionName;  
        try {  
            PackageManager pm = context.getPackageManager();  
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);  
            versionName = pi.versionName;  
        } catch (NameNotFoundException  e) {  
            // Looking up the running app's own package is not expected to fail, so the checked
            // exception is rethrown unchecked and callers need no try block.
            throw new RuntimeException("the application not found");  
        }  
        return versionName;  
    }  
    
    
	
}
