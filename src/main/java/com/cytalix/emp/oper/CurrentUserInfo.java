/*
 * Thread-synchronized singleton that reads the active user's fields from the "currentUser"
 * preferences file, which InformationDeal.saveCurrentUseInfo fills. Each getter rereads the store,
 * caches the result in its field and returns an empty string for an absent key. The key names here
 * differ in places from the per-role files, so a value is present only if it was saved under
 * exactly that key.
 */
package com.cytalix.emp.oper;

import android.content.Context;

public class CurrentUserInfo {

	private static CurrentUserInfo currentUserInfoEntity = null;
	private String account;
	private String passwd;
	private String name;
	private String headUrl;
	private String provinceCode;
	private String roleId;
	private String pId;
	private String userId;
	private String isClearCache;
	private String isCnet;
	private String isTest;
	private String systemUserRole;
	private String orderId;
	/**
	 * File name written by saveCurrentUseInfo and cleared by deleteAllUserData.
	 */
	private String currentUser ="currentUser";

	public String getpId(Context context) {
		pId = InformationDeal.getInstance().getString(context, currentUser,"pId");
		return pId;
	}
	public String getAccount(Context context) {
		// Per-role files use this same account key, so a value copied from a role file can keep
		// its key name.
		account = InformationDeal.getInstance().getString(context, currentUser,"userAccount");
		return account;
	}

	public String getPasswd(Context context) {
		// Reads key "passwd", whereas per-role files store the password under "userPwd".
		passwd = InformationDeal.getInstance().getString(context, currentUser,"passwd");
		return passwd;
	}

	public String getName(Context context) {
		name = InformationDeal.getInstance().getString(context, currentUser,"name");
		return name;
	}
	public String getHeadUrl(Context context) {
		headUrl = InformationDeal.getInstance().getString(context, currentUser,"headUrl");
		return headUrl;
	}
	public String getProvinceCode(Context context) {
		provinceCode = InformationDeal.getInstance().getString(context, currentUser,"provinceCode");
		return provinceCode;
	}
	public String getRoleId(Context context) {
		roleId = InformationDeal.getInstance().getString(context, currentUser,"roleId");
		return roleId;
	}

	public String getUserId(Context context) {
		userId = InformationDeal.getInstance().getString(context, currentUser,"userId");
		return userId;
	}
	public String getIsClearCache(Context context) {
		isClearCache = InformationDeal.getInstance().getString(context, currentUser,"isClearCache");
		return isClearCache;
	}

	public String getSystemUserRole(Context context) {
		systemUserRole = InformationDeal.getInstance().getString(context, currentUser,"systemUserRole");
		return systemUserRole;
	}
	public String getIsTest(Context context) {
		isTest = InformationDeal.getInstance().getString(context, currentUser,"isTest");
		return isTest;
	}
	public String getIsCNet(Context context) {
		// Reads key "isCTNet", the same key used in the loginInfo file.
		isCnet = InformationDeal.getInstance().getString(context, currentUser,"isCTNet");
		return isCnet;
	}
	public String getOrderId(Context context) {
		orderId = InformationDeal.getInstance().getString(context, currentUser,"orderId");
		return orderId;
	}

	private CurrentUserInfo() {

	}

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public synchronized static CurrentUserInfo getInstance() {
		if (currentUserInfoEntity == null) {
			currentUserInfoEntity = new CurrentUserInfo();
		}
		return currentUserInfoEntity;
	}
}
