/*
 * Collects shared constants in nested static classes: broadcast action strings, each built by
 * joining PACKAGE_NAME to a name, and small int codes for device settings, results and states.
 * There are no methods and no instance state. A sender and a receiver agree only when both use the
 * same field, because matching is by the exact string or number. The static final fields are
 * compile-time constants, so classes that use them hold copies of the values and must be
 * recompiled after a change here. Int codes repeat across nested classes (0 appears in many of
 * them), so a code has meaning only next to the class it is read against.
 */
package com.raltara.camera.util;

/**
 * Works only as a namespace: every member is a static nested class or a static field, and the
 * class declares no instance fields or methods.
 */
public class Constants {
	/**
	 * Every action string below starts with this prefix, so changing it renames all of them at
	 * once. A receiver that still listens for an old full string would stop matching.
	 */
	public static final String PACKAGE_NAME = "com.elvavik.vcareeu";
	/**
	 * This one puts a dot between prefix and name ("com.elvavik.vcareeu.P2P_CONNECT"). The Action and
	 * P2P strings do not.
	 */
	public static final String P2P_CONNECT = PACKAGE_NAME + ".P2P_CONNECT";
	
	/**
	 * Holds both broadcast action strings and small int codes. The strings join the prefix and the
	 * name with no separator, e.g. LOCAL_DEVICE_SEARCH_END is
	 * "com.elvavik.vcareeuLOCAL_DEVICE_SEARCH_END".
	 */
	public static class Action {
		// 本地设备搜索结束
		public static final String LOCAL_DEVICE_SEARCH_END = PACKAGE_NAME
				+ "LOCAL_DEVICE_SEARCH_END";
		// 切换帐号
		public static final String ACTION_SWITCH_USER = PACKAGE_NAME
				+ "ACTION_SWITCH_USER";
		// 退出程序
		public static final String ACTION_EXIT = PACKAGE_NAME + "ACTION_EXIT";
		//修改密码成功
		public static final String MODIFY_PASSWORD_SUCCESS = PACKAGE_NAME + "MODIFY_PASSWORD_SUCCESS";
		/**
		 * The suffix here is lowercase and dotted, so the full value is
		 * "com.elvavik.vcareeurefresh.contants". Match it through this constant, not by rebuilding it
		 * from the field name.
		 */
		public static final String REFRESH_CONTANTS = PACKAGE_NAME + "refresh.contants";
		/**
		 * The int codes in Action sit beside the action strings but are never joined to the
		 * prefix. Here they run 1 to 4 (EXIT_ADD_DEVICE 1, RADAR_SET_WIFI_FAILED 2,
		 * RADAR_SET_WIFI_SUCCESS 3, ADD_CONTACT_SUCCESS 4), so each one differs from the others in
		 * this class.
		 */
		public static final int EXIT_ADD_DEVICE = 1;
		
		//控制密码错误
		public static final String CONTROL_SETTING_PWD_ERROR = PACKAGE_NAME + "CONTROL_SETTING_PWD_ERROR";
		
		//获取好友状态
		public static final String GET_FRIENDS_STATE = PACKAGE_NAME + "GET_FRIENDS_STATE";  
		
		public static final int RADAR_SET_WIFI_FAILED = 2;
		public static final int RADAR_SET_WIFI_SUCCESS = 3;
		public static final String ACTION_COUNTRY_CHOOSE = PACKAGE_NAME + "ACTION_COUNTRY_CHOOSE";
		public static final int ADD_CONTACT_SUCCESS = 4;								// 添加联系人成功
		public static final String MONITOR_NEWDEVICEALARMING = PACKAGE_NAME + "MONITOR_NEWDEVICEALARMING";
		//变更远程布撤
		public static final String CHANGE_REMOTE_DEFENCE = PACKAGE_NAME + "CHANGE_REMOTE_DEFENCE";
		//刷新消息
		public static final String REFRESH_ALARM_MESSAGE = PACKAGE_NAME + "REFRESH_ALARM_MESSAGE";
		/**
		 * REFRESH_ALARM_MESSAGE, CHANGE_ALARM_MESSAGE and REFRESH_ALARM_RECORD are separate exact
		 * strings and nothing here groups them. Code that listens for more than one must name each
		 * one.
		 */
		public static final String CHANGE_ALARM_MESSAGE = PACKAGE_NAME + "CHANGE_ALARM_MESSAGE";
		public static final String REFRESH_ALARM_RECORD = PACKAGE_NAME + "REFRESH_ALARM_RECORD";
		public static final String REPEAT_LOADING_DATA = PACKAGE_NAME + "REPEAT_LOADING_DATA";
		public static final String REPLACE_BACK_MAINACTIVITY = PACKAGE_NAME + "REPLACE_BACK_MAINACTIVITY";
		//替换fragment
		public static final String REPLACE_FRAG = PACKAGE_NAME + "REPLACE_FRAG";
		//离开设备控制界面
		public static final String CONTROL_BACK = PACKAGE_NAME + "CONTROL_BACK";
		
