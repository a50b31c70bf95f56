/*
 * Builds the framed packet sent to a gateway from one GateWayData (data) or from a list of them
 * (mutilData). getServiceToGWData is the entry point. It XORs a 12-digit yyMMddHHmmss timestamp
 * with the gateway MAC, with the root or phone MAC, and with twelve '0' characters. It then
 * appends the timestamp, the function code and the command payload. Finally it prefixes "+is2c"
 * and a four-digit length and appends a three-digit checksum. data must be set before that call.
 * finishCode, set while building the payload, decides whether a single command ends with a 0 byte.
 */
package com.elvavik.vcareeu.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.elvavik.vcareeu.Zksmart;
import com.elvavik.vcareeu.entity.GateWayData;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 网关数据处理工具类
 */
public class GateWayTools {
	
	private ByteArrayOutputStream bytes;//字节输出流（信息）
	private Context context;//上下文对象
	private GateWayData data;//数据类
	/**
	 * Starts at 1 and is only ever set to 0, so once a command field sets it, later packets from
	 * the same instance keep the 0 terminator.
	 */
	private int finishCode = 1;//用于控制发送数据的
	/**
	 * When non-empty, getDataForGW returns "" and each entry is written as commondno plus data
	 * followed by a 0 byte.
	 */
	private List<GateWayData> mutilData = new ArrayList<GateWayData>();//用于存放多条命令
	/**
	 * When null, getPhoneMac supplies the bytes for the second 12-byte block.
	 */
	private String rootMac;//主控Mac地址
	
	public GateWayTools(){
		bytes = new ByteArrayOutputStream(200);
	}

	public GateWayTools(Context context){
		this.context = context;
		bytes = new ByteArrayOutputStream(200);
	}
	
