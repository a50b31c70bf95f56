/*
 * Builds and sends the app's signed form POST requests to its backend. Each public method fills a
 * HashMap with the fields for one endpoint and encodes it through StringTool. It then signs that
 * encoding with getVCode, adds the result as vcode, re-encodes the map and hands the body to a new
 * POST HttpRequest before calling connect. Every request is built with the HttpResponseListener
 * held by the one shared instance from instean, plus a per-endpoint integer. Because the listener
 * is read when each request is built, setListener must come before the request calls. Most
 * endpoints also expect a sid the caller already holds.
 */
package com.elvavik.vcareeu.http;

import android.content.Context;
import android.util.Log;

import com.elvavik.vcareeu.utils.MD5Util;
import com.elvavik.vcareeu.utils.StringTool;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求
 */
public class ConnetionTools {
	/**
	 * Shared instance, created on the first instean call and returned to every later caller. All
	 * callers therefore share one listener field.
	 */
	private static ConnetionTools connetion;
	/**
	 * Listener passed to each HttpRequest as it is built. HttpRequest receives the reference
	 * itself, so changing this field later does not alter requests already constructed.
	 */
	private HttpResponseListener response;

	/**
	 * Returns the existing instance if there is one; otherwise it creates and stores a new one.
	 */
	public static ConnetionTools instean(Context c) {
		if (connetion != null) {
			return connetion;
		}
		connetion = new ConnetionTools();
		return connetion;
	}

	/**
	 * Stores the listener for all later requests and returns the static shared instance, so a
	 * chain such as instean(c).setListener(l).login(mac, c) works. If this is called with null,
	 * each later request is built with a null listener.
	 */
	public ConnetionTools setListener(HttpResponseListener l) {
		this.response = l;
		return connetion;
	}

	/**
	 *注册
	 * @param phoneMac手机MAC地址
	 * @param gwMac主机MAC地址
	 * @param gwName主机名,如果为空，则gwMAC的后2位加上ADP
	 * @param gwSsid手机连接到主机的SSID
	 * @param gwIp手机连接到主机的IP
	 * @param tel手机号码
	 */
	public void register(String phoneMac, String gwMac, String gwName, String gwSsid, String gwIp, String tel) {
		// Six-field registration. It follows the common pattern: encode, sign, add vcode,
		// re-encode, post. It is the only method that also calls setTime(5).
		String url = "http://203.0.113.10/api.php/member/create";
		// Both register overloads pass the integer 1 here, so they hand HttpRequest the same tag.
		HttpRequest request = new HttpRequest(url, response,
				1);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**手机MAC*/
		map.put("phonemac", phoneMac);
		/**主机MAC*/
		map.put("gwmac", gwMac);
		/**主机名*/
		map.put("gwname", gwName);
		/**主机SSID*/
		map.put("gwssid", gwSsid);
		/**主机IP*/
		map.put("gwip", gwIp);
		/**手机号码*/
		map.put("tel", tel);
		// This first encoding exists only as the input to the signature. vcode is not in the map
		// yet, so the digest covers every other field but not itself.
		String b = StringTool.insteans().getRequestData(map, "utf-8")
				.toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		// The map is re-encoded after vcode is added. Posting the earlier b would send the request
		// without its signature.
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		// Calls setTime with 5; no other method calls setTime, so every other request relies on
		// HttpRequest's own default.
		request.setTime(5);
		// connect comes last, so the method, body and time are all set on the request before it
		// runs.
		request.connect();
	}
	
	/**
	 *注册
	 * @param phoneMac手机MAC地址
	 * @param gwMac主机MAC地址
	 * @param gwName主机名,如果为空，则gwMAC的后2位加上ADP
	 * @param tel手机号码
	 */
	public void register(String phoneMac, String gwMac, String gwName, String tel) {
		// Shorter registration to the same endpoint with the same integer. It leaves out gwssid
		// and gwip, and it never calls setTime.
		String url = "http://203.0.113.10/api.php/member/create";
		HttpRequest request = new HttpRequest(url, response,
				1);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**手机MAC*/
		map.put("phonemac", phoneMac);
		/**主机MAC*/
		map.put("gwmac", gwMac);
		/**主机名*/
		map.put("gwname", gwName);
		/**手机号码*/
		map.put("tel", tel);
		String b = StringTool.insteans().getRequestData(map, "utf-8")
				.toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}

