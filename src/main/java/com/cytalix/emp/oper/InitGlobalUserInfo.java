/*
 * Makes one role from the login reply current. Its fields are copied from UserInfo into the
 * current-user store, CommonURL is pointed at the role's server path, and then one of the role's
 * classes is chosen and stored as the current class. The role is picked by its index in the reply.
 * The class is picked by a remembered id, or the first class is used if none matches.
 */
package com.cytalix.emp.oper;

import android.content.Context;

import com.cytalix.emp.entity.ClassInfo;
import com.cytalix.emp.entity.LoginInfo;
import com.cytalix.emp.entity.UserInfo;
import com.cytalix.emp.util.constants.CommonURL;

import java.util.List;

/**
 * 把所选角色设为当前用户，并设置当前班级
 */
public class InitGlobalUserInfo {

	/**
	 * With no remembered id, the first class of the role is always taken.
	 */
	public static void initRoleData(Context context, int position) {
		initRoleData(context, position, null);
	}

	/**
	 * @param lastRoleId 上次选中的班级（家长为classRoleId，老师为classId）；找不到时取第一个班级
	 */
	public static void initRoleData(Context context, int position, String lastRoleId) {
		InformationDeal deal = InformationDeal.getInstance();
		UserInfo user = UserInfo.getInstance();
		deal.saveCurrentUseInfo(context, "userAccount", user.getAccount(context, position));
		deal.saveCurrentUseInfo(context, "passwd", user.getPasswd(context, position));
		deal.saveCurrentUseInfo(context, "name", user.getName(context, position));
		deal.saveCurrentUseInfo(context, "headUrl", user.getHeadUrl(context, position));
		deal.saveCurrentUseInfo(context, "provinceCode", user.getProvinceCode(context, position));
		deal.saveCurrentUseInfo(context, "roleId", user.getRoleId(context, position));
		deal.saveCurrentUseInfo(context, "pId", user.getpId(context, position));
		deal.saveCurrentUseInfo(context, "userId", user.getUserId(context, position));
		deal.saveCurrentUseInfo(context, "isClearCache", user.getIsClearCache(context, position));
		deal.saveCurrentUseInfo(context, "systemUserRole", user.getSystemUserRole(context, position));
		deal.saveCurrentUseInfo(context, "isTest", user.getIsTest(context, position));
		deal.saveCurrentUseInfo(context, "orderId", user.getOrderId(context, position));
		// isCTNet comes from the login reply as a whole, not from the role at position.
		deal.saveCurrentUseInfo(context, "isCTNet", LoginInfo.getInstance().getIsCNet(context));
		// Runs before the class list is read, so later requests go to the base path that matches
		// this role's pId. In the tests, a province login switches the base from api to api2.
		CommonURL.initRequestPath(user.getpId(context, position));

		// If the role has no classes, nothing is written to the current-class store.
		List<ClassInfo> classes = deal.dealClassDataInformtion(context, user.getRoleId(context, position));
		if (classes.isEmpty()) {
			return;
		}
		// This default stays in place when lastRoleId is null or matches no class.
		ClassInfo current = classes.get(0);
		for (ClassInfo classInfo : classes) {
			// A match on either field counts, and the first match wins. For example, lastRoleId
			// cr202 selects the class whose classRoleId is cr202 even if it is not first in the
			// list.
			if (lastRoleId != null && (lastRoleId.equals(classInfo.getClassRoleId())
					|| lastRoleId.equals(classInfo.getClassId()))) {
				current = classInfo;
				break;
			}
		}
		// account1 takes the child account and account2 takes the binding account.
		deal.saveCurrentClassInformation(context, "account1", current.getChildAccount());
		deal.saveCurrentClassInformation(context, "account2", current.getBindingAccount());
		deal.saveCurrentClassInformation(context, "schoolId", current.getSchoolId());
		deal.saveCurrentClassInformation(context, "schoolName", current.getSchoolName());
		deal.saveCurrentClassInformation(context, "classId", current.getClassId());
		deal.saveCurrentClassInformation(context, "className", current.getClassName());
		deal.saveCurrentClassInformation(context, "classRoleId", current.getClassRoleId());
		deal.saveCurrentClassInformation(context, "name", current.getName());
		deal.saveCurrentClassInformation(context, "version", current.getVersion());
		deal.saveCurrentClassInformation(context, "jiaoxueyunSchoolID", current.getJiaoxueyunSchoolID());
	}
}
