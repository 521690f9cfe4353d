/*
 * Shows a role-choice dialog in which the user confirms either the teacher slot (position 0) or
 * the parent slot (position 1). onClick stores the chosen role through InformationDeal and then
 * calls saveLoginInfo. saveLoginInfo compares the stored login preferences with the UserInfo data
 * for that position and uses initSharePre to rewrite them, then loads role data through
 * InitGlobalUserInfo. If that succeeds, the isLogin extra from the launching intent decides the
 * next step: the dialog either returns result 800 to the caller or opens UpdatePasswordActivity
 * for a password change.
 */
package com.cytalix.emp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.cytalix.emp.EmpApplication;
import com.cytalix.emp.entity.ClassInfo;
import com.cytalix.emp.entity.LoginInfo;
import com.cytalix.emp.entity.UserInfo;
import com.cytalix.emp.oper.CurrentUserInfo;
import com.cytalix.emp.oper.InformationDeal;
import com.cytalix.emp.oper.InitGlobalUserInfo;
import com.cytalix.emp.util.PreferenceUtil;
import com.cytalix.emp.util.constants.AppConstants;
import com.cytalix.emp.yxtplayer.R;

import java.security.SecureRandom;
import java.util.List;

@SuppressLint("NewApi")
public class ChoseRoleActivity extends Activity implements View.OnClickListener {
	private RadioButton parent_radio, teacher_radio;
	private Button btn_yes, btn_cancel;