		/**
		 * 设备设置
		 */
		public static final String ENTER_DEVICE_SETTING = PACKAGE_NAME + "ENTER_DEVICE_SETTING";	
		/**
		 * 设备回放
		 */
		public static final String ENTER_DEVICE_PLAY_BACK = PACKAGE_NAME + "ENTER_DEVICE_PLAY_BACK";	
		
	}
	/**
	 * Strings named after get and set operations, each PACKAGE_NAME joined to the name with no
	 * separator, as in Action. A RET_ string and its ACK_RET_ partner, such as RET_SET_WIFI and
	 * ACK_RET_SET_WIFI, are distinct values, so a handler matches only the one that the sender
	 * uses.
	 */
	public static class P2P{
		public static final String RET_GET_DEVICE_INFO = PACKAGE_NAME+"RET_GET_DEVICE_INFO";							//获取设备信息
		public static final String RET_GET_TIME = PACKAGE_NAME+"RET_GET_TIME";											//获取设备的系统当前时间
		public static final String RET_GET_VIDEO_VOLUME = PACKAGE_NAME+"RET_GET_VIDEO_VOLUME";							//返回获取视频音量
		public static final String RET_GET_RECORD_TYPE = PACKAGE_NAME+"RET_GET_RECORD_TYPE";							//获取录像方式
		public static final String RET_GET_RECORD_TIME = PACKAGE_NAME+"RET_GET_RECORD_TIME";							//获取录像文件长度
		public static final String RET_GET_RECORD_PLAN_TIME = PACKAGE_NAME+"RET_GET_RECORD_PLAN_TIME";				//获取定时录像时间段
		public static final String RET_GET_PRE_RECORD = PACKAGE_NAME+"RET_GET_PRE_RECORD";								//回传时返回预录像
		public static final String RET_GET_REMOTE_RECORD = PACKAGE_NAME+"RET_GET_REMOTE_RECORD";						//返回查询远程录像
		public static final String RET_GET_MOTION = PACKAGE_NAME+"RET_GET_MOTION";										//返回获取移动侦测
		public static final String RET_GET_MOTION_SENS = PACKAGE_NAME+"RET_GET_MOTION_SENS";							//返回获取移动侦测灵敏度
		public static final String RET_GET_VIDEO_FORMAT = PACKAGE_NAME+"RET_GET_VIDEO_FORMAT";							//返回to命令获取视频格式
		public static final String RET_GET_ALARM_EMAIL_WITHSMTP = PACKAGE_NAME+"RET_GET_ALARM_EMAIL_WITHSMTP";
		public static final String RET_GET_SD_CARD_CAPACITY = PACKAGE_NAME+"RET_GET_SD_CARD_CAPACITY";				//返回to命令获取sd卡容量
		public static final String RET_GET_BUZZER = PACKAGE_NAME+"RET_GET_BUZZER";										//返回to命令获取报警输出同时关联蜂鸣器
		public static final String RET_GET_NET_TYPE = PACKAGE_NAME+"RET_GET_NET_TYPE";									//返回to命令获取建立的是有线还是无线
		public static final String RET_GET_WIFI = PACKAGE_NAME+"RET_GET_WIFI";											//返回to命令获取WIFI信息
		public static final String RET_GET_ALARM_EMAIL = PACKAGE_NAME+"RET_GET_ALARM_EMAIL";							//返回to命令获取邮件
		public static final String RET_GET_BIND_ALARM_ID = PACKAGE_NAME+"RET_GET_BIND_ALARM_ID";						//返回to命令获取绑定设备
		public static final String RET_DEVICE_NOT_SUPPORT = PACKAGE_NAME+"RET_DEVICE_NOT_SUPPORT";						//返回设备不支持某项处理
		public static final String RET_SET_DEVICE_PASSWORD = PACKAGE_NAME+"RET_SET_DEVICE_PASSWORD";					//返回设置设备密码
		public static final String RET_SET_RECORD_TYPE = PACKAGE_NAME+"RET_SET_RECORD_TYPE";							//设置录像方式
		public static final String RET_SET_RECORD_TIME = PACKAGE_NAME+"RET_SET_RECORD_TIME";							//设置录像长度
		public static final String RET_SET_RECORD_PLAN_TIME = PACKAGE_NAME+"RET_SET_RECORD_PLAN_TIME";				//设置定时录像时间段
		public static final String RET_SET_PRE_RECORD = PACKAGE_NAME+"RET_SET_PRE_RECORD";								//设置预录像
		public static final String RET_SET_REMOTE_RECORD = PACKAGE_NAME+"RET_SET_REMOTE_RECORD";						//设置远程录像
		public static final String RET_SET_ALARM_EMAIL = PACKAGE_NAME+"RET_SET_ALARM_EMAIL";							//设置邮件
		public static final String RET_SET_VIDEO_VOLUME = PACKAGE_NAME+"RET_SET_VIDEO_VOLUME";							//设备音量
		public static final String RET_SET_PRESETMOTOROS = PACKAGE_NAME+"RET_SET_PRESETMOTOROS";						//设置预置点
		public static final String RET_GET_PRESETMOTOROS = PACKAGE_NAME+"RET_GET_PRESETMOTOROS";						//查询预置点
		public static final String RET_TOSEE_PRESETMOTOROS = PACKAGE_NAME+"RET_TOSEE_PRESETMOTOROS";					//查看预置点
		public static final String RET_DELETE_PRESETMOTOROS = PACKAGE_NAME+"RET_DELETE_PRESETMOTOROS";					//删除预置点
		public static final String ACK_RET_SET_MOTION = PACKAGE_NAME+"ACK_RET_SET_MOTION";								//设置移动侦测
		public static final String ACK_RET_SET_RECORD_PLAN_TIME = PACKAGE_NAME+"ACK_RET_SET_RECORD_PLAN_TIME";		//设置定时录像时间段
		public static final String ACK_RET_SET_TIME_ZONE = PACKAGE_NAME+"ACK_RET_SET_TIME_ZONE";						//设置时区
		public static final String ACK_RET_SET_PRE_RECORD = PACKAGE_NAME+"ACK_RET_SET_PRE_RECORD";					//设置预录像
		public static final String ACK_RET_SET_NET_TYPE = PACKAGE_NAME+"ACK_RET_SET_NET_TYPE";						//设置有线还是无线连接
		public static final String ACK_RET_SET_BIND_ALARM_ID = PACKAGE_NAME+"ACK_RET_SET_BIND_ALARM_ID";				//添加外部设备联动状态
		public static final String ACK_RET_GET_BIND_ALARM_ID = PACKAGE_NAME+"ACK_RET_GET_BIND_ALARM_ID";				//查询外部设备联动
		public static final String ACK_RET_GET_ALARM_EMAIL = PACKAGE_NAME+"ACK_RET_GET_ALARM_EMAIL";					//查询报警邮箱
		public static final String ACK_RET_SET_WIFI = PACKAGE_NAME+"ACK_RET_SET_WIFI";									//设置WIFI
		/**
		 * The value's suffix is ACK_GET_SET_WIFI, not the field name, though it still differs from
		 * every other string here. Compare against this field rather than rebuilding the string
		 * from the name.
		 */
		public static final String ACK_RET_GET_WIFI = PACKAGE_NAME+"ACK_GET_SET_WIFI";
		public static final String P2P_ACCEPT = PACKAGE_NAME+"P2P_ACCEPT";												//p2p接受
		public static final String P2P_REJECT = PACKAGE_NAME+"P2P_REJECT";												//p2p拒接
		public static final String P2P_READY = PACKAGE_NAME+"P2P_READY";												//p2p准备状态
		public static final String ACK_RET_SET_INIT_PASSWORD = PACKAGE_NAME+"ACK_RET_SET_INIT_PASSWORD";				//SET_INIT_PASSWORD的返回
		public static final String RET_SET_INIT_PASSWORD = PACKAGE_NAME+"RET_SET_INIT_PASSWORD";
		public static final String ACK_RET_CHECK_PASSWORD = PACKAGE_NAME+"ACK_RET_CHECK_PASSWORD";					//返回CHECK_PASSWORD
		public static final String ACK_VRET_SET_IMAGEREVERSE = PACKAGE_NAME+"ACK_VRET_SET_IMAGEREVERSE";				//摄像头翻转
		/**
		 * The suffix is mixed case. String comparison is case-sensitive, so only the exact text
		 * ACK_vRetSetNpcSettingsMotionSens after the prefix matches.
		 */
		public static final String ACK_vRetSetNpcSettingsMotionSens = PACKAGE_NAME+"ACK_vRetSetNpcSettingsMotionSens";// 设置移动侦测灵敏度
		public static final String RET_SET_VISITOR_DEVICE_PASSWORD = PACKAGE_NAME+"RET_SET_VISITOR_DEVICE_PASSWORD";		//参数返回访客密码的返回
		public static final String ACK_RET_SET_VISITOR_DEVICE_PASSWORD = PACKAGE_NAME+"ACK_RET_SET_VISITOR_DEVICE_PASSWORD";		//访客密码	
		/**
		 * The suffix is spelled VISTOR, matching this field's name but not the VISITOR spelling of
		 * the two strings above. Reach it through this field.
		 */
		public static final String RET_GET_VISTOR_PASSWORD = PACKAGE_NAME+"RET_GET_VISTOR_PASSWORD";
		public static final String ACK_RET_SET_DEVICE_PASSWORD = PACKAGE_NAME+"ACK_RET_SET_DEVICE_PASSWORD";		//设置设备密码
		
