/*
 * Wraps an SDKClient with a fixed serial number and key, so callers pass only business arguments,
 * and throttles selected commands per instance. Each constructor asks HandlerFactory for one
 * AsynSocketImpl and uses it twice: as the MessageHandler behind SDKClientImpl and, after a cast,
 * as the ServiceHandler used to stop the service thread. Throttled methods call isFrequently
 * first. Inside the interval they skip the server entirely and return null for lists or
 * SDKErrCode.OPERATE_FREQUENTLY for int codes.
 */
package cn.alrinix.sdk.client.api;

import cn.alrinix.sdk.client.HandlerFactory;
import cn.alrinix.sdk.client.MessageHandler;
import cn.alrinix.sdk.client.ServiceHandler;
import cn.alrinix.sdk.client.api.impl.SDKClientImpl;
import cn.alrinix.sdk.client.listener.ReceiveMessageListener;
import cn.alrinix.sdk.common.RateConfig;
import cn.alrinix.sdk.common.SDKErrCode;
import cn.alrinix.sdk.common.UtilList;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Client {
	// 正常运行指令集合
	private Map<String, String> bizqueue = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	/** 序列号 */
	private String softwareSerialNo;
	/** 密钥 */
	private String key;
	/** 业务请求句柄 */
	private SDKClient sdkclient;
	/** 回调句柄 */
	private ServiceHandler servicehandler;

	// 短信网关请求回调服务器
	public Client(String softwareSerialNo, String key) throws Exception {
		this.softwareSerialNo = softwareSerialNo;
		this.key = key;
		// The service handler is the message handler itself, so closing it closes sdkclient's
		// connection.
		MessageHandler handler = HandlerFactory.getMessageHandler();
		sdkclient = new SDKClientImpl(handler);
		// The cast succeeds because the factory's handler is an AsynSocketImpl, which the factory
		// also returns as a ServiceHandler.
		servicehandler = (ServiceHandler) handler;
	}

	// 短信网关请求回调客户端监听
	public Client(String softwareSerialNo, String key, ReceiveMessageListener rml) throws Exception {
		this.softwareSerialNo = softwareSerialNo;
		this.key = key;
		// Passes null as the address, so the default from the configuration file is used, and rml
		// becomes the handler's listener.
		MessageHandler handler = HandlerFactory.getMessageHandler(rml, null);
		sdkclient = new SDKClientImpl(handler);
		servicehandler = (ServiceHandler) handler;
	}

	public Client(String softwareSerialNo, String key, ReceiveMessageListener rml, String remotServerIP)
			throws Exception {
		this.softwareSerialNo = softwareSerialNo;
		this.key = key;
		// A null or empty remotServerIP also falls back to the configured default address.
		MessageHandler handler = HandlerFactory.getMessageHandler(rml, remotServerIP);
		sdkclient = new SDKClientImpl(handler);
		servicehandler = (ServiceHandler) handler;
	}

	/**
	 * Sending methods are not throttled, and each one forwards straight to sdkclient with the
	 * stored credentials.
	 */
	public boolean asynSendSMS(String[] mobiles, String smsContent, String addSerial, String srcCharset, int smsPriority,
			String smsId) throws Exception {
		return sdkclient.asynSendSMS(softwareSerialNo, key, mobiles, smsContent, addSerial, srcCharset, smsPriority,
				smsId);
	}

	public boolean asynSendSMS(String[] mobiles, String smsContent, String addSerial, String srcCharset, int smsPriority,
			String smsId, ReceiveMessageListener rml) throws Exception {
		return sdkclient.asynSendSMS(softwareSerialNo, key, mobiles, smsContent, addSerial, srcCharset, smsPriority,
				smsId, rml);
	}

	public boolean asynSendSMS(String[] mobiles, String smsContent, String addSerial, String srcCharset, int smsPriority)
			throws Exception {
		return sdkclient.asynSendSMS(softwareSerialNo, key, mobiles, smsContent, addSerial, srcCharset, smsPriority);
	}

	public int cancelMOForward() {
		return sdkclient.cancelMOForward(softwareSerialNo, key);
	}

	public int chargeUp(String cardnum, String cardpass) {
		return sdkclient.chargeUp(softwareSerialNo, key, cardnum, cardpass);
	}

	public String getBalance() throws Exception {
		// Delegates to getBalanceEx, so the balance comes back as a String rather than the double
		// of SDKClient.getBalance.
		return sdkclient.getBalanceEx(softwareSerialNo, key);
	}

	public double getEachFee() {
		return sdkclient.getEachFee(softwareSerialNo, key);
	}

	/**
	 * 
	 * @param id
	 * @return 总是返回null
	 */
	public String getServiceCode(String id) {
		return null;
	}

	/**
	 * Returns null when called again within RateConfig.receiveMoRate (5000 ms) of the last
	 * accepted call. getMO and getMOEx use different command codes, so each has its own window.
	 */
	public synchronized List<MO> getMO() throws Exception {
		if (isFrequently(RateConfig.command_C013, RateConfig.receiveMoRate)) {
			return null;
		} else {
			return sdkclient.getMO(softwareSerialNo, key);
		}
	}

	public synchronized UtilList getMOEx() throws Exception {
		if (isFrequently(RateConfig.command_C015, RateConfig.receiveMoRate)) {
			return null;
		} else {
			return sdkclient.getMOEx(softwareSerialNo, key);
		}
	}

	/**
	 * Throttled on command C014 with a 2000 ms window; getReportEx uses C016 with the same
	 * interval.
	 */
	public synchronized List<StatusReport> getReport() throws Exception {
		if (isFrequently(RateConfig.command_C014, RateConfig.receiveReportRate)) {
			return null;
		} else {
			return sdkclient.getReport(softwareSerialNo, key);
		}
	}

	public UtilList getReportEx() {
		if (isFrequently(RateConfig.command_C016, RateConfig.receiveReportRate)) {
			return null;
		} else {
			return sdkclient.getReportEx(softwareSerialNo, key);
		}
	}

	public String getVersion() {
		return sdkclient.getVersion();
	}

	public int logout() {
		// Inside the 10-second window the code 999 is returned without contacting the server.
		if (isFrequently(RateConfig.command_C005, RateConfig.logoutRate)) {
			return SDKErrCode.OPERATE_FREQUENTLY;
		} else {
			return sdkclient.logout(softwareSerialNo, key);
		}
	}

	public int registDetailInfo(String ename, String linkMan, String linkPhone, String mobile, String email, String fax,
			String address, String postcode) {
		if (isFrequently(RateConfig.command_C006, RateConfig.registDetailInfoRate)) {
			return SDKErrCode.OPERATE_FREQUENTLY;
		} else {
			return sdkclient.registDetailInfo(softwareSerialNo, key, ename, linkMan, linkPhone, mobile, email, fax,
					address, postcode);
		}
	}

	/**
	 * Like the other throttled calls, registration blocks repeat attempts for 10 seconds after an
	 * accepted one.
	 */
	public synchronized int registEx(String password) {
		if (isFrequently(RateConfig.command_C001, RateConfig.registRate)) {
			return SDKErrCode.OPERATE_FREQUENTLY;
		} else {
			return sdkclient.registEx(softwareSerialNo, key, password);
		}
	}

	public int sendSMSEx(String[] mobiles, String smsContent, String addSerial, String srcCharset, int smsPriority,
			long smsId) {
		// This overload passes a numeric smsId to the eight-argument sendSMS, while the
		// asynchronous variants take smsId as a String.
		return sdkclient.sendSMS(softwareSerialNo, key, mobiles, smsContent, addSerial, srcCharset, smsPriority, smsId);
	}

	public int sendSMSEx(String[] mobiles, String smsContent, String addSerial, String srcCharset, int smsPriority) {
		return sdkclient.sendSMS(softwareSerialNo, key, mobiles, smsContent, addSerial, srcCharset, smsPriority);
	}

	public int sendSMS(String[] mobiles, String smsContent, String addSerial, int smsPriority) {
		return sdkclient.sendSMS(softwareSerialNo, key, mobiles, smsContent, addSerial, smsPriority);
	}

	public int sendSMS(String[] mobiles, String smsContent, int smsPriority) {
		return sdkclient.sendSMS(softwareSerialNo, key, mobiles, smsContent, smsPriority);
	}

	public int sendSMSEx(String[] mobiles, String smsContent, String srcCharset, int smsPriority) {
		return sdkclient.sendSMSEx(softwareSerialNo, key, mobiles, smsContent, srcCharset, smsPriority);
	}

	/**
	 * 定时群发短信
	 * 
	 * @param mobiles
	 * @param smsContent
	 * @param sendTime
	 * @param addSerial
	 * @param srcCharset
	 * @return
	 */
	public int sendScheduledSMS(String[] mobiles, String smsContent, String sendTime, String addSerial,
			String srcCharset) {
		return sdkclient.sendScheduledSMS(softwareSerialNo, key, mobiles, smsContent, sendTime, addSerial, srcCharset);
	}

	/**
	 * 定时群发短信
	 * 
	 * @param mobiles
	 * @param smsContent
	 * @param sendTime
	 * @param addSerial
	 * @return
	 */
	public int sendScheduledSMS(String[] mobiles, String smsContent, String sendTime, String addSerial) {
		return sdkclient.sendScheduledSMS(softwareSerialNo, key, mobiles, smsContent, sendTime, addSerial);
	}

	/**
	 * 定时群发短信
	 * 
	 * @param mobiles
	 * @param smsContent
	 * @param sendTime
	 * @return
	 */
	public int sendScheduledSMS(String[] mobiles, String smsContent, String sendTime) {
		return sdkclient.sendScheduledSMS(softwareSerialNo, key, mobiles, smsContent, sendTime);
	}

	/**
	 * 定时群发短信
	 * 
	 * @param mobiles
	 * @param smsContent
	 * @param sendTime
	 * @param srcCharset
	 * @return
	 */
	public int sendScheduledSMSEx(String[] mobiles, String smsContent, String sendTime, String srcCharset) {
		return sdkclient.sendScheduledSMSEx(softwareSerialNo, key, mobiles, smsContent, sendTime, srcCharset);
	}

	public int serialPwdUpd(String oldpassword, String newpassword) {
		return sdkclient.serialPwdUpd(softwareSerialNo, key, oldpassword, newpassword);
	}

	public int setMOForward(String url) {
		return sdkclient.setMOForward(softwareSerialNo, key, url);
	}

	public int setMOForwardEx(String[] url) {
		return sdkclient.setMOForwardEx(softwareSerialNo, key, url);
	}

	public void closeSocketConnect() throws Exception {
		// Stops the shared handler's service thread; closeRemoteSocket does exactly the same.
		servicehandler.stopServiceThread();
	}

	public void closeRemoteSocket() throws Exception {
		servicehandler.stopServiceThread();
	}

	/**
	 * 判断业务指令是否在间隔时间内重复调用
	 * 
	 * @param command
	 * @param rate
	 */
	private boolean isFrequently(String command, int rate) {
		// Example with a 5000 ms rate: an accepted call at t=0 stores "0". A call at t=3000
		// returns true and leaves the stored time unchanged. A call at t=5000 is accepted because
		// 5000 is not below 5000, and it stores "5000".
		long currenttime = System.currentTimeMillis();
		String value = bizqueue.get(command);
		// The first call for a command finds no entry and is always accepted.
		if (value != null) {
			long lasttime = Long.parseLong(value);
			// A rejected call does not refresh the timestamp, so the window runs from the last
			// accepted call, not the last attempt.
			if ((currenttime - lasttime) < rate) {
				return true;
			}
		}
		// The time is stored only after passing the check, as a string that Long.parseLong reads
		// back on the next call.
		bizqueue.put(command, String.valueOf(currenttime));
		return false;
	}

}
