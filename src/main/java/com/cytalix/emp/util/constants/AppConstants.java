/*
 * Gathers the app's shared storage keys, folder names, broadcast action names and size limits as
 * static fields that other classes read directly. The key fields are plain names for stored values
 * such as the login account, password, version and plugin flags. The folder fields are relative
 * paths that start and end with a slash, so a base directory can go before them and a file name
 * after them. Role codes are numeric strings, so a check against them needs string equality, e.g.
 * "4".equals(role), not a number. IS_LOGIN, SMART_CODE_INT_RESULT and access_token are not final,
 * so they act as process-wide state that any class can read and overwrite.
 */
package com.cytalix.emp.util.constants;

/**
 * Holds only static members and no instance state. Nothing here links IS_LOGIN to access_token, so
 * code that logs in or out has to set each one itself. Both start again at false and an empty
 * string whenever the class is loaded.
 */
public class AppConstants {

	/** 是否登录 */
    public static boolean IS_LOGIN = false;

    /** 登录名的KEY*/
    public static final String LOGIN_NAME_KEY = "user_account"; 
    /** 登录密码的KEY*/    
    public static final String LOGIN_PWD_KEY = "login_pwd"; 
    /** 用户登录的广播  action*/ 
    public static final String LOGIN_BROADCAST_ACTION = "com.cytalix.emp.login_action";
    
    /** 用户忽略更新的KEY  true 忽略 ; false不忽略 */     
    public static final String IS_IGNORE_UPDATE_KEY = "is_ignore_update_key";  
    
    /** 用户是否是教育云插件用户  key  */
    public static final String IS_PLUGIN_USER_KEY = "is_plugin_key";

    /** 返回结果码 */
    public static int SMART_CODE_INT_RESULT = 510;
    
    // 是手机需要出现返回主页面的button
	public final static String FORWARD_MAIN_FRAME = "com.cytalix.emp.forward_main_frame";
    
	/************************* SD根目录**************************************/
	public static final String SD_ROOT_FOLDER = "/emp/";
	/************************* 提供给云同步插件访问的根目录**************************************/
	public static final String SD_PLUGIN_FOLER  = "/emp/plugin/";
	
	/**
	 * Unlike most folder constants here, this one has no /emp/ prefix, so it names a folder
	 * directly under whatever base it is joined to. With slashes on both ends, root +
	 * "/plugin_temp/" + "a.apk" gives root/plugin_temp/a.apk with no doubled or missing separator.
	 */
	public static final String SD_PLUGIN_DOWNLOAD_TEMP = "/plugin_temp/";
	
	
	/** 拍照目录 */
	public static final String SD_TAKE_PHOTO_FOLDER = "/emp/camera_photo/";
	/** 点击删除头像后就删除缓存 */
	public static final String SD_IMAGE_CACHE = "image_cache";	
	/** 应用内拍照路径*/
	public static final String SD_SAVE_IMAGE_FILE_FORLDER = "/emp/file_save/";
	/** 存放动态图片的sd目录 */
	public static final String SD_ACTIVE_IMAGE_FOLDER = "/emp/activeImage/";
	/** 学校和家人/消息/图片...文件路径 */
	public static final String SD_INDEX_IMAGE_FOLDER = "/emp/indexImage/";
	/** 存放我的项目的背景目录 */
	public static final String SD_MY_BACKGROUND_FILE_DIR = "/emp/background/";
	/** 设置中，可以更改背景时，临时获取背景 */
	public static final String SD_SHARE_TEMP_FILE_DIR = "/emp/share_temp/";
	/** 升级安装包 */
	public static final String SD_UPDATE_FILE_DIR = "/emp/upd/";
	/** 记录崩溃日志 */
    public static final String SD_LOG_FOLDER = "/emp_log/";
    /**选取照片的暂时路径 */
    public static final String SD_TAKE_PHOTO_TEMP_FOLDER = "/emp/camera_photo_temp/";
    /** 发送短信的action */
	public final static String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	/** 接受到短信的action */
	public final static String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
	/** 记录版本号 */
	public static final String CURRENT_VERSION_KEY = "current_version_key";
	/** 记录忽略版本升级 */
	public static final String IS_IGNORE_UPDATE = "is_ignore_update";
	/**当版本升级完成时 ；value ture 升级完成；false 不更新*/
	public static final String IS_UPDATE_RESOURCE_KEY = "is_update_resource";
	/** 记录最新版本号的文件夹 */
	public static final String CURRENT_VERSION_FILE_NAME = "current_version";
	/**记录是否是插件版本key*/
	public static final String IS_PLUGIN_FILE_NAME = "is_plugin";
	/**记录版本升级更新完成*/
	public static final String IS_UPDATE_RESOURCE_FILE_NAME = "is_update_resource";
    /**记录首次使用的key */    
    public static final String IS_FIRST_FILE_NAME = "IS_FIRST_USE";
	/** 记录首次安装 */
	public final static String CROSS_PARAMS_FILE_NAME = "cross_params";
	/** 自动登录用的文件名称*/
	public static final String LOGIN_FILE_NAME = "v2shp_auto_login";
	/** 下载新版本缓存文件夹 */
    public static final String SD_NEW_VERSION_TEMP = "/emp/emp_download/";
	/** 新版本文件名称 */
	public final static String YXT_APK_NAME = "yxt.apk";	
	/**
	 * Final and absolute, so CommonURL.initRequestPath does not touch it, because that method only
	 * rewrites CommonURL.JAVA_INTERFACE_COMMON. It keeps the same host whatever base was chosen
	 * there.
	 */
	public final static String YXT_WEBSITE_URL = "http://www.school-portal.example";	