		public static final String RET_CHECK_DEVICE_UPDATE = PACKAGE_NAME+"RET_CHECK_DEVICE_UPDATE";  //返回检查设备升级
		public static final String RET_DO_DEVICE_UPDATE = PACKAGE_NAME+"RET_DO_DEVICE_UPDATE";  //执行设备升级
		public static final String RET_CANCEL_DEVICE_UPDATE = PACKAGE_NAME+"RET_CANCEL_DEVICE_UPDATE"; //取消升级
		
		public static final String RET_GET_SD_CARD_FORMAT = PACKAGE_NAME+"RET_GET_SD_CARD_FORMAT"; //sd卡格式化返回
		
		/**
		 * These are the ACK_ forms of the three device-update strings above. Each is a separate
		 * value from its RET_ partner.
		 */
		public static final String ACK_RET_CHECK_DEVICE_UPDATE = PACKAGE_NAME+"ACK_RET_CHECK_DEVICE_UPDATE";  
		public static final String ACK_RET_DO_DEVICE_UPDATE = PACKAGE_NAME+"ACK_RET_DO_DEVICE_UPDATE";  
		public static final String ACK_RET_CANCEL_DEVICE_UPDATE = PACKAGE_NAME+"ACK_RET_CANCEL_DEVICE_UPDATE";
		
