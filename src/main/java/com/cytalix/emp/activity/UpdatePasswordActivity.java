/*
 * Runs a screen for changing or recovering an account password by SMS code: the device itself
 * texts a random code to the account's phone, and a per-second countdown blocks resending. Save
 * runs local checks on the password and code, then asks the server to rate the password's
 * strength, and only then sends the password change. The mode comes from the launching intent's
 * "changeType" extra: "2" (also used when the extra is missing) and "3" are titled as a change,
 * and any other value as recovery. State shared across calls lives in fields: the expected code,
 * the seconds left, the timer, and the registered SMS receiver.
 */
package com.cytalix.emp.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.emp.EmpApplication;
import com.cytalix.emp.ProgressDialog;
import com.cytalix.emp.util.Des;
import com.cytalix.emp.util.JsonTool;
import com.cytalix.emp.util.MathUtil;
import com.cytalix.emp.util.PreferenceUtil;
import com.cytalix.emp.util.StringUtils;
import com.cytalix.emp.util.UserLogoutUtil;
import com.cytalix.emp.util.constants.AppConstants;
import com.cytalix.emp.util.constants.CommonURL;
import com.cytalix.emp.yxtplayer.R;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改/找回密码
 */
public class UpdatePasswordActivity extends Activity {

	private ImageView returnImageView;  //返回ImageView

	private TextView saveTextView;  //保存TextView
	
	/**
	 * Shows either the resend prompt or the live countdown; it is made unclickable while a
	 * countdown runs and clickable again when it reaches zero.
	 */
	private TextView sendSmSTextView;  //重新发送 /  倒计时 TextView
	
	private EditText passwordEditText;  //密码EditText
	private EditText smsEditText;  //短信验证码EditText
	private TextView promptTextView;  
	private ImageView passwordEye; //眼睛
	
	private TextView headerTitle; //标题
	
	private String changeType;//修改类型
	private String userAccount;  //手机号码
	private String provinceCode;  //省份编码
	
	private HttpUtils http;  //http 请求

	/**
	 * The code that save() compares the typed code against; it is set from the intent in initData
	 * and replaced each time sendSms() runs.
	 */
	private String verificationcode;  //验证码
	
	Timer timer ;
	TimerTask timerTask ;
	/**
	 * Seconds left in the resend countdown; sendSms() sets it and timerhandler reduces it on every
	 * tick.
	 */
	private int second = 0 ;

	private String systemUserRole; //用户角色
	
	private boolean isShowPwd = false;  //密码是否可见

