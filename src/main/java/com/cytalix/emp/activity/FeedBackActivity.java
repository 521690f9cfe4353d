/*
 * A feedback screen. The back icon closes it, and the send button posts the trimmed text together
 * with the current user's account, id, role and province, sending the access token as a header.
 * The reply's code decides what happens: 200 thanks the user and closes the screen; 218 or 219
 * shows the server's message, logs out and opens the login screen; any other code, an unparseable
 * reply or a network failure only shows a toast.
 */
package com.cytalix.emp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.emp.EmpApplication;
import com.cytalix.emp.ProgressDialog;
import com.cytalix.emp.oper.CurrentUserInfo;
import com.cytalix.emp.util.JsonTool;
import com.cytalix.emp.util.UserLogoutUtil;
import com.cytalix.emp.util.constants.AppConstants;
import com.cytalix.emp.util.constants.CommonURL;
import com.cytalix.emp.yxtplayer.R;

import java.util.Map;

/**
 * 意见反馈
 */
public class FeedBackActivity extends Activity implements View.OnClickListener {
	private EditText feedback_content_ET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		setContentView(R.layout.lz_feedback);
		feedback_content_ET = (EditText) findViewById(R.id.feedback_content_ET);
		findViewById(R.id.feedback_return_IV).setOnClickListener(this);
		findViewById(R.id.feedback_send_Btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only two views have this listener, so any id other than the back icon is treated as the
		// send button.
		if (v.getId() == R.id.feedback_return_IV) {
			finish();
			return;
		}
		String content = feedback_content_ET.getText().toString().trim();
		// Input made only of spaces trims to empty and is rejected here without sending a request.
		if (content.length() == 0) {
			feedback_content_ET.setError("反馈内容不能为空！");
			feedback_content_ET.requestFocus();
			return;
		}
		ProgressDialog.showDialog(this, "正在提交，请稍候...");
		CurrentUserInfo user = CurrentUserInfo.getInstance();
		RequestParams params = new RequestParams();
		// The token is sent as a request header, while every other value goes in the query string.
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("userAccount", user.getAccount(this));
		params.addQueryStringParameter("userId", user.getUserId(this));
		params.addQueryStringParameter("roleId", user.getRoleId(this));
		params.addQueryStringParameter("provinceCode", user.getProvinceCode(this));
		params.addQueryStringParameter("content", content);
		new HttpUtils().send(HttpRequest.HttpMethod.POST,
				CommonURL.JAVA_INTERFACE_COMMON + CommonURL.FEED_BACK_INFO_URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						ProgressDialog.disLoadingDialog();
						Toast.makeText(FeedBackActivity.this, "网络加载失败，请检查您的网络!", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialog.disLoadingDialog();
						Map<String, Object> map = JsonTool.toMap(responseInfo.result);
						// String.valueOf turns a numeric 200 into "200" and a missing code into
						// "null". A reply that is not a JSON object gives a null map and falls
						// through to the failure toast.
						String code = map == null ? null : String.valueOf(map.get("code"));
						if ("200".equals(code)) {
							Toast.makeText(FeedBackActivity.this, "感谢您的反馈！", Toast.LENGTH_LONG).show();
							finish();
						} else if ("218".equals(code) || "219".equals(code)) {
							Toast.makeText(FeedBackActivity.this, String.valueOf(map.get("msg")), Toast.LENGTH_LONG).show();
							// logout clears the stored login state before forwardLogin opens the
							// login screen and finishes this one.
							UserLogoutUtil.logout(FeedBackActivity.this);
							UserLogoutUtil.forwardLogin(FeedBackActivity.this);
						} else {
							Toast.makeText(FeedBackActivity.this, "反馈提交失败，请重试！", Toast.LENGTH_LONG).show();
						}
					}
				});
	}
}