    /** SD卡（升级包安装提示）剩余空间提示. 30M */
    public static final int SD_INSTALL_FREE_SD = 30; 

    /** 插件安装额外添加的空间. 10M */
    public static final int PLUGIN_FREE_SD = 10;     
    
    /** 用户的账号*/
    public static final String USER_NAME = "USER_NAME";    

    /** 加密秘钥*/     
    public static final String DES_SECRET_KEY = "CHANGEME";
    
    /**授权的access_toke;调用授权接口用到*/  
    public static String access_token = "";
    
    /**存储当前用户的   user_id*/     
    public static final String USER_ID = "user_id";    

    /**存储上次选择的省份*/  
    public static final String LAST_CHOSEN_PROVINCE = "last_chosen_province";    
    /**上次的角色分类（监护人，老师）*/  
    public static final String LAST_ROLE_TYPE = "last_role_type";    
    /**上次的角色小分类（家长，学生...）*/  
    public static final String LAST_ROLE_SUBCLASS = "last_role_subclass";    
    
    /**角色分类*/  
    public static final String USER_ROLE = "userRole";    
    /** 监护人角色   家长 */
    public static final String USER_ROLE_PARENT ="4";
    /** 监护人角色   老师 */
    public static final String USER_ROLE_TEACHER ="3";
    /** 用户在线互动记录方式 */    
    public static final int RECORD_MODEL_JXHD = 100;
    /** 教师空间用户类型   学生 */
    public static final String USER_ROLE_STUDENT ="5";
    /** 角色身份（权限） crm */
    public static final String SYSTEM_USER_ROLE_CRM = "1";    
    /** 角色身份（权限）-教育云注册用户 */
    public static final String SYSTEM_USER_ROLE_REGISTER = "2";    
    
    /**跳到登陆页面后记录是否启用按钮  true 启用； false不启用*/  
    public static final String ENABLE_JUMP_BUTTONS = "enable_jump_buttons";    
    /** 地区编码 */
    public static final String LOGIN_AREA_CODE="loginAreaCode";
    /** 省编码 */
    public static final String LOGIN_PROVINCE_CODE="provinceCode"; 
    
    /** 分享域名*/
    public static final String SHARE_URL = "share.cloud-class.example";  
    /** 推广域名*/
    public static final String SHORT_DOWNLOAD_URL = "http://t.cn/Example";  
    /** share 广播*/  
    public static final String  SHARE_BROADCAST_ACTION = "com.cytalix.emp.share_action";  

    /** 播放页面的广播*/  
    public static final String  VIDEO_PLAYER_BROADCAST_ACTION = "com.cytalix.emp.video_player_action";     
    /** 设置和基本信息界面的  界面刷新的广播*/ 
    public static final String UPDATE_USER_INFO_BROADCAST_ACTION = "com.cytalix.emp.setting.update_user_info_action";
    /** 包名emp-pack */    
    public static final String EMP_PACK = "com.cytalix.emp.yxtplayer";
    
}
