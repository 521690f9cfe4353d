/*
 * Reads per-role profile fields saved at login, addressing each role by its index. Every getter
 * first resolves the position through getUserInfoKey, which reads the "roleNumber" file at key
 * position to get that role's preferences file name, and then reads the field from that file. Each
 * getter therefore performs two preference reads, and a missing value comes back as an empty
 * string. Valid positions run from 0 to userCount-1, as written by
 * InformationDeal.savaUserInfoJson. InformationDeal.deleteAllUserData uses this class to locate
 * the role files it must clear.
 */
package com.cytalix.emp.entity;

import android.content.Context;

import com.cytalix.emp.oper.InformationDeal;

public class UserInfo {

	private static UserInfo userInfoEntity = null;
	private String isTest;
	private String systemUserRole;
	private String account;
	private String passwd;
	private String name;
	private String headUrl;
	private String provinceCode;
	private String roleId;
	private String pId;
	private String userId;
	private String orderId;
	private String isClearCache;
	

	public String getIsTest(Context context,int position) {
		// The role file name is either the role's roleId, or "2" when that roleId was empty at
		// save time.
		isTest = InformationDeal.getInstance().getString(context, getUserInfoKey(context,position),"isTest");
		return isTest;
	}

	public String getOrderId(Context context,int position) {
		orderId = InformationDeal.getInstance().getString(context, getUserInfoKey(context,position),"orderId");
		return orderId;
	}
	
	public String getpId(Context context,int position) {
		pId = InformationDeal.getInstance().getString(context, getUserInfoKey(context,position),"pId");
		return pId;
	}
	public String getAccount(Context context,int position) {
		// The account and password are written under userAccount and userPwd for every saved role,
		// even when the role has no userId.
		account = InformationDeal.getInstance().getString(context, getUserInfoKey(context,position),"userAccount");
		return account;
	}

	public String getPasswd(Context context,int position) {
		passwd = InformationDeal.getInstance().getString(context, getUserInfoKey(context,position),"userPwd");
		return passwd;
	}

	public String getName(Context context,int position) {
		name = InformationDeal.getInstance().getString(context, getUserInfoKey(context,position),"userName");
		return name;
	}

	public String getHeadUrl(Context context,int position) {
		headUrl = InformationDeal.getInstance().getString(context, getUserInfoKey(context,position),"headUrl");
		return headUrl;
	}

	public String getProvinceCode(Context context,int position) {
		provinceCode = InformationDeal.getInstance().getString(context, getUserInfoKey(context,position),"provinceCode");
		return provinceCode;
	}

	public String getRoleId(Context context,int position) {
		roleId = InformationDeal.getInstance().getString(context, getUserInfoKey(context,position),"roleId");
		return roleId;
	}

	public String getUserId(Context context,int position) {
		// For roles whose pId matched Shenfen.JS at save time, this key holds the role's orderId
		// rather than its userId.
		userId = InformationDeal.getInstance().getString(context, getUserInfoKey(context,position),"userId");
		return userId;
	}

	public String getIsClearCache(Context context,int position) {
		isClearCache = InformationDeal.getInstance().getString(context, getUserInfoKey(context,position),"isClearCache");
		return isClearCache;
	}

	public String getSystemUserRole(Context context,int position) {
		systemUserRole = InformationDeal.getInstance().getString(context, getUserInfoKey(context,position),"systemUserRole");
		return systemUserRole;
	}
	/**
	 * Duplicates LoginInfo.getUserCount: the role count as a decimal string, or empty if no login
	 * has been saved.
	 */
	public String getUserCount(Context context){
		return InformationDeal.getInstance().getString(context, "roleNumber", "userCount");
	}
	/**
	 * Maps index to role file name. Example: roles with ids "5" and "7" give "0" -> "5" and "1" ->
	 * "7".
	 */
	public String getUserInfoKey(Context context , int position){
		return InformationDeal.getInstance().getString(context, "roleNumber", position + "");
	}

	private UserInfo() {

	}

	/**
	 * Lazy and unsynchronized, like the other singletons in this code except CurrentUserInfo.
	 */
	public static UserInfo getInstance() {
		if (UserInfo.userInfoEntity == null) {
			UserInfo.userInfoEntity = new UserInfo();
		}
		return UserInfo.userInfoEntity;
	}
}
