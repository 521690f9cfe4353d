/*
 * Lazily created singleton that reads the login response fields saved by
 * InformationDeal.savaUserInfoJson from the "loginInfo" preferences file. Each getter rereads the
 * store on every call, caches the value in its field and returns it, so results follow the latest
 * save. A missing key yields an empty string. The user-count and role-key getters read the
 * "roleNumber" file instead.
 */
package com.cytalix.emp.entity;

import android.content.Context;

import com.cytalix.emp.oper.InformationDeal;

public class LoginInfo {
	private static LoginInfo instance = null;
	/**
	 * Name of the preferences file that most getters read.
	 */
	private String fileName = "loginInfo";
	private String responseCode ;
	private String responseMsg ;
	private String securityLevel;
	private String isPay ;
	private String firstLogin ;
	private String phone ;
	private String isCNet ;
	private LoginInfo() {

	}

	/**
	 * Creation is not synchronized, so only calls from one thread are guaranteed to share a single
	 * instance.
	 */
	public static LoginInfo getInstance() {
		if (LoginInfo.instance == null) {
			LoginInfo.instance = new LoginInfo();
		}
		return LoginInfo.instance;
	}

	public String getFirstLogin(Context context) {
		firstLogin = InformationDeal.getInstance().getString(context, fileName, "firstLogin");
		return firstLogin;
	}

	public String getResponseCode(Context context) {
		responseCode = InformationDeal.getInstance().getString(context, fileName, "code");
		return responseCode;
	}
	public String getResponseMsg(Context context) {
		responseMsg = InformationDeal.getInstance().getString(context, fileName, "msg");
		return responseMsg;
	}
	public String getSecurityLevel(Context context) {
		securityLevel = InformationDeal.getInstance().getString(context, fileName, "securityLevel");
		return securityLevel;
	}
	public String getIsPay(Context context) {
		isPay = InformationDeal.getInstance().getString(context, fileName, "isPay");
		return isPay;
	}
	public String getPhone(Context context) {
		phone = InformationDeal.getInstance().getString(context, fileName, "phone");
		return phone;
	}
	/**
	 * Number of roles in the last saved login, stored as a decimal string such as "2".
	 */
	public String getUserCount(Context context){
		return InformationDeal.getInstance().getString(context, "roleNumber", "userCount");
	}
	/**
	 * The position becomes a decimal string key (0 becomes "0"), and the result is the preferences
	 * file name stored for that role index.
	 */
	public String getUserInfoKey(Context context , int position){
		return InformationDeal.getInstance().getString(context, "roleNumber", position + "");
	}
	public String getIsCNet(Context context){
		// Reads key "isCTNet", which is the key savaUserInfoJson writes.
		isCNet = InformationDeal.getInstance().getString(context, fileName, "isCTNet");
		return isCNet;
	}

}
