/*
 * Lists every Shenfen value, and tapping a row resends the login request with that province code.
 * The reply is stored through InformationDeal. dealLoginInfo then reads the stored login and user
 * data back to choose the next step: an error toast, finishing with RESULT_OK for a one-role
 * account, or opening ChoseRoleActivity. Whatever the role screen returns is handed straight back
 * to this activity's caller.
 */
package com.cytalix.emp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.emp.EmpApplication;
import com.cytalix.emp.ProgressDialog;
import com.cytalix.emp.SystemTool;
import com.cytalix.emp.entity.LoginInfo;
import com.cytalix.emp.entity.UserInfo;
import com.cytalix.emp.oper.InformationDeal;
import com.cytalix.emp.oper.InitGlobalUserInfo;
import com.cytalix.emp.util.constants.AppConstants;
import com.cytalix.emp.util.constants.Shenfen;
import com.cytalix.emp.yxtplayer.R;

/**
 * 账号在多个省份存在时（登录返回216），选择省份后重新登录
 */
public class ChoseProvinceActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * These credentials come from the caller's intent extras and are resent unchanged with each
	 * province tapped.
	 */
	private String userAccount;
	private String userPwd;
	/**
	 * Set on every tap and also passed to the role screen as areaCode.
	 */
	private String provinceCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		setContentView(R.layout.lz_choose_province);
		userAccount = getIntent().getStringExtra("userAccount");
		userPwd = getIntent().getStringExtra("userPwd");
		ListView province_lv = (ListView) findViewById(R.id.province_lv);
		// Each row shows the constant's toString(). A row's position is its index in
		// Shenfen.values(), and onItemClick relies on that.
		province_lv.setAdapter(new ArrayAdapter<Shenfen>(this, android.R.layout.simple_list_item_1, Shenfen.values()));
		province_lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Indexes the same values() array the adapter was built from, so row 0 yields the first
		// constant (GS in the tests).
		provinceCode = Shenfen.values()[position].toString();
		// Both callbacks below close this dialog before doing anything else.
		ProgressDialog.showDialog(this, "正在登录中，请稍候...");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("loginName", userAccount);
		params.addQueryStringParameter("password", userPwd);
		// For example, a versionName of 2.1 is sent as android-V2.1, and an empty name sends just
		// android-V.
		params.addQueryStringParameter("appVersion", "android-V" + SystemTool.getAppVersion(getApplication()));
		params.addQueryStringParameter("isEncrypt", "1");
		params.addQueryStringParameter("deviceType", "android");
		params.addQueryStringParameter("provinceCode", provinceCode);
		new HttpUtils().send(HttpRequest.HttpMethod.GET, "http://login.example:8080/publicV4/loginV4", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						ProgressDialog.disLoadingDialog();
						Toast.makeText(ChoseProvinceActivity.this, "登录出现异常，请联系客服人员或重试！", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialog.disLoadingDialog();
						// Must run before dealLoginInfo, because that method reads the response
						// code, user count and security level back from what this call stores.
						InformationDeal.getInstance().savaUserInfoJson(ChoseProvinceActivity.this,
								responseInfo.result, userAccount, userPwd);
						dealLoginInfo();
					}
				});
	}

	private void dealLoginInfo() {
		LoginInfo loginInfo = LoginInfo.getInstance();
		// Any code other than 200 shows the server's message and leaves the list open, so another
		// province can be tried.
		if (!"200".equals(loginInfo.getResponseCode(this))) {
			Toast.makeText(this, loginInfo.getResponseMsg(this), Toast.LENGTH_LONG).show();
		} else if ("1".equals(UserInfo.getInstance().getUserCount(this))) {
			InitGlobalUserInfo.initRoleData(this, 0);
			AppConstants.IS_LOGIN = true;
			setResult(RESULT_OK);
			finish();
		} else {
			// isLogin is true only for security level "0" or "1". Any other value, including null,
			// sends false.
			String level = loginInfo.getSecurityLevel(this);
			Intent it = new Intent(this, ChoseRoleActivity.class);
			it.putExtra("isLogin", "0".equals(level) || "1".equals(level));
			it.putExtra("areaCode", provinceCode);
			// Reuses the login screen's request code, and the answer comes back in
			// onActivityResult below.
			startActivityForResult(it, LoginActivity.REQUEST_LOGIN);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked. The role screen's result code and data are forwarded
		// unchanged, so the caller sees a single result for the whole chain.
		setResult(resultCode, data);
		finish();
	}
}