	private String areaCode = "";
	/**
	 * Defaults to true when the extra is absent, so the dialog returns a login result unless the
	 * caller asks for the password-reset path.
	 */
	private boolean isLogin;
	/**
	 * When this is "1", cancel exits the whole application instead of just closing this dialog.
	 */
	private String closeType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		// Window features must be requested before setContentView adds content, so this call
		// cannot move below the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题
		setContentView(R.layout.ww_dialog_layout_chose_role);
		initView();
		initData();
	}

	public void initData() {
		if (getIntent() != null) {
			isLogin = getIntent().getBooleanExtra("isLogin", true);
			closeType = getIntent().getStringExtra("closeType");
			// A missing extra makes this null and replaces the "" default; initSharePre later
			// writes this value as the last chosen province.
			areaCode = getIntent().getStringExtra("areaCode");
		}
	}

	public void initView() {
		teacher_radio = (RadioButton) findViewById(R.id.teacher_radio);
		parent_radio = (RadioButton) findViewById(R.id.parent_radio);
		btn_yes = (Button) findViewById(R.id.btn_yes);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);

		btn_yes.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			if ("1".equals(closeType)) {
				EmpApplication.getInstance().exit();// 退出系统
			} else {
				finish();
			}
			break;
		case R.id.btn_yes:
			if (teacher_radio.isChecked()) {
				//老师 APP角色id0
				InformationDeal.getInstance().saveApplicationRole(this, UserInfo.getInstance().getRoleId(this, 0), "0");
				// The role was already saved above, so it stays stored even when saving the login
				// info fails and the dialog remains open.
				boolean tag = saveLoginInfo(0);
				if (!tag) {
					return;
				}
			} else if (parent_radio.isChecked()) {
				//家长
				InformationDeal.getInstance().saveApplicationRole(this, UserInfo.getInstance().getRoleId(this, 1), "1");
				boolean tag = saveLoginInfo(1);
				if (!tag) {
					return;
				}
			} else {
				Toast.makeText(this, "请选择需要登录的用户角色", Toast.LENGTH_LONG).show();
				return;
			}

			if (isLogin) {
				forwardMyInfo();
			} else {
				toResetPassword();
			}
			break;
		}
	}

	/**
	 * 标记已登录并返回结果 800
	 */
	private void forwardMyInfo() {
		Intent intent = new Intent();
		AppConstants.IS_LOGIN = true;
		setResult(800, intent);
		finish();
	}
	/**
	 * 保存登录信息 
	 * 
	 * @param position
	 */
	private boolean saveLoginInfo(int position) {
		// Every branch calls initSharePre. An account change or a role change reloads role data
		// without a class; when the account and role match, the previously stored subclass, or the
		// newly written first class, is passed on.
		boolean result = true;
		try {
			String userAccount = PreferenceUtil.readString(ChoseRoleActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_NAME_KEY);
			// If readString returns null, the NullPointerException is caught below and the method
			// returns false with no toast.
			if (!userAccount.equals(UserInfo.getInstance().getAccount(this, position))) {
				boolean tag = initSharePre(UserInfo.getInstance(), position);
				if (tag) {
					InitGlobalUserInfo.initRoleData(ChoseRoleActivity.this, position);
				} else {
					result = false;
				}
			} else {
				String roleId = PreferenceUtil.readString(this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_TYPE);
				if (!roleId.equals(UserInfo.getInstance().getRoleId(this, position))) {
					boolean tag = initSharePre(UserInfo.getInstance(), position);
					if (tag) {
						InitGlobalUserInfo.initRoleData(ChoseRoleActivity.this, position);
					} else {
						result = false;
					}
				} else {
					// The subclass is read before initSharePre overwrites it with the first class
					// in the list, so the else branch keeps the user's earlier class choice.
					String subClassId = PreferenceUtil.readString(this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_SUBCLASS);
					if (subClassId == null || "".equals(subClassId)) {
						boolean tag = initSharePre(UserInfo.getInstance(), position);
						if (tag) {
							// The subclass was empty, so it is read again after initSharePre has
							// written the first class from the list.
							String lastRoleId = PreferenceUtil.readString(this, AppConstants.LOGIN_FILE_NAME,AppConstants.LAST_ROLE_SUBCLASS);
							InitGlobalUserInfo.initRoleData(this, position, lastRoleId);
						} else {
							result = false;
						}
					} else {
						boolean tag = initSharePre(UserInfo.getInstance(), position);
						if (tag) {
							InitGlobalUserInfo.initRoleData(this, position, subClassId);
						} else {
							result = false;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	/**
	 * Back presses are ignored, so the dialog can only be left with the yes or cancel button.
	 */
	@Override
	public void onBackPressed() {
	}
	/**
	 * 初始化首选项
	 * 
	 * @param userInfo
	 * @param position
	 * @throws Exception
	 */
	private boolean initSharePre(UserInfo userInfo, int position) throws Exception {
		// The result is true only when the system role matches the CRM constant or "3" and the
		// class list is non-empty. The account, password, province and role preferences are
		// written before these checks, so they persist even when the method returns false.
		boolean result = false;
		// 保存省代码
		PreferenceUtil.write(ChoseRoleActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_CHOSEN_PROVINCE, areaCode);
		// 保存用户账号
		PreferenceUtil.write(this, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_NAME_KEY, userInfo.getAccount(this, position));
		// 保存登录密码
		PreferenceUtil.write(ChoseRoleActivity.this, AppConstants.LOGIN_FILE_NAME,AppConstants.LOGIN_PWD_KEY, userInfo.getPasswd(this, position));
		// 保存登录省份
		PreferenceUtil.write(ChoseRoleActivity.this, AppConstants.LOGIN_FILE_NAME,AppConstants.LOGIN_PROVINCE_CODE, userInfo.getProvinceCode(this, position));
		// 保存上次登录角色
		PreferenceUtil.write(ChoseRoleActivity.this, AppConstants.LOGIN_FILE_NAME,AppConstants.LAST_ROLE_TYPE, userInfo.getRoleId(this, position));
		// 只允许系统角色 1 和 3 登录
		if (AppConstants.SYSTEM_USER_ROLE_CRM.equals(userInfo.getSystemUserRole(this, position)) || "3".equals(userInfo.getSystemUserRole(this, position))) {
			List<ClassInfo> list = InformationDeal.getInstance().dealClassDataInformtion(this, userInfo.getRoleId(this, position));
			if (list.size() > 0) {
				// Parents store the first entry's class-role id; every other role stores its class
				// id.
				if (AppConstants.USER_ROLE_PARENT.equals(userInfo.getRoleId(this, position))) {
					PreferenceUtil.write(ChoseRoleActivity.this, AppConstants.LOGIN_FILE_NAME,AppConstants.LAST_ROLE_SUBCLASS, list.get(0).getClassRoleId());
				} else {
					PreferenceUtil.write(ChoseRoleActivity.this, AppConstants.LOGIN_FILE_NAME,AppConstants.LAST_ROLE_SUBCLASS, list.get(0).getClassId());
				}
				result = true;
			} else {
				Toast.makeText(ChoseRoleActivity.this, "您的账号未关联班级，请联系客服人员进行处理！",Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(ChoseRoleActivity.this,"您的账号存在异常，请联系客服人员进行处理！",Toast.LENGTH_LONG).show();
		}
		return result;
	}

	/**
	 * 进入重置密码界面
	 */
	private void toResetPassword() {
		// Removes the saved password before the reset screen opens; commit writes synchronously,
		// so the key is gone before the new activity starts.
		SharedPreferences pref = getSharedPreferences(AppConstants.LOGIN_FILE_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(AppConstants.LOGIN_PWD_KEY);
		editor.commit();
		String verificationcode = "559962";
		// nextInt(900000) returns 0..899999, so the sum is always six digits, for example 42 gives
		// "100042". The fixed string above is kept only if this throws.
		try {
			// 六位随机验证码
			verificationcode = String.valueOf(100000 + new SecureRandom().nextInt(900000));
		} catch (Exception e) {
		}
		Intent intent = new Intent(this, UpdatePasswordActivity.class);
		try {
			Bundle bundle = new Bundle();
			// These values come from CurrentUserInfo rather than the position-specific UserInfo,
			// and changeType "3" marks this as the post-login password change.
			bundle.putSerializable("ProvinceCode", CurrentUserInfo.getInstance().getProvinceCode(this));
			bundle.putSerializable("UserAccount", CurrentUserInfo.getInstance().getAccount(this));
			bundle.putSerializable("UserPwd", CurrentUserInfo.getInstance().getPasswd(this));
			bundle.putSerializable("systemUserRole",CurrentUserInfo.getInstance().getSystemUserRole(this));
			bundle.putSerializable("verificationcode", verificationcode);
			bundle.putSerializable("changeType", "3");
			bundle.putSerializable("securityLevel", LoginInfo.getInstance().getSecurityLevel(this));
			intent.putExtras(bundle);// 将Bundle对象assign给Intent
			startActivity(intent);
			// finish runs only after startActivity succeeds; if building the bundle throws, the
			// dialog stays open.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