		/**
		 * This string differs from RET_GET_SD_CARD_FORMAT only by its first word. The two never
		 * match each other.
		 */
		public static final String ACK_GET_SD_CARD_FORMAT = PACKAGE_NAME+"ACK_GET_SD_CARD_FORMAT";    //sd卡格式化
		public static final String ACK_GET_SD_CARD_CAPACITY = PACKAGE_NAME+"ACK_GET_SD_CARD_CAPACITY";
		
		public static final String GET_PREPOINT_SURPPORTE = PACKAGE_NAME+"GET_PREPOINT_SURPPORTE";    //是否支持预置点
		
		public static final String PLAYBACK_CHANGE_STATE = PACKAGE_NAME + "PLAYBACK_CHANGE_STATE";
		public static final String PLAYBACK_CHANGE_SEEK = PACKAGE_NAME + "PLAYBACK_CHANGE_SEEK";
		public static final String RET_GET_DEFENCE_AREA_NAME = PACKAGE_NAME + "RET_GET_DEFENCE_AREA_NAME";
		public static final String RET_SET_DEFENCE_AREA_NAME = PACKAGE_NAME + "RET_SET_DEFENCE_AREA_NAME";
		public static final String RET_GET_VIDEO_COLOR_SWITCH = PACKAGE_NAME + "RET_GET_VIDEO_COLOR_SWITCH";
		public static final String RET_SET_VIDEO_COLOR_SWITCH = PACKAGE_NAME + "RET_SET_VIDEO_COLOR_SWITCH";
		