	/**
	 * 登陆
	 * @param phoneMac手机MAC地址
	 * @param act
	 */
	public void login(String phoneMac, Context act) {
		// Login sends only the phone MAC and the app's package name, the latter under the key
		// pushtype. The Context is used for nothing but getPackageName.
		String url = "http://203.0.113.10/api.php/member/login";
		HttpRequest request = new HttpRequest(url, response,
				2);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**手机MAC*/
		map.put("phonemac", phoneMac);
		/**包名*/
		map.put("pushtype", act.getPackageName());
		// Unlike most methods, b is never reassigned after signing. It therefore still holds the
		// unsigned body when it is logged below.
		String b = StringTool.insteans().getRequestData(map, "utf-8")
				.toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		// The signed body is encoded inline and posted without being stored. That is why the log
		// line shows a body without vcode.
		request.setPostData(StringTool.insteans().getRequestData(map, "utf-8").toString());
		// Logs the encoded phonemac and pushtype fields at error level before connecting. The
		// vcode is not included in what is logged.
		Log.e("login", "----====" + b);
		request.connect();
	}

	/**
	 * 公告列表
	 * @param sid应登录成功后取得
	 * @param offset
	 * @param count
	 */
	public void notice(String sid, String offset, String count) {
		// Paged notice list. offset and count are strings passed through unchanged; for example
		// "0" and "10" are both signed and posted as text.
		String url = "http://203.0.113.10/api.php/system/notice";
		HttpRequest request = new HttpRequest(url, response,
				3);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**应登录成功后取得*/
		map.put("sid", sid);
		/**偏移*/
		map.put("offset", offset);
		/**每页数量*/
		map.put("count", count);
		String b = StringTool.insteans().getRequestData(map, "utf-8")
				.toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}

	/**
	 * 发送电影请求
	 * @param sid应登录成功后取得
	 * @param file文件名
	 * @param latitude发起方位置纬度
	 * @param longitude发起方位置经度
	 */
	public void sendMsg(String sid, String file, String latitude, String longitude) {
		// Posts a file name and the sender's position. Latitude and longitude arrive as strings
		// and are neither parsed nor checked here.
		String url = "http://203.0.113.10/api.php/member/sendsvideo";
		HttpRequest request = new HttpRequest(url, response,
				4);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**应登录成功后取得*/
		map.put("sid", sid);
		/**文件名*/
		map.put("file", file);
		/**发起方位置纬度*/
		map.put("latitude", latitude);
		/**发起方位置经度*/
		map.put("longitude", longitude);
		String b = StringTool.insteans().getRequestData(map, "utf-8")
				.toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}

	/**
	 * 主机设备列表
	 * @param sid应登录成功后取得
	 */
	public void listDevice(String sid) {
		// Device list for the session. The map holds only sid, so the signed body has just sid and
		// vcode.
		String url = "http://203.0.113.10/api.php/member/gwlist";
		HttpRequest request = new HttpRequest(url, response,
				5);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**应登录成功后取得*/
		map.put("sid", sid);
		String b = StringTool.insteans().getRequestData(map, "utf-8")
				.toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}
	/**
	 * 删除主机
	 * @param sid应登录成功后取得
	 * @param gwMac主机MAC
	 */
	public void delHostDevice(String gwMac, String sid) {
		// The parameter order is gwMac then sid, the reverse of most methods here. Both are
		// Strings, so swapped arguments compile without error. Integer 37.
		String url = "http://203.0.113.10/api.php/gw/del";
		HttpRequest request = new HttpRequest(url, response,
				37);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**应登录成功后取得*/
		map.put("sid", sid);
		/**主机MAC*/
		map.put("gwmac", gwMac);
		String b = StringTool.insteans().getRequestData(map, "utf-8")
				.toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}

	/**
	 * 设备类型
	 * @param sid应登录成功后取得
	 * @param gwId设备ID
	 */
	public void listDeviceType(String sid, String gwId) {
		// Requests device types for one gateway id; integer 6.
		String url = "http://203.0.113.10/api.php/gw/stdtype";
		HttpRequest request = new HttpRequest(url, response,
				6);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**设备ID*/
		map.put("gwid", gwId);
		/**应登录成功后取得*/
		map.put("sid", sid);
		String b = StringTool.insteans().getRequestData(map, "utf-8")
				.toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}

