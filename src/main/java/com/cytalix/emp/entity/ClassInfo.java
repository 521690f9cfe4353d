/*
 * A data holder for one class record, made of string fields with accessors. InitGlobalUserInfo
 * picks one record per role and copies most of its fields into the stored current-class data under
 * its own key names.
 */
package com.cytalix.emp.entity;

/**
 * 班级信息
 */
public class ClassInfo {
	/**
	 * Compared with a remembered id, alongside classRoleId, when a role is made current.
	 */
	private String classId;
	private String className;
	/**
	 * The other id a remembered selection can match. The tests show values such as cr202.
	 */
	private String classRoleId;
	private String schoolId;
	private String schoolName;
	private String name;
	private String version;
	/**
	 * Stored as account2 of the current class.
	 */
	private String bindingAccount;
	/**
	 * Stored as account1 of the current class.
	 */
	private String childAccount;
	/**
	 * Copied unchanged into the current-class store under the same key name.
	 */
	private String jiaoxueyunSchoolID;
	private String gradeId;
	private String gradeName;
	private String gradeCode;

	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getClassRoleId() {
		return classRoleId;
	}
	public void setClassRoleId(String classRoleId) {
		this.classRoleId = classRoleId;
	}
	public String getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public String getSchoolName() {
		return schoolName;
	}
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getBindingAccount() {
		return bindingAccount;
	}
	public void setBindingAccount(String bindingAccount) {
		this.bindingAccount = bindingAccount;
	}
	public String getChildAccount() {
		return childAccount;
	}
	public void setChildAccount(String childAccount) {
		this.childAccount = childAccount;
	}
	public String getJiaoxueyunSchoolID() {
		return jiaoxueyunSchoolID;
	}
	public void setJiaoxueyunSchoolID(String jiaoxueyunSchoolID) {
		this.jiaoxueyunSchoolID = jiaoxueyunSchoolID;
	}
	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}
	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}
	public void setGradeCode(String gradeCode) {
		this.gradeCode = gradeCode;
	}
}
