/*
 * Integer codes for the what field of android.os.Handler messages shared across the app; each
 * value must stay unique so a handleMessage switch can tell them apart.
 */
package com.elvavik.vcareeu.utils;

/**
 * @description Handler常量
 */
public class HandlerStatus {
	// Handler常量状态
	public static final int START_LOADING = 1;// 启动控件
	public static final int STOP_LOADING = 2;// 关闭控件
	public static final int SUCCEED = 3;// 注册或查询成功
	/**
	 * GateWayDataRunnable posts FAILE, not this code, when its connect or read times out.
	 */
	public static final int TIMEROUT = 4;// Socket连接超时
	public static final int FAILE = 5;// 注册或查询失败
	/**
	 * Carries the same comment as SUCCEED but a distinct value, so handlers must check for it
	 * separately.
	 */
	public static final int COMPLETE = 6;// 注册或查询成功
	public static final int JSON_EXCEPTION = 7;// Json解析异常
	public static final int LOADING_LOCAL_CONFIG = 8;// 提示使用本地配置
	public static final int DATA_CHANGE = 9;// 本地配置使用后，更新下载
	public static final int INSTAILL = 10;// 安装新的apk
	public static final int ON_DOWNLOAD = 11;// 更新通知
	public static final int SOCKET_ERROR = 12;// Socket连接异常
	public static final int NON_UPDATE = 13;// 目前无新版本可以更新
	public static final int RUNNING = 14;// 更新异常
	public static final int PROGRESS = 15;// 进度加载
	public static final int GET_WEATHER = 16;// 获取天气
	public static final int REFRESH = 17;// 刷新
	public static final int CLEAR = 18;// 清除软件缓存
	public static final int SETTING = 19;// 提示设置密码
	public static final int PASSWORD = 20;// 密码匹配
	public static final int NETWORK_ERROR = 21;// 网络错误
	public static final int DATA_EXCEPTION = 22;// 数据错误

}