	/**
	 * 
	 * @param sid应登录成功后取得
	 * @param gwId主机ID
	 * @param type设备类型
	 */
	public void listDeviceBelow(String sid, String gwId, String type) {
		// Same endpoint and the same three fields as listDeviceAll. Only the integer differs: 14
		// here.
		String url = "http://203.0.113.10/api.php/gw/std";
		HttpRequest request = new HttpRequest(url, response,
				14);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**设备ID*/
		map.put("gwid", gwId);
		/**应登录成功后取得*/
		map.put("sid", sid);
		/**设备类型*/
		map.put("type", type);
		String b = StringTool.insteans().getRequestData(map, "utf-8")
				.toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}
	
	/**
	 * 手机app用来显示查控的接口
	 * @param sid应登录成功后取得
	 * @param gwId主机ID
	 */
	public void listControl(String sid, String gwId) {
		// Fetches control data for one gateway id; integer 41.
		String url = "http://203.0.113.10/api.php/gw/control";
		HttpRequest request = new HttpRequest(url, response,
				41);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**设备ID*/
		map.put("gwid", gwId);
		/**应登录成功后取得*/
		map.put("sid", sid);
		String b = StringTool.insteans().getRequestData(map, "utf-8")
				.toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}

	/**
	 * 
	 * @param sid应登录成功后取得
	 * @param gwId主机ID
	 * @param type设备类型
	 */
	public void listDeviceAll(String sid, String gwId, String type) {
		// Builds a request identical to listDeviceBelow. The only difference is that it hands
		// HttpRequest 38 instead of 14.
		String url = "http://203.0.113.10/api.php/gw/std";
		HttpRequest request = new HttpRequest(url, response,
				38);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**设备ID*/
		map.put("gwid", gwId);
		/**应登录成功后取得*/
		map.put("sid", sid);
		/**设备类型*/
		map.put("type", type);
		String b = StringTool.insteans().getRequestData(map, "utf-8")
				.toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}

	/**
	 * 单个门磁详细信息接口
	 * @param sid应登录成功后取得
	 * @param gwId主机ID
	 */
	public void getSingleDeviceStatue(String sid, String gwId) {
		// Detail request for one gateway id, signed the same way; integer 7.
		String url = "http://203.0.113.10/api.php/gw/detail";
		HttpRequest request = new HttpRequest(url, response,
				7);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**设备ID*/
		map.put("gwid", gwId);
		/**应登录成功后取得*/
		map.put("sid", sid);
		String b = StringTool.insteans().getRequestData(map, "utf-8")
				.toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}

	/**
	 * 主机单个设备ID参数接口
	 * @param sid应登录成功后取得
	 * @param gwId主机ID
	 */
	public void getSingleGWConfig(String sid, String gwId) {
		// Sends gwid and sid with vcode; integer 8.
		String url = "http://203.0.113.10/api.php/";
		HttpRequest request = new HttpRequest(url, response,
				8);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**设备ID*/
		map.put("gwid", gwId);
		/**应登录成功后取得*/
		map.put("sid", sid);
		String b = StringTool.insteans().getRequestData(map, "utf-8")
				.toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}
	
	/**
	 * 获取报警记录
	 * @param sid应登录成功后取得
	 * @param gwId主机ID
	 * @param offset
	 * @param count
	 * @param queryTime最后一条记录ID（分页）
	 */
	public void getAlarmRecord(String sid, String gwId, String offset, String count, String queryTime) {
		// Alarm records with paging. querytime is always put into the map, even when null, and so
		// is offset and count; all are passed as strings.
		String url = "http://203.0.113.10/api.php/gw/alarm";
		HttpRequest request = new HttpRequest(url, response,
				9);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**设备ID*/
		map.put("gwid", gwId);
		/**应登录成功后取得*/
		map.put("sid", sid);
		// offset, count and querytime have no null guard, unlike the optional fields in log and
		// hintDown.
		map.put("offset", offset);
		map.put("count", count);
		map.put("querytime", queryTime);
		String b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}

	/**
	 * 获取报警记录
	 * @param sid应登录成功后取得
	 * @param gwId主机ID
	 * @param offset
	 * @param count
	 * @param queryTime最后一条记录ID（分页）
	 */
	public void getAlarmRecordByType(String sid, String gwId, String offset, String count, String type, String queryTime) {
		// Like getAlarmRecord with an extra type field and a different endpoint. It passes the
		// same integer 9 that getAlarmRecord uses.
		String url = "http://203.0.113.10/api.php/gw/alarmbytype";
		HttpRequest request = new HttpRequest(url, response,
				9);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**设备ID*/
		map.put("gwid", gwId);
		/**应登录成功后取得*/
		map.put("sid", sid);
		map.put("offset", offset);
		map.put("count", count);
		map.put("type", type);
		map.put("querytime", queryTime);
		String b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}

