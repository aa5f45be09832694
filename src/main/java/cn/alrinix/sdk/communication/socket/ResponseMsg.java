/*
 * Pairs the server result text with the message id; both stay null until set.
 */
package cn.alrinix.sdk.communication.socket;

/**
 * 异步发送的结果: 服务器返回码和对应的唯一码
 */
public class ResponseMsg {
	private String result;
	private String smsId;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getSmsId() {
		return smsId;
	}

	public void setSmsId(String smsId) {
		this.smsId = smsId;
	}
}
