/*
 * Holds the server endpoints the app calls, built around one mutable base, JAVA_INTERFACE_COMMON,
 * which initRequestPath can replace according to a Shenfen name. Most interface fields are
 * relative paths with no scheme and no leading slash, and every base value here ends with a slash,
 * so base + path joins cleanly, e.g. base + "feedback/sendFeedback". A few fields are absolute
 * URLs and stay the same whichever base is chosen. initRequestPath has to run before a request is
 * built from a relative path, or the default base is used. Nearly all path fields are non-final
 * statics, so any class can reassign them at runtime.
 */
package com.cytalix.emp.util.constants;

/**
 * Static-only holder. JAVA_INTERFACE starts with the same value as JAVA_INTERFACE_COMMON but is
 * final, so it keeps the default base after initRequestPath has switched the common one.
 */
public class CommonURL {
	
	/*******************************APP公共接口开始********************************************/
	public static String JAVA_INTERFACE_COMMON = "http://api.school-portal.example:8080/";
	
	/**
	 * Final connection timeout, kept lower than the socket timeout below (6000 against 8000), so
	 * the connect wait is the shorter of the two limits.
	 */
	public static final int client_timeoutConnection_property = 6000;
	/**
	 * Final socket timeout, paired with the connection timeout above.
	 */
	public static final int client_timeoutSocket_property = 8000;
	
	/**
	 * Absolute and non-final, so initRequestPath does not change it and it keeps the default host
	 * even after the common base has been switched.
	 */
	public static String ONLINE_ACTIVITIES_URL= "http://api.school-portal.example:8080/Client/yxt-activity.html";
	/*获取年级版本*/
	public static final String URL_GET_GRADE_VERSION = "http://courseware.example/CourseWare/Android_Interface/GetGradeVersion.ashx";
	/*登录页初始图片*/
	public static final String initloginPic = "http://files.school-portal.example/NewFileToUpload/UserPhoto/201303/8c9eda94-dd35-4898-92ab-d78898a736e7.png";
	/*******************************APP公共接口结束*************************************/
	
	/*******************************各大入口开始*************************************/
	/*教学云入口地址*/
	public final static String JIAOXUEYUN_URL="203.0.113.123";
	/*班班通入口地址*/
	public static final String BANBANTONG_URL = "http://203.0.113.7/";
	/*教学云改成你我通id绑定taken接口请求路径*/
	public static final String JAVA_INTERFACE = "http://api.school-portal.example:8080/";
	/*你我通id绑定教学云电信接口路径*/
	public static final String JIXOXUEYUN_CHANGE_YXT_ID_URL = "http://203.0.113.198/";

	/**
	 * 根据省份初始化请求路径
	 */
	public static void initRequestPath(String shenfen_name){
		// A null shenfen_name throws NullPointerException here. Shenfen does not override
		// toString, so each branch compares against the constant's name, case-sensitively:
		// initRequestPath("JS") takes the second branch, while "js" matches nothing.
		if(shenfen_name.equals(Shenfen.TY.toString())){
			// Each call overwrites the shared base. A name that matches no branch, such as XJ or
			// LN, leaves it as it was, so calling with "TY" and then "XJ" keeps the TY base, not
			// the default.
			JAVA_INTERFACE_COMMON = "http://203.0.113.110:8019/";
		}
		else if(shenfen_name.equals(Shenfen.JS.toString())){
			// This base carries an extra path segment and ends with a slash, so a relative path
			// such as praiseInterface lands after that segment, not at the host root.
			JAVA_INTERFACE_COMMON = "http://203.0.113.238:7009/yxt_mobile_ws/";
		}else if(shenfen_name.equals(Shenfen.GS.toString())){
			// The else-if chain means each call makes at most one assignment, and the first
			// matching name wins.
			JAVA_INTERFACE_COMMON = "http://api2.school-portal.example:8080/";
		}
	}
	/*******************************各大入口结束*************************************/

	/*******************************家校通接口开始********************************************/
	//系统招募
	//点赞
	public static String praiseInterface = "userpraise/addPraiseV5";
	//点赞V5
	public static String praiseInterfaceV5 = "userpraise/addPraiseV5";
	//回复
	public static String retalkInterface = "comments/saveCommentsV5";
	
	//消息中心列表
	public static String  messageListInterface= "MessageCenterV4/getMessageCenterV5";
	//消息中心删除
	public static String messageDelInterface = "personcenter/delInfoDetailV51";
	//获取家校通广告（插件）
	public static String homeSchoolAdInterface = "public/appModelConfigV1";
	
	/*系统招募end*/
	//在线点播
	//课程列表
	public static String studyCourseInterface = "myResource/getCourseOfGradeIDV5";
	
	/*************************************班班通***************************************/
	//班级圈
	public static String banbantongClassCircleInterface = "teaSpaceInter/guid/getClassResInfo";
	//课堂互动考验列表（老师发起的考验）
	public static String CLASSROOM_INTERACTION_LIST_URL = "http://203.0.113.7/teaSpaceInter/hudong/yxtStuSpaceCeYanList";
	//课堂互动考验详情（老师发起的考验）
	public static String CLASSROOM_INTERACTION_DETAIL_URL = "http://203.0.113.7/teaSpaceInter/hudong/yxtStuSpaceExerList";
	