	/**
	 * 或取主机成员列表
	 * @param sid应登录成功后取得
	 * @param gwId主机ID
	 */
	public void getGWMember(String sid, String gwId) {
		// Member list for one gateway; integer 10.
		String url = "http://203.0.113.10/api.php/gw/members";
		HttpRequest request = new HttpRequest(url, response,
				10);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**设备ID*/
		map.put("gwid", gwId);
		/**应登录成功后取得*/
		map.put("sid", sid);
		String b = StringTool.insteans().getRequestData(map, "utf-8")
				.toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}

	/**
	 * 删除主机成员
	 * @param sid应登录成功后取得
	 * @param gwId主机ID
	 * @param memberid成员ID
	 */
	public void delGWMember(String sid, String gwId, String memberid) {
		// Removes one member, identified by memberid, from a gateway; integer 11.
		String url = "http://203.0.113.10/api.php/gw/delmember";
		HttpRequest request = new HttpRequest(url, response,
				11);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**设备ID*/
		map.put("gwid", gwId);
		/**应登录成功后取得*/
		map.put("sid", sid);
		/**成员ID*/
		map.put("memberid", memberid);
		String b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}

	/**
	 * 主机注册码接口
	 * @param addcode扫描到的二维码字符，可以是字符串，也可以是字符串数组，从第二个开始都是主机mac。如果是扫描到的二维码，则是url地址，后缀后6位是网关密码。如果是加密包含的mac，那么只有最后一个网关的密码是有效的。服务端需要将此二维码存储起来，这样别人才可以识别。仅在扫描二维码的时候用，如果添加时不是扫描二维码，则该字段为空
	 */
	public void getAddInfo( String addCode) {
		// Sends no sid. Besides the scanned code it always adds the fixed field version with the
		// value "new", and that field is covered by the signature.
		String url = "http://203.0.113.10/api.php/member/getaddinfo";
		HttpRequest request = new HttpRequest(url, response,
				29);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**二维码字符*/
		map.put("addcode", addCode);
		/**版本号*/
		map.put("version", "new");
		String b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}

	/**
	 * 主机地址接口，用来查询主机的具体地址，和查询天气用
	 * @param addr
	 * @param gwmac
	 */
	public void getAddress(String addr, String gwmac) {
		// Posts addr and gwmac with no sid; integer 32.
		String url = "http://203.0.113.10/api.php/gw/setaddress";
		HttpRequest request = new HttpRequest(url, response,
				32);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**地址*/
		map.put("addr", addr);
		/**主机MAC*/
		map.put("gwmac", gwmac);
		String b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}

	/**
	 * 添加主机成员
	 * @param sid应登录成功后取得
	 * @param code主机邀请码
	 */
	public void addGWMember( String sid,  String code, String phoneMac,  String tel, String name, String pw,Context context) {
		// The phone MAC, code, tel and name go under their own keys. The pw argument is sent under
		// the key no, and the package name under packetname. Integer 30.
		String url = "http://203.0.113.10/api.php/gw/addtogw";
		HttpRequest request = new HttpRequest(url, response, 30);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		map.put("phonemac", phoneMac);
		/**二维码字符(由公司生成)*/
		map.put("code", code);
		/**用户的手机号码*/
		map.put("tel", tel);
		/**主机用户名(本地生成)*/
		map.put("name", name);
		/**主机密码(由公司生成)*/
		map.put("no", pw);
		/**包名*/
		map.put("packetname", context.getPackageName());
		String b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}

	/**
	 * 主机邀请码
	 * @param sid应登录成功后取得
	 * @param gwId主机ID
	 * @param type邀请码类型
	 */
	public void getInviCode( String sid, String gwId, String type) {
		// Requests an invitation code of the given type for one gateway; integer 13.
		String url = "http://203.0.113.10/api.php/gw/code";
		HttpRequest request = new HttpRequest(url, response, 13);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**应登录成功后取得*/
		map.put("sid", sid);
		/**设备ID*/
		map.put("gwid", gwId);
		/**邀请码类型*/
		map.put("type", type);
		String b = StringTool.insteans().getRequestData(map, "utf-8")
				.toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}
	/**
	 * 提交到主机，参数下挂到主机
	 * @param gwid主机ID
	 * @param sid应登录成功后取得
	 * @param type下挂类型
	 * @param data下挂数据
	 */
	public void config( String gwid, String sid, String type, String data) {
		// data is an opaque string that is signed and posted as given. It goes to the same
		// endpoint as uploadPerson but also carries gwid and a required type. Integer 15.
		String url = "http://203.0.113.10/api.php/member/appsync";
		HttpRequest request = new HttpRequest(url, response,
				15);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**设备ID*/
		map.put("gwid", gwid);
		/**应登录成功后取得*/
		map.put("sid", sid);
		/**下挂类型*/
		map.put("type", type);
		/**下挂数据*/
		map.put("data", data);
		String b = StringTool.insteans().getRequestData(map, "utf-8")
				.toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}
	
