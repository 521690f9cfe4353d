/*
 * Central access point to the app's SharedPreferences, going through PreferenceUtil.
 * savaUserInfoJson wipes earlier user data and then splits a login response across several files.
 * The "loginInfo" file gets response-level fields, "roleNumber" maps each role index to a role
 * file name, and each role file and "classArray"+roleId file hold per-role data.
 * dealClassDataInformtion later rebuilds ClassInfo objects from a class-array file. The remaining
 * methods store and read the selected role, user and class, and deleteAllUserData clears
 * everything before the next save.
 */
package com.cytalix.emp.oper;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytalix.emp.entity.ClassInfo;
import com.cytalix.emp.entity.UserInfo;
import com.cytalix.emp.util.PreferenceUtil;
import com.cytalix.emp.util.StringUtils;
import com.cytalix.emp.util.constants.AppConstants;
import com.cytalix.emp.util.constants.Shenfen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationDeal {

	private static InformationDeal informationDeal = null;
	private String loginInfo = "loginInfo";
	private String roleNumber = "roleNumber";
	private InformationDeal() {

	}

	/**
	 * Lazy, unsynchronized singleton. The instance holds only file-name constants.
	 */
	public static InformationDeal getInstance() {
		if (InformationDeal.informationDeal == null) {
			InformationDeal.informationDeal = new InformationDeal();
		}
		return InformationDeal.informationDeal;
	}

	public void savaUserInfoJson(Context context, String strJson, String userAccount, String userPwd) {
		try {
			// Must run first: it reads the old roleNumber index to find old role files, and would
			// erase the new data if run after the writes.
			deleteAllUserData(context);
			// The raw response is stored even when it is empty or is not valid JSON.
			PreferenceUtil.write(context, "requestinfo", "requestXml", strJson);
			if (!StringUtils.isEmpty(strJson)) {
				JSONObject jobj = new JSONObject(strJson);
				// "code" and "msg" are required. If either is missing, getString throws, the catch
				// block ends the save, and only requestXml remains after the wipe.
				PreferenceUtil.write(context, loginInfo, "code", jobj.getString("code"));
				PreferenceUtil.write(context, loginInfo, "msg", jobj.getString("msg"));
				if (jobj.has("result")) {
					JSONObject jObject = jobj.getJSONObject("result");
					if(jObject.has("securityLevel")){
						PreferenceUtil.write(context, loginInfo, "securityLevel", jObject.getString("securityLevel"));
					}
					if(jObject.has("isPay")){
						PreferenceUtil.write(context, loginInfo, "isPay", jObject.getString("isPay"));
					}
					if(jObject.has("firstLogin")){
						PreferenceUtil.write(context, loginInfo, "firstLogin", jObject.getString("firstLogin"));
					}
					if(jObject.has("phone")){
						PreferenceUtil.write(context, loginInfo, "phone", jObject.getString("phone"));
					}
					if(jObject.has("accessToken")){
						// The access token goes into a static field rather than preferences, so it
						// lasts only while the process is alive.
						AppConstants.access_token = jObject.getString("accessToken");
					}
					if(jObject.has("isCTNet")){
						PreferenceUtil.write(context, loginInfo, "isCTNet", jObject.getString("isCTNet"));
					}
					if (jObject.has("roles")) {
						JSONArray jArr = jObject.getJSONArray("roles");
						// Example: two roles store "2". deleteAllUserData only recognises the
						// counts "1" and "2".
						PreferenceUtil.write(context, roleNumber, "userCount", jArr.length() + "");
						for (int i = 0; i < jArr.length(); i++) {
							String fileName ;
							JSONObject obj = jArr.getJSONObject(i);
							// roleId must be present or the save stops here. An empty roleId maps
							// to the file name "2".
							if(obj.getString("roleId").equals("")){
								fileName = "2";
							}else{
								fileName = obj.getString("roleId");
							}
							// A single role is selected automatically at position "0". With
							// several roles, selection is left to the caller.
							if(jArr.length() == 1){
								saveApplicationRole(context,fileName, i + "");
							}
							PreferenceUtil.write(context, roleNumber,  i + "", fileName);
							PreferenceUtil.write(context, fileName, "userAccount", userAccount);
							PreferenceUtil.write(context, fileName, "userPwd", userPwd);
							// Profile fields are written only when the role has a userId, while
							// account and password are written regardless.
							if (obj.has("userId")) {
								if (obj.has("headUrl")) {
									PreferenceUtil.write(context, fileName, "headUrl", obj.getString("headUrl"));
								}
								if (obj.has("isClearCache")) {
									PreferenceUtil.write(context, fileName, "isClearCache", obj.getString("isClearCache"));
								}
								if (obj.has("userName")) {
									PreferenceUtil.write(context, fileName, "userName", obj.getString("userName"));
								}
								if (obj.has("provinceCode")) {
									PreferenceUtil.write(context, fileName, "provinceCode", obj.getString("provinceCode"));
								}
								if (obj.has("roleId")) {
									PreferenceUtil.write(context, fileName, "roleId", obj.getString("roleId"));
								}
								if (obj.has("pId")) {
									PreferenceUtil.write(context, fileName, "pId", obj.getString("pId"));
								}
								// optString gives an empty string when pId is absent. When pId
								// matches Shenfen.JS, userId is taken from orderId, which must
								// then exist or the save stops.
								if(obj.optString("pId").equals(Shenfen.JS.toString())){
									PreferenceUtil.write(context, fileName, "userId",obj.getString("orderId"));
								}else{
									PreferenceUtil.write(context, fileName, "userId", obj.getString("userId"));
								}
								if (obj.has("orderId")) {
									PreferenceUtil.write(context, fileName, "orderId", obj.getString("orderId"));
								}
								if (obj.has("systemUserRole")) {
									PreferenceUtil.write(context, fileName, "systemUserRole", obj.getString("systemUserRole"));
								}
								if (obj.has("isTest")) {
									PreferenceUtil.write(context, fileName, "isTest", obj.getString("isTest"));
								}
								if (obj.has("isPay")) {
									// Writes to loginInfo, overwriting the response-level isPay.
									// When several roles carry it, the last one wins.
									PreferenceUtil.write(context, loginInfo, "isPay", obj.getString("isPay"));
								}
							}
							// "classes" is required for every role. The class file is named by the
							// raw roleId (roleId "5" gives "classArray5"), not by fileName.
							JSONArray jsonArr = obj.getJSONArray("classes");
							PreferenceUtil.write(context, "classArray" + obj.getString("roleId"), "arr", jsonArr.toString());
							PreferenceUtil.write(context, "classArray" + obj.getString("roleId"), "role", obj.getString("roleId"));
						}
					}
				}
			}
		} catch (Exception e) {
			// A failure stops the save midway, and writes already made stay in place.
			e.printStackTrace();
		}

	}
	public String getString(Context context,String fileName , String key) {
		return PreferenceUtil.readString(context,fileName, key, "");
	}

	/**
	 * role is the selected role's file name, and position is its index as a string.
	 */
	public void saveApplicationRole(Context context, String role, String position) {
		try {
			PreferenceUtil.write(context, "applicationRole",  "role", role);
			PreferenceUtil.write(context, "applicationRole",  "position", position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getCurrentUserRole(Context context) {
		return PreferenceUtil.readString(context,"applicationRole", "role", "");
	}

	/**
	 * role should be the raw roleId used in the class file name. If nothing is stored, parsing ""
	 * throws JSONException and an empty list is returned.
	 */
	public List<ClassInfo> dealClassDataInformtion(Context context , String role) {
		List<ClassInfo> mList = new ArrayList<ClassInfo>();
		ClassInfo classInfo;
		JSONArray jarrClass;
		String arr = PreferenceUtil.readString(context, "classArray" + role, "arr", "");
		try {
			jarrClass = new JSONArray(arr);
			for (int j = 0; j < jarrClass.length(); j++) {
				classInfo = new ClassInfo();
				// Entries are read in order. If a required key is missing, the exception skips the
				// rest, and the list returned holds only the classes parsed before that entry.
				JSONObject jobjInfo = jarrClass.getJSONObject(j);
				classInfo.setClassId(jobjInfo.getString("classId"));
				classInfo.setClassName(jobjInfo.getString("className"));
				classInfo.setClassRoleId(jobjInfo.getString("classRoleId"));
				classInfo.setSchoolId(jobjInfo.getString("schoolId"));
				if(jobjInfo.has("schoolName")){
					classInfo.setSchoolName(jobjInfo.getString("schoolName"));
				}
				classInfo.setName(jobjInfo.getString("name"));
				classInfo.setVersion(jobjInfo.getString("version"));
				if(jobjInfo.has("account2")){
					classInfo.setBindingAccount(jobjInfo.getString("account2"));
				}
				if(jobjInfo.has("account1")){
					classInfo.setChildAccount(jobjInfo.getString("account1"));
				}
				classInfo.setJiaoxueyunSchoolID(jobjInfo.getString("jiaoxueyunSchoolID"));
				classInfo.setGradeId(jobjInfo.getString("gradeId"));
				classInfo.setGradeName(jobjInfo.getString("gradeName"));
				if(jobjInfo.has("gradeCode")){
					classInfo.setGradeCode( jobjInfo.getString("gradeCode"));	
				}
				mList.add(classInfo);
			}
			return mList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}
	public void saveCurrentUserInformation(Context context, String key ,String value){
		try {
			PreferenceUtil.write(context, "currentUserInformation",  key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getCurrentUserInformation(Context context, String key ){
		return PreferenceUtil.readString(context,"currentUserInformation", key, "");
	}
	public void saveCurrentClassInformation(Context context, String key ,String value){
		try {
			PreferenceUtil.write(context, "currentClassInformation",  key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getCurrentClassInformation(Context context, String key ){
		return PreferenceUtil.readString(context,"currentClassInformation", key, "");
	}
	public void saveCurrentUseInfo(Context context, String key ,String value){
		try {
			PreferenceUtil.write(context, "currentUser",  key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Clears every file written at login or selection so the next login starts empty.
	 */
	public void deleteAllUserData(Context context){
		deleteSharedPreferences(context,loginInfo);
		// The role count is read before the roleNumber file is cleared, because that file is
		// needed to find the role files. Counts other than "1" or "2" leave the role and class
		// files in place.
		if(UserInfo.getInstance().getUserCount(context).equals("2")){
			deleteSharedPreferences(context,UserInfo.getInstance().getUserInfoKey(context, 0));
			deleteSharedPreferences(context,UserInfo.getInstance().getUserInfoKey(context, 1));
			deleteSharedPreferences(context,"classArray"+UserInfo.getInstance().getUserInfoKey(context, 0));
			deleteSharedPreferences(context,"classArray"+UserInfo.getInstance().getUserInfoKey(context, 1));
		}else if(UserInfo.getInstance().getUserCount(context).equals("1")){
			deleteSharedPreferences(context,UserInfo.getInstance().getUserInfoKey(context, 0));
			deleteSharedPreferences(context,"classArray"+UserInfo.getInstance().getUserInfoKey(context, 0));
		}
		deleteSharedPreferences(context,roleNumber);
		deleteSharedPreferences(context,"currentClassInformation");
		deleteSharedPreferences(context,"currentUser");
		deleteSharedPreferences(context,"currentUserInformation");
		deleteSharedPreferences(context,"applicationRole");
	}
	//清空sp文件
	private void deleteSharedPreferences(Context context , String fileName){
		SharedPreferences preference = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// clear() removes all keys, and commit() writes them synchronously. Its boolean result is
		// ignored.
		preference.edit().clear().commit();
	}
}
