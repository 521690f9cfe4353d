/*
 * Logs a user in against a remote service and sends them on to the right screen. onCreate binds
 * the views, then initData() fills in any saved name and password. A saved password starts the
 * network login at once; otherwise the login button runs login(), which checks the fields first.
 * The async callback passes the response JSON to InformationDeal, and dealLoginInfo then reads the
 * LoginInfo and UserInfo singletons to store credentials and open MainActivity, clear saved data,
 * or start the role or province screen. Those screens come back through onActivityResult under
 * REQUEST_LOGIN.
 */
package com.cytalix.emp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.emp.EmpApplication;
import com.cytalix.emp.ProgressDialog;
import com.cytalix.emp.SystemTool;
import com.cytalix.emp.entity.ClassInfo;
import com.cytalix.emp.entity.LoginInfo;
import com.cytalix.emp.entity.UserInfo;
import com.cytalix.emp.oper.InformationDeal;
import com.cytalix.emp.oper.InitGlobalUserInfo;
import com.cytalix.emp.util.CommonUrlHelper;
import com.cytalix.emp.util.PreferenceUtil;
import com.cytalix.emp.util.StringUtils;
import com.cytalix.emp.util.constants.AppConstants;
import com.cytalix.emp.yxtplayer.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText login_names;
	private EditText login_passwords;
	private Button login_login;
	private TextView login_imagepassword;
	/**
	 * The network callback and the 216 branch read these two fields rather than loginByNet's
	 * parameters of the same name, so both callers set them before sending.
	 */
	private String loginName;
	private String loginPwd;
	private String loginCode;
	/**
	 * Shared request code for ChoseRoleActivity and ChoseProvinceActivity; onActivityResult treats
	 * any result other than RESULT_CANCELED as a finished login.
	 */
	public static final int REQUEST_LOGIN = 800;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		setContentView(R.layout.login);
		// initView must run before initData, because initData writes saved values into the
		// EditTexts it binds.
		initView();
		initData();
	}

	// 初始化界面控件
	private void initView() {
		login_names = (EditText) this.findViewById(R.id.login_names);
		login_passwords = (EditText) this.findViewById(R.id.login_passwords);
		login_login = (Button) this.findViewById(R.id.login_login);
		login_imagepassword = (TextView) this
				.findViewById(R.id.login_imagepassword);
		login_login.setOnClickListener(this);
		login_imagepassword.setOnClickListener(this);
	}

	// 获取登录信息
	private void initData() {
		loginName = PreferenceUtil.readString(this,
				AppConstants.LOGIN_FILE_NAME,
				AppConstants.LOGIN_NAME_KEY);
		loginPwd = PreferenceUtil.readString(this,
				AppConstants.LOGIN_FILE_NAME,
				AppConstants.LOGIN_PWD_KEY);

		if (!StringUtils.isEmpty(loginName)) {
			login_names.setText(loginName);
		}
		// A saved password alone starts an automatic login with no tap; the name is not checked
		// here, so whatever readString returned for it is sent as is.
		if (!StringUtils.isEmpty(loginPwd)) {
			login_passwords.setText(loginPwd);

			ProgressDialog.showDialog(LoginActivity.this, "正在登录中，请稍候...");
			loginByNet(loginName, loginPwd);

		}
	}

	/**
	 * The caller has already shown the progress dialog, so each empty-field branch must dismiss it
	 * itself; only when both fields are non-empty does the request go out.
	 */
	private void login() {
		loginName = login_names.getText().toString();
		loginPwd = login_passwords.getText().toString();

		if (StringUtils.isEmpty(loginName)) {
			ProgressDialog.disLoadingDialog();
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_LONG).show();
		} else {
			if (StringUtils.isEmpty(loginPwd)) {
				ProgressDialog.disLoadingDialog();
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
			} else {
				loginByNet(loginName, loginPwd);
			}

		}
	}

	// 登录操作
	private void loginByNet(final String loginName, final String loginPwd) {
		// Device id and subscriber id can both be null; each use swaps null for an empty string so
		// the query values are never null.
		TelephonyManager telephonemanage = (TelephonyManager) getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// CommonUrlHelper.getUrlByMap turns these entries into the query string that is appended
		// to the endpoint; a HashMap gives no fixed parameter order.
		Map<String, String> urlMap = new HashMap<String, String>();
		urlMap.put("loginName", loginName);
		urlMap.put("password", loginPwd);
		// For an app version of 2.1 this sends "android-V2.1".
		urlMap.put("appVersion", "android-V" + SystemTool.getAppVersion(getApplication()));
		urlMap.put("isEncrypt", "1");
		// Builds "IMEI码:<device id>@IMSI码:<subscriber id>", leaving either part empty when its id
		// is null.
		urlMap.put(
				"remark",
				"IMEI码:"
						+ (telephonemanage.getDeviceId() != null ? telephonemanage
								.getDeviceId() : "")
						+ "@IMSI码:"
						+ (telephonemanage.getSubscriberId() != null ? telephonemanage
								.getSubscriberId() : ""));
		urlMap.put("deviceNumber",
				telephonemanage.getDeviceId() != null ? telephonemanage
						.getDeviceId() : "");
		urlMap.put("deviceType", "android");
		urlMap.put("provinceCode", "");
		HttpUtils http = new HttpUtils();
		// A cache expiry of zero keeps a stored GET response from being reused, so each attempt
		// reaches the server.
		http.configCurrentHttpCacheExpiry(0L);
		// The timeout is 1000000 ms, about 16.7 minutes.
		http.configTimeout(1000000);
		http.send(HttpRequest.HttpMethod.GET, "http://login.example:8080/publicV4/loginV4"
				+ CommonUrlHelper.getUrlByMap(urlMap),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						// A failed request leaves saved preferences as they are; it only closes
						// the dialog, logs the error and shows a toast.
						ProgressDialog.disLoadingDialog();
						System.out.println(msg + "||" + exception.getMessage());
						Toast.makeText(LoginActivity.this,
								"登录出现异常，请联系客服人员或重试！", Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						// An empty body skips parsing and routing, so the user sees only the
						// dialog close, with no message.
						if (!StringUtils.isEmpty(json)) {
							initLoginInfo(json);
							dealLoginInfo();
						}
						ProgressDialog.disLoadingDialog();
					}
				});
	}

	/**
	 * dealLoginInfo reads the singletons right after this call, so the JSON must be handed over
	 * first, together with the name and password fields.
	 */
	private void initLoginInfo(String json) {
		InformationDeal.getInstance().savaUserInfoJson(LoginActivity.this,
				json, loginName, loginPwd);
	}

	// 登录信息处理
	private void dealLoginInfo() {
		// Routing on response code "200": security level "0" or "1" calls initData(true), "2" or
		// "3" calls initData(false), and any other level shows the generic failure toast. "-500"
		// or a null code shows the generic toast, "216" opens the province screen, and "215" or
		// any other code shows the server's message. The boolean is only passed on to
		// ChoseRoleActivity.
		LoginInfo loginInfo = LoginInfo.getInstance();
		if (loginInfo != null && loginInfo.getResponseCode(this) != null) {
			// 登录信息处理
			if (loginInfo.getResponseCode(this).equals("200")) {
				if ("0".equals(loginInfo
						.getSecurityLevel(this))
						|| "1".equals(loginInfo
								.getSecurityLevel(this))) {
					initData(true);
				} else if ("2".equals(loginInfo
						.getSecurityLevel(this))
						|| "3".equals(loginInfo
								.getSecurityLevel(this))) {
					initData(false);
				} else {
					Toast.makeText(LoginActivity.this, "亲，登录失败哦，请稍候再试！",
							Toast.LENGTH_LONG).show();
				}
			} else if (loginInfo.getResponseCode(this).equals("-500")) {
				Toast.makeText(LoginActivity.this, "亲，登录失败哦，请稍候再试！",
						Toast.LENGTH_LONG).show();
			} else if (loginInfo.getResponseCode(this).equals("215")) {
				Toast.makeText(LoginActivity.this,
						loginInfo.getResponseMsg(this), Toast.LENGTH_LONG)
						.show();

			} else if (loginInfo.getResponseCode(this).equals("216")) {
				// The account and password from the fields go to the province screen, whose result
				// returns under REQUEST_LOGIN.
				Intent noProvinceIt = new Intent(LoginActivity.this,
						ChoseProvinceActivity.class);
				noProvinceIt.putExtra("userAccount", loginName);
				noProvinceIt.putExtra("userPwd", loginPwd);
				startActivityForResult(noProvinceIt, REQUEST_LOGIN);
			} else {
				Toast.makeText(LoginActivity.this,
						loginInfo.getResponseMsg(this), Toast.LENGTH_LONG)
						.show();

			}
		} else {
			Toast.makeText(LoginActivity.this, "亲，登录失败哦，请稍候再试！",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 初始化共享文件
	 * 
	 * @param userInfo
	 * @param roleIndex
	 * @throws Exception
	 */
	private void initSharePre(UserInfo userInfo, int roleIndex)
			throws Exception {
		// Writes account, password, province code and role id from entry 0 of UserInfo into the
		// login file. roleIndex only decides which class value is kept: for the CRM role or role
		// "3", the first class of role 0 gives its class role id when the role at roleIndex is the
		// parent role, and its class id otherwise. An empty class list makes list.get(0) throw,
		// and initData's catch reports that.
		PreferenceUtil.write(LoginActivity.this,
				AppConstants.LOGIN_FILE_NAME,
				AppConstants.LOGIN_NAME_KEY,
				userInfo.getAccount(this, 0));
		PreferenceUtil.write(LoginActivity.this,
				AppConstants.LOGIN_FILE_NAME,
				AppConstants.LOGIN_PWD_KEY, userInfo
						.getPasswd(this, 0));
		PreferenceUtil.write(LoginActivity.this,
				AppConstants.LOGIN_FILE_NAME,
				AppConstants.LOGIN_PROVINCE_CODE,
				userInfo.getProvinceCode(this, 0));
		PreferenceUtil.write(LoginActivity.this,
				AppConstants.LOGIN_FILE_NAME,
				AppConstants.LAST_ROLE_TYPE,
				userInfo.getRoleId(this, 0));

		if (AppConstants.SYSTEM_USER_ROLE_CRM
				.equals(userInfo.getSystemUserRole(this, 0))
				|| "3".equals(userInfo
						.getSystemUserRole(this, 0))) {
			List<ClassInfo> list = InformationDeal.getInstance()
					.dealClassDataInformtion(LoginActivity.this,
							userInfo.getRoleId(this, 0));
			if (AppConstants.USER_ROLE_PARENT
					.equals(userInfo.getRoleId(this, roleIndex))) {
				PreferenceUtil.write(LoginActivity.this,
						AppConstants.LOGIN_FILE_NAME,
						AppConstants.LAST_ROLE_SUBCLASS,
						list.get(0).getClassRoleId());
			} else {
				PreferenceUtil
						.write(LoginActivity.this,
								AppConstants.LOGIN_FILE_NAME,
								AppConstants.LAST_ROLE_SUBCLASS,
								list.get(0).getClassId());
			}
		}
	}

	/**
	 * getUserCount of "" means a broken account, so saved data is cleared. "1" means a single
	 * account, handled here. Any other value opens ChoseRoleActivity for a choice.
	 */
	private void initData(boolean isLogin) {
		if ("".equals(UserInfo.getInstance().getUserCount(
				LoginActivity.this))) {
			Toast.makeText(LoginActivity.this,
					"亲~您的账号信息有异常哦，请联系客服。", Toast.LENGTH_LONG).show();
			cleanLoginInfo();
		} else if (UserInfo.getInstance().getUserCount(LoginActivity.this)
				.equals("1")) {
			UserInfo userTemp = UserInfo.getInstance();
			// A single CRM-role account with no linked classes is refused and its saved data
			// cleared.
			if (InformationDeal.getInstance()
					.dealClassDataInformtion(LoginActivity.this,
							userTemp.getRoleId(LoginActivity.this, 0)).size() == 0
					&& AppConstants.SYSTEM_USER_ROLE_CRM
							.equals(UserInfo.getInstance().getSystemUserRole(
									LoginActivity.this, 0))) {
				Toast.makeText(LoginActivity.this, "亲~您的账号未关联班级，请联系客服人员！",
						Toast.LENGTH_LONG).show();
				cleanLoginInfo();
			} else {
				try {

					// The stored name is read before initSharePre overwrites it, so the check
					// compares the previous account with the one just returned. A new account gets
					// fresh role data; the same account restores the saved subclass.
					String userAccout = PreferenceUtil.readString(
							LoginActivity.this,
							AppConstants.LOGIN_FILE_NAME,
							AppConstants.LOGIN_NAME_KEY, "");
					if (!userAccout.equals(UserInfo.getInstance().getAccount(
							LoginActivity.this, 0))) {
						initSharePre(UserInfo.getInstance(), 0);
						InitGlobalUserInfo.initRoleData(LoginActivity.this, 0);
					} else {
						initSharePre(UserInfo.getInstance(), 0);
						String lastRoleId = PreferenceUtil.readString(
								LoginActivity.this,
								AppConstants.LOGIN_FILE_NAME,
								AppConstants.LAST_ROLE_SUBCLASS);
						InitGlobalUserInfo.initRoleData(LoginActivity.this, 0,
								lastRoleId);
					}

					// Runs only after the preferences are written; an exception in either branch
					// skips it and shows a toast instead.
					forwardMyInfo();
				} catch (Exception e) {
					Toast.makeText(LoginActivity.this,
							"亲，你的账号信息有异常哦，请联系客服！", Toast.LENGTH_LONG).show();
				}
			}
		} else {
			Intent it = new Intent(LoginActivity.this, ChoseRoleActivity.class);
			it.putExtra("isLogin", isLogin);
			startActivityForResult(it, REQUEST_LOGIN);
		}
	}

	/**
	 * Removes the password, last subclass and last province but keeps the login name, so the next
	 * launch fills in the name and, with no password, does not log in automatically.
	 */
	private void cleanLoginInfo() {
		PreferenceUtil.remove(LoginActivity.this,
				AppConstants.LOGIN_FILE_NAME,
				AppConstants.LOGIN_PWD_KEY);
		PreferenceUtil.remove(LoginActivity.this,
				AppConstants.LOGIN_FILE_NAME,
				AppConstants.LAST_ROLE_SUBCLASS);
		PreferenceUtil.remove(LoginActivity.this,
				AppConstants.LOGIN_FILE_NAME,
				AppConstants.LAST_CHOSEN_PROVINCE);
		// 清理文件
		try {
			// Clears the numbered cache files 0 to 5 of each family plus one more. Any exception
			// is swallowed so the flag reset and user-data deletion below still run.
			PreferenceUtil.clean(LoginActivity.this,
					"ChoicePeopleDataFile0");
			PreferenceUtil.clean(LoginActivity.this,
					"ChoicePeopleDataFile1");
			PreferenceUtil.clean(LoginActivity.this,
					"ChoicePeopleDataFile2");
			PreferenceUtil.clean(LoginActivity.this,
					"ChoicePeopleDataFile3");
			PreferenceUtil.clean(LoginActivity.this,
					"ChoicePeopleDataFile4");
			PreferenceUtil.clean(LoginActivity.this,
					"ChoicePeopleDataFile5");
			PreferenceUtil.clean(LoginActivity.this,
					"ComtcontenthomeworkFile0");
			PreferenceUtil.clean(LoginActivity.this,
					"ComtcontenthomeworkFile1");
			PreferenceUtil.clean(LoginActivity.this,
					"ComtcontenthomeworkFile2");
			PreferenceUtil.clean(LoginActivity.this,
					"ComtcontenthomeworkFile3");
			PreferenceUtil.clean(LoginActivity.this,
					"ComtcontenthomeworkFile4");
			PreferenceUtil.clean(LoginActivity.this,
					"ComtcontenthomeworkFile5");
			PreferenceUtil.clean(LoginActivity.this,
					"EduCloudsFile");
		} catch (Exception e) {

		}
		// 释放资源
		AppConstants.IS_LOGIN = false;
		InformationDeal.getInstance().deleteAllUserData(LoginActivity.this);
	}

	/**
	 * RESULT_CANCELED keeps the user on the login screen. Any other result opens MainActivity and
	 * finishes; unlike forwardMyInfo, this path does not set AppConstants.IS_LOGIN.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_LOGIN:
			if (resultCode == RESULT_CANCELED) { // 未选择角色或省份就返回
				break;
			}
			Intent mIntent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(mIntent);
			LoginActivity.this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Sets the logged-in flag before leaving; finish takes this screen off the back stack, so Back
	 * from MainActivity does not return here.
	 */
	private void forwardMyInfo() {
		// 将登录状态设置为已登录
		AppConstants.IS_LOGIN = true;

		Intent mIntent = new Intent(LoginActivity.this, MainActivity.class);
		startActivity(mIntent);
		LoginActivity.this.finish();
	}

	/**
	 * The dialog opens before login() so its empty-field branches have something to dismiss. The
	 * request is asynchronous, so the keyboard hides at once. Forgot password opens
	 * ForgetPwdActivity without finishing this screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_login:
			// 登录
			ProgressDialog.showDialog(LoginActivity.this, "正在登录中，请稍候...");
			login();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.login_imagepassword:
			// 忘记密码
			Intent forgetIntent = new Intent(LoginActivity.this,
					ForgetPwdActivity.class);
			startActivity(forgetIntent);
			break;
		default:
			break;
		}
	}
}