	/**
	 * 用户上线主机的命令和参数列表
	 * @param sid应登录成功后取得
	 */
	public void gwlistcmdinfo( String sid) {
		// Only sid is signed; integer 36.
		String url = "http://203.0.113.10/api.php/member/gwlistcmdinfo";
		HttpRequest request = new HttpRequest(url, response,
				36);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**应登录成功后取得*/
		map.put("sid", sid);
		String b = StringTool.insteans().getRequestData(map, "utf-8")
				.toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}
	
	/**
	 * 同步信息从手机到服务器保存
	 * @param sid应登录成功后取得
	 * @param type上传类型
	 * @param id关联主机id
	 * @param data上传数据
	 * @param time上传时间
	 */
	public void hint(String sid, String type, String id, String data, String time) {
		// All five fields come from the caller, including time, which is not generated here.
		// Integer 18.
		String url = "http://203.0.113.10/api.php/member/appsynchint";
		HttpRequest request = new HttpRequest(url, response,
				18);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**应登录成功后取得*/
		map.put("sid", sid);
		/**上传类型*/
		map.put("type", type);
		/**关联主机id*/
		map.put("id", id);
		/**上传数据*/
		map.put("data", data);
		/**上传时间*/
		map.put("time", time);
		String b = StringTool.insteans().getRequestData(map, "utf-8")
				.toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}

	/**
	 * 获取服务端的数据，用户上线时候同步
	 * @param sid应登录成功后取得
	 * @param gwid主机id
	 * @param type数据类型,不同类型对应的值及含义请参考上报的情况（同上）
	 */
	public void download(String gwid, String sid, String type) {
		// The parameter order is gwid, sid, type, which differs from config's gwid, sid, type,
		// data only by the missing data field. Integer 19.
		String url = "http://203.0.113.10/api.php/member/getappsyncinfo";
		HttpRequest request = new HttpRequest(url, response,
				19);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**设备ID*/
		map.put("gwid", gwid);
		/**应登录成功后取得*/
		map.put("sid", sid);
		/**数据类型*/
		map.put("type", type);
		String b = StringTool.insteans().getRequestData(map, "utf-8")
				.toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}

	/**
	 * 电影列表
	 * @param sid应登录成功后取得
	 * @param offset
	 * @param count
	 */
	public void videolist(String sid, String offset, String count) {
		// Paged list using string offset and count, the same way notice does; integer 20.
		String url = "http://203.0.113.10/api.php/member/svideolist";
		HttpRequest request = new HttpRequest(url, response,
				20);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**应登录成功后取得*/
		map.put("sid", sid);
		/**偏移*/
		map.put("offset", offset);
		/**每页数量*/
		map.put("count", count);
		String b = StringTool.insteans().getRequestData(map, "utf-8")
				.toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}
	
	/**
	 * 电影详情
	 * @param sid应登录成功后取得
	 * @param vid电影id
	 */
	public void videodetail(String sid, String vid) {
		// Detail request for one id (vid); integer 23.
		String url = "http://203.0.113.10/api.php/member/svideodetail";
		HttpRequest request = new HttpRequest(url, response,
				23);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**应登录成功后取得*/
		map.put("sid", sid);
		/**电影ID*/
		map.put("vid", vid);
		String b = StringTool.insteans().getRequestData(map, "utf-8")
				.toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}