		public static final String RET_GET_PLAYBACK_FILES = PACKAGE_NAME + "RET_GET_PLAYBACK_FILES";
 
		public static final String DELETE_BINDALARM_ID = PACKAGE_NAME + "DELETE_BINDALARM_ID";
		
		public static final String ACK_RET_GET_PLAYBACK_FILES = PACKAGE_NAME + "ACK_RET_GET_PLAYBACK_FILES";
		public static final String ACK_RET_PRESET_POS = PACKAGE_NAME + "ACK_RET_PRESET_POS";
		
		public static final String ACK_RET_GET_TIME = PACKAGE_NAME + "ACK_RET_GET_TIME";
		public static final String ACK_RET_SET_TIME = PACKAGE_NAME + "ACK_RET_SET_TIME";
		public static final String ACK_RET_GET_NPC_SETTINGS = PACKAGE_NAME + "ACK_RET_GET_NPC_SETTINGS";
		public static final String ACK_RET_GET_DEVICE_INFO = PACKAGE_NAME + "ACK_RET_GET_DEVICE_INFO";
		public static final String ACK_RET_SET_ALARM_EMAIL = PACKAGE_NAME + "ACK_RET_SET_ALARM_EMAIL";
		public static final String ACK_RET_SET_BUZZER = PACKAGE_NAME + "ACK_RET_SET_BUZZER";
		public static final String ACK_RET_SET_RECORD_TIME = PACKAGE_NAME + "ACK_RET_SET_RECORD_TIME";
		public static final String ACK_RET_SET_RECORD_TYPE = PACKAGE_NAME + "ACK_RET_SET_RECORD_TYPE";
		public static final String ACK_RET_SET_VIDEO_FORMAT = PACKAGE_NAME + "ACK_RET_SET_VIDEO_FORMAT";
		public static final String ACK_RET_SET_VIDEO_VOLUME = PACKAGE_NAME + "ACK_RET_SET_VIDEO_VOLUME";
		
		/**
		 * These RET_SET_ strings pair with the ACK_RET_SET_ strings above, for example
		 * RET_SET_BUZZER with ACK_RET_SET_BUZZER and RET_SET_TIME with ACK_RET_SET_TIME.
		 */
		public static final String RET_SET_MOTION = PACKAGE_NAME + "RET_SET_MOTION";
		public static final String RET_SET_MOTION_SENS = PACKAGE_NAME + "RET_SET_MOTION_SENS";
		public static final String RET_SET_VIDEO_FORMAT = PACKAGE_NAME + "RET_SET_VIDEO_FORMAT";
		public static final String RET_SET_BUZZER = PACKAGE_NAME + "RET_SET_BUZZER";
		public static final String RET_SET_NET_TYPE = PACKAGE_NAME + "RET_SET_NET_TYPE";
		public static final String RET_SET_WIFI = PACKAGE_NAME + "RET_SET_WIFI";
		public static final String RET_SET_BIND_ALARM_ID = PACKAGE_NAME + "RET_SET_BIND_ALARM_ID";
		public static final String RET_SET_TIME = PACKAGE_NAME + "RET_SET_TIME";
		public static final String RET_SET_REMOTE_DEFENCE = PACKAGE_NAME + "RET_SET_REMOTE_DEFENCE";
		public static final String RET_GET_TIME_ZONE = PACKAGE_NAME + "RET_GET_TIME_ZONE";
		
