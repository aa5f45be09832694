/*
 * Holds what one pending message needs for its reply: its own listener and the time it was
 * created, which hasTimeOutData compares with ClearTimeoutDateTime to fail messages left waiting
 * too long.
 */
package cn.alrinix.sdk.communication.socket;

import cn.alrinix.sdk.client.listener.ReceiveMessageListener;

/**
 * <p>
 * 描述: 做监听用的
 * </p>
 */
public class Observer {
	/**
	 * Stamped at construction, so the timeout counts from when asynSendMessage built the observer,
	 * just before sending.
	 */
	private long sendTime = System.currentTimeMillis();
	private ReceiveMessageListener receivemessagelistener;
	private boolean stopGolbLintener = false;

	public Observer(ReceiveMessageListener receivemessagelistener) {
		this.receivemessagelistener = receivemessagelistener;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public ReceiveMessageListener getReceivemessagelistener() {
		return receivemessagelistener;
	}

	public void setReceivemessagelistener(ReceiveMessageListener receivemessagelistener) {
		this.receivemessagelistener = receivemessagelistener;
	}

	public boolean isStopGolbLintener() {
		return stopGolbLintener;
	}

	public void setStopGolbLintener(boolean stopGolbLintener) {
		this.stopGolbLintener = stopGolbLintener;
	}

	@Override
	public String toString() {
		return "Observer [sendTime=" + sendTime + ", stopGolbLintener=" + stopGolbLintener + "]";
	}

}