	/**
	 * 报警记录删除
	 * @param sid应登录成功后取得
	 * @param gwid主机ID，逗号分隔，全删则为空
	 * @param type删除方式
	 * @param id报警记录ID，逗号分隔，删除单个则为ID号（1）
	 */
	public void log(String sid, String gwid, String type, String id) {
		// Deletion request with optional gwid and id; type is always sent. Integer 16.
		String url = "http://203.0.113.10/api.php/member/savedelete";
		HttpRequest request = new HttpRequest(url, response,
				16);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**应登录成功后取得*/
		map.put("sid", sid);
		/**删除方式*/
		map.put("type", type);
		// A null gwid leaves the key out of both the signed text and the posted body. An empty
		// string is still put into the map and sent.
		if (gwid != null)
			/**主机ID，逗号分隔，全删则为空*/
			map.put("gwid", gwid);
		// The same rule applies to id: null omits the field entirely, while any non-null value,
		// even empty, is included.
		if (id != null)
			/**报警记录ID，逗号分隔，删除单个则为ID号（1）*/
			map.put("id", id);
		String b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}

	/**
	 * 服务到期/布防提醒设置
	 * @param sid应登录成功后取得
	 * @param gwid主机ID，逗号分隔
	 * @param expiry服务到期，布防提醒设置
	 * @param type提醒方式
	 * @param money提醒方式值
	 */
	public void getOrderNo(String sid, String gwid, String expiry, String type, String money) {
		// Sends sid, type, gwid, expiry and money, all as caller-supplied strings; integer 21.
		String url = "http://203.0.113.10/api.php/member/orderno";
		HttpRequest request = new HttpRequest(url, response,
				21);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**应登录成功后取得*/
		map.put("sid", sid);
		/**提醒方式*/
		map.put("type", type);
		/**主机ID，逗号分隔*/
		map.put("gwid", gwid);
		/**服务到期，布防提醒设置*/
		map.put("expiry", expiry);
		/**提醒方式值*/
		map.put("money", money);
		String b = StringTool.insteans().getRequestData(map, "utf-8")
				.toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}
	
	/**
	 * 获取微信支付的参数
	 * @param orderno订单号
	 * @param expiry服务到期，布防提醒设置
	 * @param money提醒方式值
	 */
	public void getWXOrderNo(String orderNo, String expiry, String money) {
		// Posts to a different server from the other endpoints, yet still adds vcode the same way.
		// Integer 33.
		String url = "http://192.168.1.220/payapi/wxpay/unifiedorder.php";
		HttpRequest request = new HttpRequest(url, response, 33);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**生成的订单号*/
		map.put("orderno ", orderNo);
		/**服务到期，布防提醒设置**/
		map.put("expiry", expiry);
		/**提醒方式值*/
		map.put("money", money);
		String b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}
	
	/**
	 * 支付
	 * @param outTradeNo支付订单代号
	 */
	public void pay(String outTradeNo) {
		// Sends only out_trade_no plus vcode to a separate host; integer 22.
		String url = "http://203.0.113.20/payapi/alipay/notify_url_test.php";
		HttpRequest request = new HttpRequest(url, response, 22);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		map.put("out_trade_no", outTradeNo);
		String b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}
	
	/**
	 * APP更新
	 * @param os操作系统名称
	 * @param phoneMac手机MAC地址
	 */
	public void update(String os, String phoneMac) {
		// Sends the OS name and phone MAC; no sid is needed. Integer 27.
		String url = "http://203.0.113.10/api.php/system/update";
		HttpRequest request = new HttpRequest(url, response,
				27);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**操作系统名称*/
		map.put("os", os);
		/**手机MAC地址*/
		map.put("phonemac", phoneMac);
		String b = StringTool.insteans().getRequestData(map, "utf-8")
				.toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}

	/**
	 * 用户反馈
	 * @param sid应登录成功后取得
	 * @param name
	 * @param tel
	 * @param content
	 */
	public void feedback(String sid, String name, String tel, String content) {
		// Sends sid, name, tel and content, following the common sign-then-post steps.
		String url = "http://203.0.113.10/api.php/member/savedelete";
		HttpRequest request = new HttpRequest(url, response,
				16);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**应登录成功后取得*/
		map.put("sid", sid);
		/**反馈用户名*/
		map.put("name", name);
		/**反馈用户电话*/
		map.put("tel", tel);
		/**反馈内容*/
		map.put("content", content);
		String b = StringTool.insteans().getRequestData(map, "utf-8")
				.toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}

	/**
	 * 公共详情
	 * @param id公告ID
	 * @param sid应登录成功后取得
	 */
	public void noticedetail(String id, String sid) {
		// Parameters are id then sid; integer 24.
		String url = "http://203.0.113.10/api.php/system/noticedetail";
		HttpRequest request = new HttpRequest(url, response,
				24);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**公告ID*/
		map.put("id", id);
		/**应登录成功后取得*/
		map.put("sid", sid);
		String b = StringTool.insteans().getRequestData(map, "utf-8")
				.toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}
	
	
	
