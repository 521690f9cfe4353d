/*
 * Runs a forgotten-password flow keyed by phone number. Pressing the button sends the entered
 * number as userAccount in a GET request. A response with code 200 makes the activity text a
 * six-digit code to that number with SmsManager and open UpdatePasswordActivity, passing the
 * account, province, system role, changeType "1" and the same code. The button is disabled while
 * the request runs and is re-enabled on each handled failure path. A receiver registered after the
 * send reports the send result, and onDestroy unregisters it.
 */
package com.cytalix.emp.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.emp.ProgressWheel;
import com.cytalix.emp.util.MathUtil;
import com.cytalix.emp.util.StringUtils;
import com.cytalix.emp.util.constants.AppConstants;
import com.cytalix.emp.yxtplayer.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends Activity implements View.OnClickListener {

	private EditText findacctount; // 登录名输入框
	private Button validate_code_btn; // 获取验证码按钮
	private ImageView iv_back;
	/**
	 * Generated once in initData, so every send from this activity instance uses the same code.
	 */
	private String verificationcode;
	private LinearLayout loading_ll;
	private ProgressWheel wheel;
	/**
	 * Configured in initData with a cache expiry of 0, so each lookup goes to the server instead
	 * of returning a cached response.
	 */
	private HttpUtils http;
	private BroadcastReceiver sentReceiver; // 短信发送结果的广播接收器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_forget_pwd);
		initWidget();
		initData();
	}


	public void initWidget() {
		// 点击获取验证码按钮
		validate_code_btn = (Button) findViewById(R.id.validate_code_btn);
		validate_code_btn.setOnClickListener(this);
		loading_ll = (LinearLayout) findViewById(R.id.loading_ll);
		findacctount = (EditText) findViewById(R.id.findacctount);
		wheel = (ProgressWheel) findViewById(R.id.pw_spinner);
		// Full progress plus spin gives a continuously spinning wheel inside loading_ll, which is
		// visible only while a request is pending.
		wheel.setProgress(360);
		wheel.spin();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
	}

	public void initData() {
		http = new HttpUtils();
		// 设置参数，不做缓存
		http.configCurrentHttpCacheExpiry(0);
		try {
			// The fixed fallback below is used only if generating the random number throws.
			verificationcode = MathUtil.getRandomNum(6) + "";
		} catch (Exception e) {
			verificationcode = "559962";
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.validate_code_btn:// 获取验证码按钮
			// 判断手机号码是否输入
			if (StringUtils.isEmpty(findacctount.getText())) {
				// The error text is tinted black through a span covering the whole message.
				ForegroundColorSpan fgcspan = new ForegroundColorSpan(
						getResources().getColor(R.color.black));
				String estring = "手机号码不能为空！";
				SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
						estring);
				ssbuilder.setSpan(fgcspan,
						0,
						estring.length(),
						0);
				findacctount.setError(ssbuilder);
				findacctount.requestFocus();
				return;
			} else {
				// 获取用户信息,并发送验证码!
				loading_ll.setVisibility(View.VISIBLE);
				getUserInfoByVolley(findacctount.getText().toString());
				// The button is disabled after the request starts; the onFailure, parse-error,
				// non-200 and SMS-failure paths make it clickable again.
				validate_code_btn.setClickable(false); //设置获取验证码按钮不能操作
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 根据用户名校验是否存在用户信息
	 * 
	 * @param userAccount
	 */
	private void getUserInfoByVolley(String userAccount) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userAccount", userAccount);
		http.send(HttpRequest.HttpMethod.GET,
				"http://service.example:8080/public/userAuthByLoginName", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String message) {
						loading_ll.setVisibility(View.GONE);
						validate_code_btn.setClickable(true);
						Toast.makeText(ForgetPwdActivity.this,
								"用户信息出现异常，请联系客服人员或重试！", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String responseText = responseInfo.result;
						// An empty body, or JSON without "code", matches no branch: the loading
						// panel stays visible and the button stays disabled.
						if (!StringUtils.isEmpty(responseText)) {
							// 解析返回数据
							try {
								JSONObject obj = new JSONObject(responseText);
								if (obj.has("code")) {
									loading_ll.setVisibility(View.GONE);
									// The response is parsed a second time inside
									// initUserInfoAndSendMsg, which handles the code values.
									initUserInfoAndSendMsg(responseText);
								}
							} catch (Exception e) {
								e.printStackTrace();
								loading_ll.setVisibility(View.GONE);
								validate_code_btn.setClickable(true);
								Toast.makeText(ForgetPwdActivity.this,
										"亲~账号验证失败，请确认您的账号！", Toast.LENGTH_LONG).show();
							}
						}
					}
				});
	}
	
	/**
	 * 初始化用户信息并且发送短信
	 * 
	 * @param response
	 */
	private void initUserInfoAndSendMsg(String response) {
		if (!StringUtils.isEmpty(response)) {
			try {
				JSONObject jObject = new JSONObject(response);// 转换成json对象
				if (jObject.has("code")) {
					String code = jObject.getString("code");
					String systemUserRole = "";
					String provinceCode = "";
					// 200 continues to the SMS step, 207 means the account was not found, and any
					// other code is reported as a verification failure.
					if ("200".equals(code)) {
						if (jObject.has("result")) {
							JSONObject jObj = jObject.getJSONObject("result");
							// If "result" or either field is missing, both values stay "" and the
							// flow still sends the SMS. Only a present but empty systemUserRole
							// stops it here.
							if (jObj.has("systemUserRole") && jObj.has("provinceCode")) {
								systemUserRole = jObj.getString("systemUserRole");
								provinceCode = jObj.getString("provinceCode");
								if (StringUtils.isEmpty(systemUserRole)) {
									validate_code_btn.setClickable(true);
									Toast.makeText(ForgetPwdActivity.this,
											"亲~您的账号不存在，请确认您的账号！",
											Toast.LENGTH_LONG).show();
									return;
								}
							}
						}
						// 发送短信验证码
						sendSmsByMySelf();
						// 跳转到重置密码界面
						Intent intent = new Intent(ForgetPwdActivity.this,
								UpdatePasswordActivity.class);
						// The activity starts even if sendSmsByMySelf failed, because that method
						// reports failure only by toast and a re-enabled button.
						Bundle bundle = new Bundle();
						bundle.putSerializable("ProvinceCode", provinceCode);
						bundle.putSerializable("UserAccount",
								findacctount.getText().toString());
						bundle.putSerializable("systemUserRole", systemUserRole);
						bundle.putSerializable("changeType", "1");
						bundle.putSerializable("verificationcode",
								verificationcode);
						intent.putExtras(bundle);// 将Bundle对象assign给Intent
						startActivity(intent);
						// finish leads to onDestroy, which unregisters sentReceiver, so send
						// results that arrive later are not handled here.
						finish();
					} else if ("207".equals(code)) {
						validate_code_btn.setClickable(true);
						Toast.makeText(ForgetPwdActivity.this,
								"亲~您的账号不存在，请确认您的账号！",
								Toast.LENGTH_LONG).show();
					} else {
						validate_code_btn.setClickable(true);
						Toast.makeText(ForgetPwdActivity.this,
								"亲~账号验证失败，请确认您的账号！",
								Toast.LENGTH_LONG).show();
					}
				}else{
					validate_code_btn.setClickable(true);
					Toast.makeText(ForgetPwdActivity.this,
							"亲~账号验证失败，请确认您的账号！",
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				validate_code_btn.setClickable(true);
				Toast.makeText(ForgetPwdActivity.this,
						"亲~账号验证失败，请确认您的账号！",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 调用短信发送接口
	 */
	private void sendSmsByMySelf() {
		try {
			// Both PendingIntents use request code 0 and no flags; only the sent action has a
			// receiver registered below.
			Intent sentIntent = new Intent(AppConstants.SENT_SMS_ACTION);
			PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
					sentIntent, 0);
			Intent deliverIntent = new Intent(AppConstants.DELIVERED_SMS_ACTION);
			PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0,
					deliverIntent, 0);

			SmsManager smsManager = SmsManager.getDefault();
			// The entered account text is used directly as the destination number. The body
			// carries the generated code and the app name.
			smsManager.sendTextMessage(findacctount.getText().toString(), null,
					"尊敬的用户 : " + verificationcode+"是您本次的短信验证码，30分钟内有效。" + "【"+getResources().getString(R.string.app_name)+"】", 
					sentPI, deliverPI);

			// register the Broadcast Receivers
			registerReceiver(sentReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// RESULT_OK only confirms the send. The three listed error codes re-enable the
					// button for a retry, and any other result code is ignored.
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						Toast.makeText(context, "亲，短信即将到达，请注意查收！", Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						validate_code_btn.setClickable(true);
						Toast.makeText(context, "亲，短信验证码发送失败，请再次发送！", Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_NULL_PDU:
						validate_code_btn.setClickable(true);
						Toast.makeText(context, "亲，服务器返回错误信息，请联系客服电话：4000-000-000！", Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_RADIO_OFF:
						validate_code_btn.setClickable(true);
						Toast.makeText(context, "亲，服务器返回错误信息，请联系客服电话：4000-000-000！", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}, new IntentFilter(AppConstants.SENT_SMS_ACTION));
		} catch (Exception e1) {
			// Any exception from building the intents, sending or registering lands here.
			validate_code_btn.setClickable(true);
			Toast.makeText(this, "验证码发送失败，请重试！", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver exists only after a send attempt has reached registration, so it may still
		// be null here.
		if (sentReceiver != null) {
			unregisterReceiver(sentReceiver);
		}
		super.onDestroy();
	}

}
