/*
 * Ends a login in two steps. logout clears the in-memory login state, the saved password and the
 * stored user data, and forwardLogin then opens the login screen.
 */
package com.cytalix.emp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cytalix.emp.activity.LoginActivity;
import com.cytalix.emp.oper.InformationDeal;
import com.cytalix.emp.util.constants.AppConstants;

public class UserLogoutUtil {

	/** 退出登录：清除登录状态、令牌、自动登录密码和当前用户数据 */
	public static void logout(Context context) {
		AppConstants.IS_LOGIN = false;
		AppConstants.access_token = "";
		// Only the password key is removed from the login file; its other entries stay.
		PreferenceUtil.remove(context, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_PWD_KEY);
		InformationDeal.getInstance().deleteAllUserData(context);
	}

	/** 跳转到登录页面，并关闭当前页面 */
	public static void forwardLogin(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		// NEW_TASK allows starting from a context that is not an activity, and CLEAR_TOP drops any
		// activities above an existing login screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		// Only an activity context can be finished; any other context just starts the login
		// screen.
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