	/**
	 * 从服务器上获取消息/服务到期/布防提醒/风险预判/透传的侦测的接口
	 * @param sid应登录成功后取得
	 */
	public void hintDown(String sid, String type, String offset, String count) {
		// Paged request where type is optional. offset and count are always put into the map, even
		// when null.
		String url = "http://203.0.113.10/api.php/system/noticedetail";
		HttpRequest request = new HttpRequest(url, response,
				24);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**应登录成功后取得*/
		map.put("sid", sid);
		// When type is null the key is absent, so the signature and the body both lack it.
		if (type != null)
			map.put("type", type);
		map.put("offset", offset);
		map.put("count", count);
		String b = StringTool.insteans().getRequestData(map, "utf-8")
				.toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}
	

	/**
	 * getHint
	 * @param sid应登录成功后取得
	 * @param offset
	 * @param count
	 */
	public void getHint(String sid, String offset, String count) {
		// Paged request with sid, offset and count; integer 39.
		String url = "http://203.0.113.10/api.php/member/gethint";
		HttpRequest request = new HttpRequest(url, response,
				39);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**应登录成功后取得*/
		map.put("sid", sid);
		map.put("offset", offset);
		map.put("count", count);
		String b = StringTool.insteans().getRequestData(map, "utf-8")
				.toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}
	
	/**
	 * 删除hint
	 * @param sid应登录成功后取得
	 * @param id
	 */
	public void delHint(String sid, String id) {
		// Sends sid and one id; integer 40.
		String url = "http://203.0.113.10/api.php/member/delhint";
		HttpRequest request = new HttpRequest(url, response,
				40);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**应登录成功后取得*/
		map.put("sid", sid);
		map.put("id", id);
		String b = StringTool.insteans().getRequestData(map, "utf-8")
				.toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}
	
	/**
	 * Sends sid and gwid with vcode; integer 42. Unlike its neighbours it has no doc comment.
	 */
	public void getStbCode(String sid, String gwid) {
		String url = "http://203.0.113.10/api.php/gw/stbCode";
		HttpRequest request = new HttpRequest(url, response,
				42);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**应登录成功后取得*/
		map.put("sid", sid);
		map.put("gwid", gwid);
		String b = StringTool.insteans().getRequestData(map, "utf-8")
				.toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}
	
	
	/**
	 * 更新用户名
	 * @param sid应登录成功后取得
	 * @param truename
	 */
	public void upDataUserName( String sid, String truename){
		// Sends sid and the new truename; integer 34.
		String url = "http://203.0.113.10/api.php/member/setname";
		HttpRequest request = new HttpRequest(url, response,
				34);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**应登录成功后取得*/
		map.put("sid", sid);
		/**用户姓名*/
		map.put("truename", truename);
		String b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}
	
	/**
	 * 更新用户信息
	 * @param sid应登录成功后取得
	 * @param truename
	 * @param tel
	 */
	public void upDataUserInfo( String sid, String truename, String tel){
		// Sends truename and tel together with sid; integer 35.
		String url = "http://203.0.113.10/api.php/member/setinfo";
		HttpRequest request = new HttpRequest(url, response,
				35);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**应登录成功后取得*/
		map.put("sid", sid);
		/**用户姓名*/
		map.put("truename", truename);
		/**用户电话*/
		map.put("tel", tel);
		String b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}
	
	/**
	 * 上传用户头像数据接口
	 * @param sid应登录成功后取得
	 * @param type
	 * @param data
	 */
	public void uploadPerson(String sid, String type, String data) {
		// Same endpoint as config, but with no gwid. type is left out when null, while data is
		// always sent. Integer 26.
		String url = "http://203.0.113.10/api.php/member/appsync";
		HttpRequest request = new HttpRequest(url, response,
				26);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**应登录成功后取得*/
		map.put("sid", sid);
		if (type != null)
			map.put("type", type);
		map.put("data", data);
		String b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}

	/**
	 * 发送验证码到连接到手机
	 * @param sid应登录成功后取得
	 * @param phonemac手机MAC地址
	 */
	public void getVerificationCode(String sid, String phonemac){
		// Sends sid and the phone MAC; integer 43.
		String url = "http://203.0.113.10/api.php/member/getVerificationCode";
		HttpRequest request = new HttpRequest(url, response,
				43);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**应登录成功后取得*/
		map.put("sid", sid);
		/**手机MAC地址*/
		map.put("phonemac", phonemac);
		String b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}