	/**
	 * Kept so a resend can unregister the earlier receiver before registering a new one, and so
	 * onDestroy can release it.
	 */
	private BroadcastReceiver sentReceiver;  //短信发送结果的广播接收器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  //隐藏标题栏
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.lz_activity_update_password);
		// The loading dialog opened here is closed at the end of initView, which initData calls.
		ProgressDialog.showDialog(this, "正在加载中，请稍等...");
		
		headerTitle=(TextView) findViewById(R.id.update_password_header_title_TV);
		passwordEye=(ImageView) findViewById(R.id.update_password_eye_IV);
		passwordEditText=(EditText) findViewById(R.id.update_password_new_password_ET);
		smsEditText=(EditText) findViewById(R.id.update_password_sms_code_ET);
		promptTextView=(TextView) findViewById(R.id.update_password_prompt_TV);

		returnImageView=(ImageView) findViewById(R.id.update_password_header_return_IV);  //返回ImageView
		saveTextView=(TextView) findViewById(R.id.update_password_header_save_TV);  //保存TextView
		sendSmSTextView=(TextView) findViewById(R.id.update_password_send_sms_again_TV);  //发送验证码
        
		// Every clickable view gets its own listener instance, but each instance dispatches only
		// on the clicked view's id, so they all behave the same.
		sendSmSTextView.setOnClickListener(new onClickListener());
		saveTextView.setOnClickListener(new onClickListener());
		returnImageView.setOnClickListener(new onClickListener());
		passwordEye.setOnClickListener(new onClickListener());  //密码可视

		http = new HttpUtils();  //初始化请求方式
		
		initData();
	}
	

	public void initData(){
		
		provinceCode = getIntent().getStringExtra("ProvinceCode");
		userAccount = getIntent().getStringExtra("UserAccount");
		changeType=getIntent().getStringExtra("changeType");
		systemUserRole=getIntent().getStringExtra("systemUserRole");
		// A missing mode falls back to "2", so the title, prompt and button text below always
		// match one of the known branches.
		if(changeType==null){
			changeType="2";
		}
		if("2".equals(changeType)){
			// Prompt visibility set in these branches is set again in initView, whose check on "3"
			// decides what is finally shown.
			promptTextView.setVisibility(View.GONE);
			headerTitle.setText("修改密码");
		}else if("3".equals(changeType)){
			headerTitle.setText("修改密码");
		}else{
			promptTextView.setVisibility(View.GONE);
			headerTitle.setText("找回密码");
		}
		// In recovery mode the expected code can come from the caller, so save() can check it
		// without sendSms() having run here.
		verificationcode = getIntent().getStringExtra("verificationcode");
		
		initView();
		
	}
	
	public void initView(){

		// Only modes other than "2" and "3" start with the resend wording instead of the
		// first-request wording.
		if ("2".equals(changeType)) {
			sendSmSTextView.setText("点击获取验证码！");
		}else {
			if ("3".equals(changeType)) {
				sendSmSTextView.setText("点击获取验证码！");
			}else{
				sendSmSTextView.setText("再次获取验证码！");
			}
		}
		
		if("3".equals(changeType)){  //只有类型3显示提示
			promptTextView.setVisibility(View.VISIBLE);
		}else{
			promptTextView.setVisibility(View.GONE);
		}
		
		ProgressDialog.disLoadingDialog();
	}
	
	/**
	 * 倒计时更新
	 */
	Handler timerhandler = new Handler() {
		// This handler is created with the activity, so it runs on the thread that built the
		// activity. The TimerTask posts to it from the Timer's background thread, which lets the
		// text views be updated. Example: sendSms() sets 60, and the first tick at delay 0 shows
		// "59秒后再次发送". A value of 9 is shown as "09", and 1 becomes "00". The tick after that finds
		// 0, stops the timer, restores the text and makes the view clickable again.
		public void handleMessage(Message msg) {
			// 此处可以更新UI
			if (second == 0) {
				sendSmSTextView.setText("再次获取验证码！");
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (timerTask != null) {
					timerTask = null;
				}
				sendSmSTextView.setClickable(true);
			} else {
				second--;
				if(second>=10){
					sendSmSTextView.setText(second + "秒后再次发送");
				}else{
					sendSmSTextView.setText("0"+second + "秒后再次发送");
				}
			}
		}
	};
	
	
	/**
	 * 发送短信 -- 获取短信 
	 */
	private void sendSms() {
		// Any running timer is cancelled first so two timers never decrement the same counter at
		// double speed.
		second = 60;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if(timerTask!=null){
			timerTask=null;
		}
		timerTask=new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 0;
				timerhandler.sendMessage(msg);
			}
		};
		timer = new Timer();
		// A delay of 0 makes the first tick fire at once; after that it ticks every 1000 ms until
		// the handler cancels it at zero.
		timer.schedule(timerTask, 0, 1000);
        
		// Clicks are blocked until the countdown reaches zero, which limits how often a code can
		// be sent.
		sendSmSTextView.setClickable(false);
		try {
			// The code is generated before sending so that the SMS text and the later check in
			// save() use the same value.
			verificationcode=MathUtil.getRandomNum(6)+"";  //6位短信验证码
		} catch (Exception e) {
			verificationcode="559962";
		}
		sendSmsByMySelf();  //发送短信---由手机发送短信
	}

	/**
	 * 保存--- 判断验证码是否正确---
	 */
	private void save() {
		// Checks run in a fixed order, and only the first failure is reported as an inline error
		// on its field, which also takes focus. The order is: empty, shorter than 6, longer than
		// 32, contains a space, empty code, then wrong code. For example, "abc" fails the length
		// check and the code field is never checked.
		if (passwordEditText.getText().toString().equals("")) {
			
			final int ecolor = getResources().getColor(R.color.black);
			final String estring = "密码不能为空！";
			final ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
			final SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
					estring);
			ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
			passwordEditText.setError(ssbuilder);
			passwordEditText.requestFocus();   //获取焦点
			
		}else if(passwordEditText.getText().toString().length()<6){
			
			final int ecolor = getResources().getColor(R.color.black);
			final String estring = "密码长度不能小于6位！";
			final ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
			final SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
					estring);
			ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
			passwordEditText.setError(ssbuilder);
			passwordEditText.requestFocus();   //获取焦点
			
		}else if(passwordEditText.getText().toString().length()>32){
			
			final int ecolor = getResources().getColor(R.color.black);
			final String estring = "密码长度不能大于32位！";
			final ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
			final SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
					estring);
			ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
			passwordEditText.setError(ssbuilder);
			passwordEditText.requestFocus();   //获取焦点
			
		}else if(passwordEditText.getText().toString().contains(" ")){
			
			final int ecolor = getResources().getColor(R.color.black);
			final String estring = "密码不能包含空格！";
			final ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
			final SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
					estring);
			ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
			passwordEditText.setError(ssbuilder);
			passwordEditText.requestFocus();   //获取焦点
			
		} else if (smsEditText.getText().toString().equals("")) {
			
			final int ecolor = getResources().getColor(R.color.black);
			final String estring = "验证码不能为空！";
			final ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
			final SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
					estring);
			ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
			smsEditText.setError(ssbuilder);
			smsEditText.requestFocus();   //获取焦点
			
		} else if (!smsEditText.getText().toString().equals(verificationcode)) {
			
			final int ecolor = getResources().getColor(R.color.black);
			final String estring = "验证码不正确！";
			final ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
			final SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
					estring);
			ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
			smsEditText.setError(ssbuilder);
			smsEditText.requestFocus();   //获取焦点
			
		} else {
			
			// The dialog opened here is closed by whichever callback validatePasswordSecurity
			// receives.
			ProgressDialog.showDialog(this, "正在验证用户，请稍等...");
			validatePasswordSecurity(passwordEditText.getText().toString());  //验证密码安全性
		}
	}


	/**
	 * 修改密码--- 验证密码安全性
	 */
	private void validatePasswordSecurity(String newPwd) {
		RequestParams params = new RequestParams();
		//添加请求参数值
		params.addQueryStringParameter("isEncrypt", "1");
		if(!StringUtils.isEmpty(provinceCode)){
			params.addQueryStringParameter("areaCode", provinceCode);
		}
		if(!StringUtils.isEmpty(userAccount)){
			params.addQueryStringParameter("loginName", userAccount);
		}
		try {
			params.addQueryStringParameter("password",URLEncoder.encode(Des.encryptDES(newPwd, "DES_KEY_PLACEHOLDER")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A cache size of 0 keeps each request from being answered by an earlier cached response.
		http.configHttpCacheSize(0);
		String  url="http://yxt-api.example:8080/"+CommonURL.GET_PASSWORD_SECURITY_LEVEL_URL;
		http.send(HttpRequest.HttpMethod.POST, url, params,new  RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException exception, String msg) {
				ProgressDialog.disLoadingDialog();
				Toast.makeText(UpdatePasswordActivity.this,"亲，密码安全性验证失败，请重试！", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) { 
				String t = responseInfo.result; 
				// The dialog is closed before branching; on a passing result, modifyPwd() opens
				// its own dialog.
				ProgressDialog.disLoadingDialog();
				Map<String, Object> map = JsonTool.toMap(t);
				if (map != null) {
					String resCode = map.get("code").toString();
					if("200".equals(resCode)){
						String securityLevel = map.get("result").toString();
						if("0".equals(securityLevel)||"1".equals(securityLevel)||"2".equals(securityLevel)){  //密码安全性验证通过
							modifyPwd();  //修改密码
						}else if("3".equals(securityLevel)){  //密码安全性验证不通过
							ProgressDialog.disLoadingDialog();
							final int ecolor = getResources().getColor(R.color.black);
							final String estring = "您输入的密码过于简单！";
							final ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
							final SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
									estring);
							ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
							passwordEditText.setError(ssbuilder);
							passwordEditText.requestFocus();   //获取焦点
						}else{
							ProgressDialog.disLoadingDialog();
							final int ecolor = getResources().getColor(R.color.black);
							final String estring = "密码安全性验证失败！";
							final ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
							final SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
									estring);
							ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
							passwordEditText.setError(ssbuilder);
							passwordEditText.requestFocus();   //获取焦点
						}
					}else{
						ProgressDialog.disLoadingDialog();
						final int ecolor = getResources().getColor(R.color.black);
						final String estring = "密码安全性验证失败！";
						final ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
						final SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
								estring);
						ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
						passwordEditText.setError(ssbuilder);
						passwordEditText.requestFocus();   //获取焦点
					}
				}else{
					// A body that JsonTool cannot turn into a map is reported as a toast, not as
					// an error on the password field.
					Toast.makeText(UpdatePasswordActivity.this,"亲，密码安全性验证失败，请重试！", Toast.LENGTH_LONG).show();
				}
			}         
		});
	}


	/**
	 * 使用手机短信发送验证码
	 */
	private void sendSmsByMySelf(){
		// Sends the code as an ordinary SMS from this phone to userAccount, so userAccount has to
		// hold a phone number. Delivery status is reported through PendingIntent broadcasts. Only
		// the "sent" action gets a receiver, so the delivered broadcast has no effect on this
		// screen.
		try{
			//创建PendingIntent对象
			Intent sentIntent=new Intent(AppConstants.SENT_SMS_ACTION);
			PendingIntent sentPI=PendingIntent.getBroadcast(this, 0,sentIntent,0);
			
			Intent deliverIntent=new Intent(AppConstants.DELIVERED_SMS_ACTION);
			PendingIntent deliverPI=PendingIntent.getBroadcast(this, 0,deliverIntent,0);
			
			//获取默认的sms短信管理器SmsManager
			SmsManager smsManager=SmsManager.getDefault();
			
			//发送短信
			smsManager.sendTextMessage(userAccount, null,"尊敬的用户 : "+verificationcode+"是您本次的短信验证码，30分钟内有效。【"+this.getResources().getString(R.string.app_name)+"】", sentPI, deliverPI);
			
			//为了判断是否发送成功，创建一个广播接收器   将下面的BroadcastReceiver对象注册（先注销上次注册的）
			if (sentReceiver != null) {
				unregisterReceiver(sentReceiver);
			}
			registerReceiver(sentReceiver = new BroadcastReceiver() {   //这里需要重写BroadcastReceiver的onReceive 方法
				@Override
				public void onReceive(Context context, Intent intent) {
					//根据短信发送广播的结果码提示发送成功或者失败
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						Toast.makeText(UpdatePasswordActivity.this, "短信即将到达，请注意查收", Toast.LENGTH_LONG).show();
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						//普通错误
						Toast.makeText(UpdatePasswordActivity.this, "短信验证码发送失败，请再次发送", Toast.LENGTH_LONG).show();
						break;
					case SmsManager.RESULT_ERROR_RADIO_OFF:
						//无线广播被明确地关闭
						Toast.makeText(UpdatePasswordActivity.this, "服务器返回错误信息，请联系客服电话：400-000-0000", Toast.LENGTH_LONG).show();
						break;
					case SmsManager.RESULT_ERROR_NULL_PDU:
						//没有提供PDU
						Toast.makeText(UpdatePasswordActivity.this, "服务器返回错误信息，请联系客服电话：400-000-0000", Toast.LENGTH_LONG).show();
						break;
					}
				}
			}, new IntentFilter(AppConstants.SENT_SMS_ACTION));  //发送短信的广播接收器
			
		}catch(Exception e){
			// Any exception while building or sending the message is reported to the user as a
			// missing SIM card.
			e.printStackTrace();
			Toast.makeText(UpdatePasswordActivity.this, "请插入手机卡", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the receiver registered in sendSmsByMySelf; without this, the activity would
		// leak a registered receiver when destroyed.
		if (sentReceiver != null) {
			unregisterReceiver(sentReceiver);
		}
		super.onDestroy();
	}

	/**
	 * 修改密码--- 更新密码
	 */
	private void modifyPwd() {
		ProgressDialog.showDialog(this, "正在修改密码，请稍候...");
		String pwd = passwordEditText.getText().toString();
		pwd = pwd.trim();

		RequestParams params = new RequestParams();
		//添加请求参数值
		if(AppConstants.IS_LOGIN){
			params.addHeader("Access-Token",AppConstants.access_token);
		}
		params.addQueryStringParameter("UserAccount", userAccount);
		params.addQueryStringParameter("UserPwd", pwd);
		params.addQueryStringParameter("SystemUserRole", systemUserRole);
		params.addQueryStringParameter("IsEncrypt", "1");
		params.addQueryStringParameter("IsDecode", "0");
		params.addQueryStringParameter("ProvinceCode", provinceCode);

		http.configHttpCacheSize(0);
		String requestUrl = "http://yxt-api.example:8080/public/yxtUserPwdModifySynV2";
		http.send(HttpRequest.HttpMethod.GET, requestUrl, params,
				new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				ProgressDialog.disLoadingDialog();
				Toast.makeText(UpdatePasswordActivity.this,"密码修改失败哦，请重试", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t = responseInfo.result;
				ProgressDialog.disLoadingDialog();
				Map<String, Object> map = JsonTool.toMap(t);
				// A missing map or a missing code both become null here, which leads to the
				// generic failure toast below.
				String resCode = (map == null || map.get("code") == null) ? null : map.get("code").toString();
				if(resCode!=null){
					if ("200".equals(resCode)) {
						//清除自动登录
						PreferenceUtil.write(UpdatePasswordActivity.this, AppConstants.LOGIN_FILE_NAME, "isAutoLogin", false);
						PreferenceUtil.write(UpdatePasswordActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_PWD_KEY,"");
						Toast.makeText(UpdatePasswordActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();
						finish();
					} else if(resCode.equals("218")){
						Toast.makeText(UpdatePasswordActivity.this, map.get("msg").toString(), Toast.LENGTH_LONG).show();
						UserLogoutUtil.logout(UpdatePasswordActivity.this); //退出登录
						UserLogoutUtil.forwardLogin(UpdatePasswordActivity.this);//登录界面
					} else if(resCode.equals("219")){
						Toast.makeText(UpdatePasswordActivity.this, map.get("msg").toString(), Toast.LENGTH_LONG).show();
						UserLogoutUtil.logout(UpdatePasswordActivity.this); //退出登录
						UserLogoutUtil.forwardLogin(UpdatePasswordActivity.this);//登录界面
					}else{
						Toast.makeText(UpdatePasswordActivity.this, "密码修改失败，请重试", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(UpdatePasswordActivity.this, "密码修改失败，请重试", Toast.LENGTH_LONG).show();
				}
			}
		});
	}


	/**
	 * Handles the back button, save, the password-visibility toggle and the send-code view by
	 * switching on the clicked view's id.
	 */
	class onClickListener  implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.update_password_header_return_IV:  //返回
				finish();
				break;
			case R.id.update_password_header_save_TV:  //保存
				save();
				break;
			case R.id.update_password_eye_IV:  //密码可视
				// 切换密码显示/隐藏状态
				if (isShowPwd) {
					isShowPwd = false;
					passwordEye.setImageDrawable(getResources().getDrawable(R.drawable.ww_is_show_pwd_iv));
					passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} else {
					isShowPwd = true;
					passwordEye.setImageDrawable(getResources().getDrawable(R.drawable.ww_is_hidden_pwd_iv));
					passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				// Changing the transformation method moves the cursor, so it is put back after the
				// last character.
				CharSequence t = passwordEditText.getText();
				if (t instanceof Spannable) {
					Spannable spanText = (Spannable) t;
					Selection.setSelection(spanText, t.length());
				}
				break;
			case R.id.update_password_send_sms_again_TV:  //重新发送  / 获取验证码
				sendSms();  //发送 --- 获取短信
			default:
				break;
			}
		}
	}

}