		//设置探头红外灯
		public static final String RET_GET_LIGHT_CONTROL_SETTING= PACKAGE_NAME + "RET_GET_LIGHT_CONTROL_SETTING";
		public static final String  RET_SETTING_LIGHT_CONTROL= PACKAGE_NAME + "RET_SETTING_LIGHT_CONTROL";

		public static final String RET_SETPIRLIGHT= PACKAGE_NAME + "RET_SETPIRLIGHT";
		public static final String RET_GET_IMAGE_REVERSE= PACKAGE_NAME + "RET_GET_IMAGE_REVERSE";
		public static final String RET_GET_REMOTE_DEFENCE= PACKAGE_NAME + "RET_GET_REMOTE_DEFENCE";
		public static final String RET_GET_IS_PRESETMOTOROS= PACKAGE_NAME + "RET_GET_IS_PRESETMOTOROS";
		
		/**
		 * RET_GET_ALLARMIMAGE is a prefix of RET_GET_ALLARMIMAGE_PROGRESS. A startsWith test would
		 * catch both, so telling them apart needs exact equality.
		 */
		public static final String RET_GET_ALLARMIMAGE= PACKAGE_NAME + "RET_GET_ALLARMIMAGE";
		public static final String RET_GET_ALLARMIMAGE_PROGRESS = PACKAGE_NAME + "RET_GET_ALLARMIMAGE_PROGRESS";
	}
	/**
	 * Consecutive codes 0 to 2 for the ways a device is added. They fit a switch or a three-entry
	 * array index directly.
	 */
	public static class AddDeviceMethod{
		public static final int LAN_ADD = 0;
		public static final int WIFI_METHOD = 1;
		public static final int WIRE_METHOD = 2;
	}
	
	/**
	 * Uses the same numbers 0 to 2 as AddDeviceMethod. A value from one of these classes means
	 * nothing in the other and must not be passed across.
	 */
	public static class P2P_TYPE{
		public static final int P2P_TYPE_CALL = 0;
		public static final int P2P_TYPE_MONITOR = 1;
		public static final int P2P_TYPE_PLAYBACK = 2;	
	}
	
	/**
	 * Groups int codes per device setting. Most nested classes define SETTING_SUCCESS as 0, and
	 * every on/off pair uses 1 for on and 0 for off. A returned 0 therefore reads as success in
	 * one context and as off in another.
	 */
	public static class P2P_SET{
		
		  /**
		   * Four codes from 9996 to 9999, declared out of numeric order. Every other int code in
		   * this file lies between -1 and 255, so one int can carry either an ack result or a
		   * setting value without the two overlapping.
		   */
		  public static class ACK_RESULT{
			  public static final int ACK_PWD_ERROR = 9999;  //密码错误
			  public static final int ACK_SUCCESS = 9997;  //操作成功
			  public static final int ACK_INSUFFICIENT_PERMISSIONS = 9996;  //权限不足
			  public static final int ACK_NET_ERROR = 9998;  //网络错误
			  
		  }
		  
		  /**
		   * ALARM_SWITCH_OFF and SETTING_SUCCESS are both 0 here. Only the context of the call
		   * tells a switch state apart from a success result.
		   */
		  public static class REMOTE_DEFENCE_SET{
			  public static final int ALARM_SWITCH_ON = 1;  //布防
			  public static final int ALARM_SWITCH_OFF = 0;  //撤防
			  //返回成功
			  public static final int SETTING_SUCCESS = 0; 
			  
		  }
		  
		  public static class DEVICE_PASSWORD_SET{
			  //返回成功
			  public static final int SETTING_SUCCESS = 0; 
			  
		  }

		  public static class DEVICE_TIME_SET{
			  //返回成功
			  public static final int SETTING_SUCCESS = 0; 
			  
		  }
		  