	/*************************************设置板块******************************************/
	//获取用户信息接口
	public static String GET_USER_INFO_URL = "personcenter/getUserInfoV5";
	//修改用户信息接口
	public static String UPDATE_USER_INFO_URL = "personcenter/updateUserInfoV5";
	//意见反馈接口
	public static String FEED_BACK_INFO_URL = "feedback/sendFeedback";
	//获取云活动分享信息
	public static String GET_VACATION_ACTIVITIES_SHARE_DATA_URL = "http://api.school-portal.example:8080/public/appModelConfigV1";
	


	/*******************************教学相关接口开始********************************************/	
	//根据班级号查询班级信息
	public static String GET_CLASS_INFO_BY_CLASSCODE_URL = "userClassRelations/getClassInfoByCodeV5";
	//根据班级ID查询班级信息
	public static String GET_CLASS_INFO_BY_CLASSID_URL = "userClassRelations/getClassInfoByIdV5";
	//申请加入班级
	public static String JOIN_CLASS_URL = "userClassRelations/userAddClassV5";
	//撤销申请加入班级
	public static String REVOKE_JOIN_CLASS_URL = "userClassRelations/cancelAddClassV5";
	//修改班级名称
	public static String UPDATE_CLASS_NAME_URL = "userClassRelations/updateClassNameV5";
	//退出班级教学平台
	public static String EXIT_CLASS_URL = "userClassRelations/quitClassV5";
	//获取标准年级接口
	public static String GET_STANDARD_GRADE = "orgCenter/getNextGradeV5";
	//获取课程表
	public static String GET_CURRLICULUM_IMG = "myclassV4/getTimeTableV5";
	//获取我的班级列表
	public static String GET_MY_CLASS_LIST = "userClassRelations/getUserClassListV5";
	//老师创建班级
	public static String TEACHER_CREATE_CLASS_URL = "userClassRelations/teacherCreateClassV5";

	/*******************************未读消息接口开始****************************************/
	//获取消息中心未读信息条数
	public static String GET_MESSAGE_CENTER_UNREAD_COUNT_URL = "MessageCenterV4/getMessageFunsCountV5";
	//更新消息中心未读标识
	public static String UPDATE_MESSAGE_CENTER_UNREAD_STATUS_URL = "MessageCenterV4/clearUnreadCountV5";
	//获取教学信息相关功能点
	public static String GET_MESSAGE_CENTER_RELATION_LIST = "aboutMeV4/getAboutMeV5";
	//获取消息中心推荐信息
	public static String GET_MESSAGE_CENTER_RECOMMEND_URL = "knlgRecommend/getKnlgRecommendV5";
	//获取消息中心积分信息
	public static String GET_MESSAGE_CENTER_POINT_URL = "attendances/getAttendanceMsgV5";
	//获取消息中心系统通知
	public static String GET_MESSAGE_CENTER_SYSTEM_URL = "SystemMsgV4/getSystemMsgV5";
	/*******************************为掌握知识点接口开始****************************************/
	//进入班级（等待验证）
	public static String JOIN_CLASS_AUDIT_URL = "personcenter/inClassAuditV5";
	//获取密码安全等级
	public static String GET_PASSWORD_SECURITY_LEVEL_URL = "public/getSecurityLevel";
	//修改密码
	public static String UPDATE_PASSWORD_URL = "public/yxtUserPwdModifySynV5";
	//为掌握知识点
	public static String getStudyListInterface = "KnlgPoint/getKnlgPointListV5";
	//掌握改变状态
	public static String changeStateInterface = "KnlgPoint/changeGraspStateV5";
	/*********************************考试接口开始************************************/
	//考试列表家长端
	public static String getExamListParentDeatilInterface = "score/getSingleScoreByParentV5";
	//老师发送信息
	public static String sendMessageInterface = "send/sendMessageV5";
	//获取分组联系人
	public static String getGroupContact = "personcenter/getGroupV5";
	/**
	 * Differs from getGroupContact only in its last segment, so the caller chooses which server
	 * method it reaches by picking the field.
	 */
	public static String getGroupContact1 = "personcenter/getGroupV51";
	//老师消息中心详情
	public static String getMessageDetail = "MessageCenterV4/getMessageDetailV5";
	//考试详情
	public static String getExamDetail = "score/getTeaScoreListDetaiV5";
	//成绩排名曲线
	public static String getExampaimingDeatil = "score/getScoreListCurveV5";
	//习题接口
	public static String getXiTiInterface = "myResource/getPracticeTopicListV5";
	//删除习题
	public static String deleteExeciseInterface = "myResource/delMyResourceDetailV5";
	//举报
	public static String jubaoInterface = "reportCheckV4/addReportCheckV5";
	//上传习题
	public static String execiseUploadInterface = "myResource/savePracticeTopicV5";
	//获取习题详情
	public static String execiseDetailInterface = "myResource/getPracticeTopicInfoV5";
	//更改用户ID接口
	public static String changeUserIdInterface = "treadstone-ifc/info/user_id_account_info";
	//获取更多背景图片
	public static String GET_MY_SETTING_BACK_GROUND_IMG = "public/getClientBackgroundV5";
	/*******************************教学相关接口结束********************************************/

    /*视频云中心签名*/
    public static String GET_VIDEO_CENTER_SIGN_URL = "public/getJYYSignV5";
}
