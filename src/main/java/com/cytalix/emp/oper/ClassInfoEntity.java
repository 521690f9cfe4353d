/*
 * Singleton reader for the class currently chosen by the user. It reads from the
 * "currentClassInformation" preferences file, which InformationDeal.saveCurrentClassInformation
 * fills key by key. Each getter rereads on every call and caches the value in its field, and an
 * absent key gives an empty string. InformationDeal.deleteAllUserData clears this file at each new
 * login save.
 */
package com.cytalix.emp.oper;

import android.content.Context;

public class ClassInfoEntity {

	/**
	 * Preferences file shared with InformationDeal's save and get methods for the current class.
	 */
	private String currentClassInformation = "currentClassInformation";

	private static ClassInfoEntity instance = null;
	private String childAccount;
	private String bindingAccount;
	private String schoolId;
	private String schoolName;
	private String classId;
	private String className;
	private String classRoleId;
	private String name;
	private String version;
	private String jiaoxueyunSchoolID;

	public String getChildAccount(Context context) {
		// "account1" is the child account and "account2" the binding account, the same mapping
		// dealClassDataInformtion applies when it builds ClassInfo objects.
		childAccount = InformationDeal.getInstance().getString(context, currentClassInformation, "account1");
		return childAccount;
	}
	public String getBindingAccount(Context context) {
		bindingAccount = InformationDeal.getInstance().getString(context, currentClassInformation, "account2");
		return bindingAccount;
	}

	public String getSchoolId(Context context) {
		schoolId = InformationDeal.getInstance().getString(context, currentClassInformation, "schoolId");
		return schoolId;
	}
	public String getSchoolName(Context context) {
		schoolName = InformationDeal.getInstance().getString(context, currentClassInformation, "schoolName");
		return schoolName;
	}

	public String getClassId(Context context) {
		classId = InformationDeal.getInstance().getString(context, currentClassInformation, "classId");
		return classId;
	}
	public String getClassName(Context context) {
		className = InformationDeal.getInstance().getString(context, currentClassInformation, "className");
		return className;
	}
	public String getClassRoleId(Context context) {
		classRoleId = InformationDeal.getInstance().getString(context, currentClassInformation, "classRoleId");
		return classRoleId;
	}

	public String getName(Context context) {
		name = InformationDeal.getInstance().getString(context, currentClassInformation, "name");
		return name;
	}

	public String getVersion(Context context , int position) {
		// The stored key is a single value for the current class.
		version = InformationDeal.getInstance().getString(context, currentClassInformation, "version");
		return version;
	}
	/**
	 * In class lists this key is required: dealClassDataInformtion stops parsing at any entry that
	 * lacks it.
	 */
	public String getJiaoxueyunSchoolID(Context context) {
		jiaoxueyunSchoolID = InformationDeal.getInstance().getString(context, currentClassInformation, "jiaoxueyunSchoolID");
		return jiaoxueyunSchoolID;
	}

	private ClassInfoEntity() {

	}

	/**
	 * Lazy, unsynchronized creation. The instance holds only cached copies, so the preferences
	 * stay the source of each value.
	 */
	public static ClassInfoEntity getInstance() {
		if (ClassInfoEntity.instance == null) {
			ClassInfoEntity.instance = new ClassInfoEntity();
		}
		return ClassInfoEntity.instance;
	}
}