		  /**
		   * NTSC is 0 and PAL is 1, the reverse of the order they are declared in.
		   */
		  public static class VIDEO_FORMAT_SET{
			  public static final int VIDEO_FORMAT_PAL = 1;
			  public static final int VIDEO_FORMAT_NTSC = 0;
			  //返回成功
			  public static final int SETTING_SUCCESS = 0; 
			  
		  }
		  
		  public static class VIDEO_VOLUME_SET{
			  //返回成功
			  public static final int SETTING_SUCCESS = 0; 
			  
		  }
		  
		  public static class DEVICE_VISITOR_PASSWORD_SET{
			  //返回成功
			  public static final int SETTING_SUCCESS = 0; 
			  
		  }
		  
		  /**
		   * Wired is 0 and Wi-Fi is 1. AddDeviceMethod numbers its methods differently
		   * (WIFI_METHOD 1, WIRE_METHOD 2), so converting between the two classes by value gives
		   * the wrong one.
		   */
		  public static class NET_TYPE_SET{
			  public static final int NET_TYPE_WIRED = 0;
			  public static final int NET_TYPE_WIFI = 1;

			  //返回成功
			  public static final int SETTING_SUCCESS = 0; 
			  
		  }
		  
		  public static class WIFI_SET{
			  
			  //返回成功
			  public static final int SETTING_SUCCESS = 0; 
			  
		  }
		  
		  public static class BIND_ALARM_ID_SET{
			  
			  //返回成功
			  public static final int SETTING_SUCCESS = 0; 
			  
		  }
		  
		  
		  
		  public static class MOTION_SET{
			  public static final int MOTION_DECT_ON = 1;
			  public static final int MOTION_DECT_OFF = 0;
			  /**
			   * 0xff is 255, outside the 0/1 on/off range. It can therefore be read in the same
			   * field as the switch state without being taken for on or off.
			   */
			  public static final int NOT_SUPPORT = 0xff;  //不支持改项操作
			  //返回成功
			  public static final int SETTING_SUCCESS = 0; 
			  
		  }
		  
		  /**
		   * Each on-code equals its number of minutes: 2 is two minutes and 3 is three.
		   * BUZZER_SWITCH_OFF shares the value 0 with SETTING_SUCCESS.
		   */
		  public static class BUZZER_SET{
			  public static final int BUZZER_SWITCH_ON_ONE_MINUTE = 1;
			  public static final int BUZZER_SWITCH_ON_TWO_MINUTE = 2;
			  public static final int BUZZER_SWITCH_ON_THREE_MINUTE = 3;

			  public static final int BUZZER_SWITCH_OFF = 0;
			  
			  //返回成功
			  public static final int SETTING_SUCCESS = 0; 
			  	
			   
		  }
		
		  public static class ALARM_EMAIL_SET{
			  //返回成功
			  public static final int SETTING_SUCCESS = 0; 
			   
		  }
		  /**
		   * Codes 0 to 2 in declaration order. RECORD_TYPE_MANUAL and SETTING_SUCCESS are both 0.
		   */
		  public static class RECORD_TYPE_SET{
			  public static final int RECORD_TYPE_MANUAL = 0;
			  public static final int RECORD_TYPE_ALARM= 1;
			  public static final int RECORD_TYPE_TIMER= 2;
			  
			  //返回成功
			  public static final int SETTING_SUCCESS = 0; 
			   
		  }
		  /**
		   * Unlike BUZZER_SET, these codes start at zero, so a code is the minutes minus one.
		   * RECORD_TIME_THREE_MINUTE is 2, and a code of 1 means two minutes.
		   * RECORD_TIME_ONE_MINUTE shares 0 with SETTING_SUCCESS.
		   */
		  public static class RECORD_TIME_SET{
			  public static final int RECORD_TIME_ONE_MINUTE = 0;
			  public static final int RECORD_TIME_TWO_MINUTE = 1;
			  public static final int RECORD_TIME_THREE_MINUTE = 2;
			  //返回成功
			  public static final int SETTING_SUCCESS = 0; 
			   
		  }
		  public static class RECORD_PLAN_TIME_SET{
			  //返回成功
			  public static final int SETTING_SUCCESS = 0; 
			   
		  }
		  public static class PRE_RECORD_SET{
			  //返回成功
			  public static final int SETTING_SUCCESS = 0;
			  public static final int PRE_RECORD_SWITCH_ON = 1;
			  public static final int PRE_RECORD_SWITCH_OFF = 0;
			   
		  }
		  