	public GateWayTools(Context context,GateWayData data){
		this.context = context;
		this.data = data;
		bytes = new ByteArrayOutputStream(200);
	}
	/**
	 * 获取手机Mac地址
	 * @return
	 */
	public String getPhoneMac(){
		// Delegates to the shared Zksmart.zksmart instance.
		return Zksmart.zksmart.getPhoneMac();
	}

	
	/**
	 * 获取时间
	 * @return String
	 */
	@SuppressLint("SimpleDateFormat")
	public String getTime(String format) {
		// Formats the current time in the default time zone; "yyMMddHHmmss" gives exactly 12
		// digits.
		SimpleDateFormat formater = new SimpleDateFormat(format);
		return formater.format(new Date());
	}
	/**
	 * 获取数据给网关
	 * @return
	 */
	private String getDataForGW(){
		// Used only in single-command mode: concatenates the non-null, non-empty fields in the
		// fixed order commondno, data, type, bool, week, time, name; e.g. commondno "01", data "",
		// type "A" gives "01A".
		StringBuffer sb = new StringBuffer();
		if(mutilData.size() <= 0){
			if(!"".equals(data.getCommondno()) && data.getCommondno() != null){
				finishCode = 0;
				sb.append(data.getCommondno());
			}
			// The data field alone does not set finishCode, so a packet carrying only data gets no
			// 0 terminator.
			if(!"".equals(data.getData()) && data.getData() != null){	
				sb.append(data.getData());
				
			}
			if(!"".equals(data.getType()) && data.getType() != null){
				sb.append(data.getType());
				finishCode = 0;
			}
			if(!"".equals(data.getBool()) && data.getBool() != null){
				sb.append(data.getBool());
				finishCode = 0;
			}
			if(!"".equals(data.getWeek()) && data.getWeek() != null){
				sb.append(data.getWeek());
				finishCode = 0;
			}
			if(!"".equals(data.getTime()) && data.getTime() != null){
				sb.append(data.getTime());
				finishCode = 0;
			}
			if(!"".equals(data.getName()) && data.getName() != null){
				sb.append(data.getName());
				finishCode = 0;
			}
		}		
		return sb.toString();
	}
	/**
	 * 生成发送给网关的数据包
	 * <p>注意：获取TID的时间戳进行加密，后面传输数据的格式如下</p>	
	 * <p>第一个12字节使用网关Mac地址与时间戳的TID异或，第二个12字节使用主控Mac（或手机Mac）与时间戳的TID异或</p>
	 * <p>第三个12字节使用"000000000000"（12个0）字节与时间戳的TID异或，共36字节</p>
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public ByteArrayOutputStream getServiceToGWData(){
		ByteArrayOutputStream bo = new ByteArrayOutputStream(100);
		// Replaced on every call, so the returned stream holds only this packet.
		bytes = new ByteArrayOutputStream(200);
		bytes.write("+is2c".getBytes(), 0, "+is2c".getBytes().length);
		
		byte[] tid = this.getTime("yyMMddHHmmss").getBytes();//时间戳（TID）
		// The gateway MAC and sid must each have at least 12 bytes, or the XOR loops below throw
		// ArrayIndexOutOfBoundsException.
		byte[] mac = data.getGW_mac_address()//Mac地址
				.toUpperCase().getBytes();//转为大写
		byte[] sid;
		if(rootMac != null){
			sid = rootMac.getBytes();
		}else{
			sid = this.getPhoneMac().getBytes();//手机Mac地址
		}	
		byte[] zero = "000000000000".getBytes();//零值字符
		for(int i=0; i<12; i++){
			// write(int) keeps the low 8 bits; the XOR of two ASCII characters stays below 128.
			bo.write(tid[i]^mac[i]);//时间戳与网关MAC地址异或
		}
		for(int i=0; i<12; i++){
			bo.write(tid[i]^sid[i]);//时间戳与主控MAC地址异或
		}
		for(int i=0; i<12; i++){
			// XOR with '0' (0x30) turns each digit into its value, e.g. '5' (0x35) becomes 0x05.
			bo.write(tid[i]^zero[i]);//时间戳与零值字符异或
		}
		bo.write(tid, 0, tid.length);//写入时间戳
		bo.write(data.getFuncationCode().getBytes(), 0, data.getFuncationCode().getBytes().length);//写入功能码
		// getDataForGW is evaluated up to three times here; each call reads the same fields and
		// returns the same string.
		if(!"".equals(getDataForGW())){
			bo.write(getDataForGW().getBytes(), 0, getDataForGW().getBytes().length);//写入数据
		}		
		if(mutilData.size()>0){
			for(GateWayData gd : mutilData){
				StringBuffer sb = new StringBuffer();
				sb.append(gd.getCommondno());
				sb.append(gd.getData());
				bo.write(sb.toString().getBytes(), 0, sb.toString().getBytes().length);//写入数据
				bo.write(0);
			}
		}else{
			// In single-command mode the 0 terminator is written only if a field other than data
			// was present.
			if(finishCode == 0){
				bo.write(finishCode);//写入数据结束标志
			}
		}
		bo.write('\n');
		// The 12 added bytes are "+is2c" (5), the four length digits (4) and the three checksum
		// digits (3); e.g. a 60-byte body gives "0072", and the final packet is 5+4+60+3 = 72
		// bytes.
		String length = String.format("%04d", bo.toByteArray().length+12);//转为字符串
		bytes.write(length.getBytes(), 0, length.getBytes().length);//写入数据长度
		bytes.write(bo.toByteArray(), 0, bo.toByteArray().length);//写入数据
		
		// Sums the prefix, length and body; Java bytes are signed, but masking after each addition
		// gives the same result as an unsigned sum mod 256.
		int sum = 0;//累加和（取低8位）
		for(int i=0; i<bytes.toByteArray().length; i++){
			sum = (sum + bytes.toByteArray()[i]) & 0xff;
		}		
		// Zero-padded to three digits, e.g. a sum of 7 becomes "007".
		String sumStr = String.format("%03d", sum);//累加和
		bytes.write(sumStr.getBytes(), 0, sumStr.getBytes().length);//写入累加和
		
		return bytes;
	}
	/**
	 * 获取数据
	 * @return the data
	 */
	public GateWayData getData() {
		return data;
	}


	/**
	 * 设置数据
	 * @param data the data to set
	 */
	public void setData(GateWayData data) {
		this.data = data;
	}
	/**
	 * 添加一组数据
	 * @param data
	 */
	public void addMutilData(GateWayData data){
		// Any added entry switches getServiceToGWData to multi-command mode.
		this.mutilData.add(data);
	}
	/**
	 * 获取mutilData
	 * @return the mutilData
	 */
	public List<GateWayData> getMutilData() {
		return mutilData;
	}
	/**
	 * 设置mutilData
	 * @param mutilData the mutilData to set
	 */
	public void setMutilData(List<GateWayData> mutilData) {
		// Stores the caller's list itself, so later changes to that list change the packets built.
		this.mutilData = mutilData;
	}
	/**
	 * 获取mac
	 * @return the mac
	 */
	public String getRootMac() {
		return rootMac;
	}
	/**
	 * 设置mac
	 * @param rootMac the mac to set
	 */
	public void setRootMac(String rootMac) {
		this.rootMac = rootMac;
	}







}
