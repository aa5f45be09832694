/*
 * Holds one delivery status report as a mutable bean: string fields for codes, numbers and dates,
 * an int status and a long sequence id. Nothing is validated; unset strings read as null and unset
 * numbers as 0, so a fresh report looks the same as one with status 0.
 */
package cn.alrinix.sdk.client.api;

/**
 * 状态报告
 */
public class StatusReport {
	private String errorCode;
	private String memo;
	private String mobile;
	private String receiveDate;
	private int reportStatus;
	/**
	 * A long, so sequence ids beyond the int range fit without overflow.
	 */
	private long seqID;
	private String serviceCodeAdd;
	private String submitDate;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(String receiveDate) {
		this.receiveDate = receiveDate;
	}

	public int getReportStatus() {
		return reportStatus;
	}

	public void setReportStatus(int reportStatus) {
		this.reportStatus = reportStatus;
	}

	public long getSeqID() {
		return seqID;
	}

	public void setSeqID(long seqID) {
		this.seqID = seqID;
	}

	public String getServiceCodeAdd() {
		return serviceCodeAdd;
	}

	public void setServiceCodeAdd(String serviceCodeAdd) {
		this.serviceCodeAdd = serviceCodeAdd;
	}

	public String getSubmitDate() {
		return submitDate;
	}

	public void setSubmitDate(String submitDate) {
		this.submitDate = submitDate;
	}
}