		  public static class REMOTE_RECORD_SET{
			  //返回成功
			  public static final int SETTING_SUCCESS = 0; 
			  public static final int RECORD_SWITCH_ON = 1;
			  public static final int RECORD_SWITCH_OFF = 0;
			   
		  }
		  //SD卡格式化
		  public static class SD_FORMAT{
			  /**
			   * Result codes are 80, 81, 82 and 0X67, which is 103 written in hex. This group,
			   * unlike most of the others, has no code equal to 0.
			   */
			  public static final int SD_CARD_SUCCESS = 80; 
			  public static final int SD_CARD_FAIL = 81;
			  public static final int SD_NO_EXIST = 82;
			  public static final int BEING_VIDEO = 0X67;//正在录像
		  }
		  
		  //设备固件升级
		  public static class DEVICE_UPDATE{
			  /**
			   * Codes are 1, 54, 72, 0, 58 and -1, not a sequence, so a range check cannot stand
			   * in for naming each one. UNKNOWN, noted as the default, is the only negative code
			   * in the file and so never collides with a reply value here.
			   */
			  public static final int HAVE_NEW_VERSION = 1;
			  public static final int IS_LATEST_VERSION = 54;
			  public static final int HAVE_NEW_IN_SD = 72;       //sd卡中是新固件，立即更新？
			  public static final int DO_UPDATE_SUCCESS = 0;
			  public static final int OTHER_WAS_CHECKING = 58;    //其他人正在检查
			  public static final int UNKNOWN = -1;            //默认值
		  }
	}
	
	
/**
 * OFFLINE 0 and ONLINE 1 follow the same 0/1 pattern as the on/off pairs above.
 */
public static class DeviceState{
	public static final int OFFLINE = 0;
	public static final int ONLINE = 1;
}
/**
 * DEFENCE_STATE_OFF 0 and DEFENCE_STATE_ON 1 match ALARM_SWITCH_OFF 0 and ALARM_SWITCH_ON 1 in
 * REMOTE_DEFENCE_SET, so a switch value keeps its number here. Values 2 to 5 are extra states that
 * REMOTE_DEFENCE_SET has no code for.
 */
public static class DefenceState{
	public static final int DEFENCE_STATE_OFF = 0;
	public static final int DEFENCE_STATE_ON = 1;
	public static final int DEFENCE_STATE_LOADING = 2;
	public static final int DEFENCE_STATE_WARNING_PWD = 3;
	public static final int DEFENCE_STATE_WARNING_NET = 4;
	public static final int DEFENCE_NO_PERMISSION = 5;
}
/**
 * Consecutive codes 0 to 3, with UNKNOW last at 3 rather than at 0 or -1.
 */
public static class DeviceFlag{
	public static final int UNSET_PASSWORD = 0;
	public static final int ALREADY_SET_PASSWORD = 1;
	public static final int AP_MODE = 2;
	public static final int UNKNOW = 3;
	
}
public static class SettingConfig{
	public static final int SETTING_CLICK_TIME_DELAY = 0;
}
/**
 * These fields are not final, unlike the rest of the file, so they are not compile-time constants.
 * They cannot serve as switch case labels, callers read them at run time instead of holding
 * copies, and any code can reassign them.
 */
public static class DeviceType{
	public static int DT_ZY = 0;
	public static int DT_HS = 1;
}
public static class APmodeState{
	public static final int LINK = 0;
	public static final int UNLINK = 1;
	public static final int NO_SEARCH = 2;
}

public static class LoginType{
	public static final int PHONE = 0;
	public static final int EMAIL = 1;
}

/**
 * NO 0 and YES 1 follow the same 0/1 pattern as the on/off pairs and DeviceState.
 */
public static class SurportPrepoint{
	public static final int NO = 0;
	public static final int YES = 1;
}
}
