/*
 * Holds one uplink text message as six plain string fields with getters and setters. Nothing is
 * checked or converted, so every value, sentTime included, stays in whatever text form the caller
 * set, and unset fields read as null.
 */
package cn.alrinix.sdk.client.api;

/**
 * 上行短信
 */
public class MO {
	private String addSerial;
	private String addSerialRev;
	private String channelnumber;
	private String mobileNumber;
	private String sentTime;
	private String smsContent;

	public String getAddSerial() {
		return addSerial;
	}

	public void setAddSerial(String addSerial) {
		this.addSerial = addSerial;
	}

	public String getAddSerialRev() {
		return addSerialRev;
	}

	public void setAddSerialRev(String addSerialRev) {
		this.addSerialRev = addSerialRev;
	}

	public String getChannelnumber() {
		return channelnumber;
	}

	public void setChannelnumber(String channelnumber) {
		this.channelnumber = channelnumber;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getSentTime() {
		return sentTime;
	}

	public void setSentTime(String sentTime) {
		this.sentTime = sentTime;
	}

	public String getSmsContent() {
		return smsContent;
	}

	public void setSmsContent(String smsContent) {
		this.smsContent = smsContent;
	}
}