	/**
	 * 设置密码，同步到门锁
	 * @param sid应登录成功后取得
	 * @param phonemac手机MAC地址
	 * @param lockpassword门锁密码
	 * @param email邮箱
	 * @param verificationcode验证码
	 */
	public void createPassword(String sid, String phonemac, String lockpassword, String email, String verificationcode){
		// The verificationcode field is a separate value supplied by the caller. The vcode
		// signature is still computed here and added after the other five fields.
		String url = "http://203.0.113.10/api.php/member/appRegistered";
		HttpRequest request = new HttpRequest(url, response,
				44);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**应登录成功后取得*/
		map.put("sid", sid);
		/**手机MAC地址*/
		map.put("phonemac", phonemac);
		/**设置密码*/
		map.put("lockpassword", lockpassword);
		/**邮箱*/
		map.put("email", email);
		/**验证码*/
		map.put("verificationcode", verificationcode);
		String b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}
	
	/**
	 * APP密码开启和关闭
	 * @param sid应登录成功后取得
	 * @param phonemac手机MAC地址
	 * @param lockpasswordstatus开启和关闭
	 */
	public void changePwStatus(String sid, String phonemac, String lockpasswordstatus){
		// lockpasswordstatus is passed through as a string; integer 45.
		String url = "http://203.0.113.10/api.php/member/appPasswordOpen";
		HttpRequest request = new HttpRequest(url, response,
				45);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**应登录成功后取得*/
		map.put("sid", sid);
		/**手机MAC地址*/
		map.put("phonemac", phonemac);
		/**开启和关闭（0密码关闭,1开启密码）*/
		map.put("lockpasswordstatus", lockpasswordstatus);
		String b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}
	
	/**
	 * 修改APP密码
	 * @param sid应登录成功后取得
	 * @param phonemac手机MAC地址
	 * @param newPassword新密码
	 */
	public void changePw(String sid, String phonemac, String newPassword) {
		// Sends sid, the phone MAC and the new password under newpassword; integer 46.
		String url = "http://203.0.113.10/api.php/member/modifyAppPassword";
		HttpRequest request = new HttpRequest(url, response,
				46);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**应登录成功后取得*/
		map.put("sid", sid);
		/**手机MAC地址*/
		map.put("phonemac", phonemac);
		/**新密码*/
		map.put("newpassword", newPassword);
		String b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}
	
	/**
	 * 获取单条主机上的事件
	 * @param sid应登录成功后取得
	 * @param gwid主机ID
	 * @param id事件ID
	 */
	public void getGwSettingsById(String sid, String gwid, String id) {
		// Fetches one entry by gateway id and entry id; integer 47.
		String url = "http://203.0.113.10/api.php/member/getGwSettingsById";
		HttpRequest request = new HttpRequest(url, response, 47);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**应登录成功后取得*/
		map.put("sid", sid);
		/**主机ID*/
		map.put("gwid", gwid);
		/**事件ID*/
		map.put("id", id);
		String b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}
	
	/**
	 * 上传google推送token
	 * @param context
	 * @param sid应登录成功后取得
	 * @param devicetoken推送token
	 */
	public void setGoogleToken(Context context, String sid, String devicetoken) {
		// Sends the push token with the package name under packetname; the Context is used only
		// for that name. Integer 48.
		String url = "http://203.0.113.10/api.php/member/setgoogletoken";
		HttpRequest request = new HttpRequest(url, response, 48);
		request.setMethod("POST");
		Map<String, String> map = new HashMap<String, String>();
		/**应登录成功后取得*/
		map.put("sid", sid);
		/**推送token*/
		map.put("devicetoken", devicetoken);
		/**包名*/
		map.put("packetname", context.getPackageName());
		String b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		/**验证码*/
		map.put("vcode", getVCode(b));
		b = StringTool.insteans().getRequestData(map, "utf-8").toString();
		request.setPostData(b);
		request.connect();
	}
	
	/**
	 * Produces the vcode field as an MD5 digest, via MD5Util with the charset utf-8, of the
	 * encoded body built before vcode was added. Every public method calls this between its two
	 * encodings, so the server receives the digest alongside the fields it covers.
	 */
	private String getVCode(String json) {
		return MD5Util.MD5Encode((json), "utf-8");
	}
}
