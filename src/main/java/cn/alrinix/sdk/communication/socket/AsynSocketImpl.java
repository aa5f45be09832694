/*
 * Turns the socket service into the SDK's message API: callers send text frames and get the
 * server's result code, either by waiting for it or through listeners. getResponse puts the frame
 * into the send buffer through syncSendMessage, then polls syncMsgMap, which chuliReceive fills on
 * the service thread, keyed by the sequence id in each reply. asynSendMessage first registers an
 * Observer under the key, so the reply also reaches its listener and the global one. Pending
 * observers that time out or are failed in bulk are reported with result 303. Lookups go through
 * PooledMap, a bounded list that drops its oldest entries.
 */
package cn.alrinix.sdk.communication.socket;

import cn.alrinix.sdk.client.MessageHandler;
import cn.alrinix.sdk.client.ServiceHandler;
import cn.alrinix.sdk.client.listener.ReceiveMessageListener;
import cn.alrinix.sdk.common.SDKErrCode;
import cn.alrinix.sdk.common.SDKProperties;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * 描述: 异步sockeimpl
 * </p>
 */

public class AsynSocketImpl extends AbstractAsynSocket implements MessageHandler, ServiceHandler {
	Log logger = LogFactory.getLog(AsynSocketImpl.class);
	/**
	 * Set once by getAsynSocketImpl; volatile so other threads see the finished instance.
	 */
	private volatile static AsynSocketImpl asynsocketimpl;
	private ServiceGroup serviceGroup;
	private ReceiveMessageListener receivemessagelistener;
	/**
	 * Holds at most 20 pending observers, so older ones drop out unreported when more are
	 * outstanding; guarded by synchronizing on the map itself.
	 */
	private Map<String, Observer> observerMap = new PooledMap<String, Observer>();
	/** 收发服务线程写入, 等待回复的线程取出 */
	private Map<String, String> syncMsgMap = Collections.synchronizedMap(new PooledMap<String, String>());

	/** 同步发送的返回信息 **/
	private Map<String, String> windowMsgMap = new PooledMap<String, String>();

	/** 发送队列满时的返回码 **/
	private final String windowFullCode = String.valueOf(SDKErrCode.CLIENT_WINDOW_FULL);

	/**
	 * Used to decode received bytes and to measure in bytes the frames already handled.
	 */
	private Charset charset = Charset.forName(SDKProperties.CHARSETCODE);

	/**
	 * The first call's listener and address build the only instance; later calls get it back and
	 * their arguments are ignored.
	 */
	public static synchronized AsynSocketImpl getAsynSocketImpl(ReceiveMessageListener listener, InetAddress inetaddress) throws UnknownHostException {
		if (asynsocketimpl == null) {
			asynsocketimpl = new AsynSocketImpl(listener, inetaddress);
		}
		return asynsocketimpl;
	}

	/**
	 * The superclass constructor starts the link check thread and this one starts the service
	 * thread, so connecting is under way as soon as construction returns.
	 */
	public AsynSocketImpl(ReceiveMessageListener listener, InetAddress inetaddress) throws UnknownHostException {
		super(inetaddress, SDKProperties.SERVERPORT);
		this.receivemessagelistener = listener;
		serviceGroup = new ServiceGroup(this);
		this.serviceGroup.startServiceThread();
	}

	/**
	 * A FIFO list of at most maxCount entries, searched linearly. put appends without replacing,
	 * so after a repeated key the older entry is still the one get and remove find first. get
	 * moves a found entry to the tail, which delays its eviction.
	 */
	public class PooledMap<Key, Value> extends AbstractMap<Key, Value> {
		private class Entry implements Map.Entry<Key, Value> {
			private Key key;
			private Value value;

			public Entry(Key k, Value v) {
				key = k;
				value = v;
			}

			public String toString() {
				return key + "=" + value;
			}

			@Override
			public Key getKey() {
				return key;
			}

			@Override
			public Value getValue() {
				return value;
			}

			@Override
			public Value setValue(Value newValue) {
				value = newValue;
				return value;
			}

		}

		private int maxCount = 20;
		private Queue<Entry> queue = new LinkedList<Entry>();

		public PooledMap() {
		}

		public PooledMap(int size) {
			maxCount = size;
		}

		/**
		 * Evicts from the head until there is room, so with the default of 20 the 21st put drops
		 * the oldest entry; it returns the new value, not a previous one.
		 */
		public Value put(Key key, Value value) {
			while (queue.size() >= maxCount)
				queue.remove();
			queue.add(new Entry(key, value));
			return value;
		}

		public Value get(Object key) {
			Iterator<Entry> iter = queue.iterator();
			while (iter.hasNext()) {
				Entry entry = iter.next();
				if (entry.key.equals(key)) {
					// The loop returns right after this change, so the iterator is never advanced
					// over the modified queue.
					queue.remove(entry);
					queue.add(entry);
					return entry.value;
				}
			}
			return null;
		}

		/**
		 * Returns a copy, so changes to the set do not reach the map; size from AbstractMap goes
		 * through here and copies the queue on each call.
		 */
		public Set<Map.Entry<Key, Value>> entrySet() {
			Set<Map.Entry<Key, Value>> set = new HashSet<Map.Entry<Key, Value>>();
			set.addAll(queue);
			return set;
		}

		@Override
		public void clear() {
			queue.clear();
		}

		@Override
		public Set<Key> keySet() {
			Set<Key> set = new HashSet<Key>();
			for (Entry e : queue) {
				set.add(e.getKey());
			}
			return set;
		}

		/**
		 * Removes only the first entry with an equal key; any exception while searching just
		 * yields null.
		 */
		@Override
		public Value remove(Object key) {
			Value result = null;
			try {
				Entry tempEntry = null;
				for (Iterator<Entry> iterator = queue.iterator(); iterator.hasNext();) {
					Entry e = iterator.next();
					if (e.getKey().equals(key)) {
						tempEntry = e;
						break;
					}
				}

				if (tempEntry != null) {
					queue.remove(tempEntry);
					result = tempEntry.getValue();
				}

			} catch (ConcurrentModificationException e) {
			} catch (Exception e) {
			}

			return result;
		}

	}

	/**
	 * WINDOWSCLIENT短信推送方法
	 * 
	 * @param key 用户ID+本地计数器
	 * @param msg 要发送的消息体
	 */
	@Override
	public void syncSendMessage(String key, String msg) {
		try {
			// msg is encoded with BYTECODE in both steps; resizeBuffer waits for that many free
			// bytes or throws, and the bytes are then appended after the data still waiting.
			resizeBuffer(super.getSendBuffer(), encode(msg, SDKProperties.BYTECODE).length);
			super.getSendBuffer().put(encode(msg, SDKProperties.BYTECODE));
		} catch (Exception e) {
			// On a full buffer, SENDRECEIVESPEED drops by one per failure while above 2, so it
			// never goes below 2.
			if (SDKProperties.SENDRECEIVESPEED > 2) {

				SDKProperties.SENDRECEIVESPEED--;
				logger.info("发送队列满!增快发送频率为:" + SDKProperties.SENDRECEIVESPEED + "毫秒");
			}
			logger.error(e);
			// Frames containing "ASYN" report the window-full code to their observer; others leave
			// it in windowMsgMap, where getResponse finds it on its first poll.
			if (msg.indexOf("ASYN") != -1) {
				notifyObserver(key, windowFullCode);
			} else {
				windowMsgMap.put(key, windowFullCode);
			}
		}
	}

	/**
	 * plantformClient异步发送短信方法
	 * 
	 * @param key 用户ID+本地计数器
	 * @param msg 要发送的信息体
	 * @param receivemessagelistener 信息体中包含服务器端回返状态码 、对应本地的seqid、服务器端内部id了
	 * @return 服务器返回码为0时为true，否则为false
	 */
	@Override
	public boolean asynSendMessage(String key, String msg, ReceiveMessageListener receivemessagelistener) {
		boolean isSucc = true;
		// Registered before sending, so a reply handled on the service thread can already find it.
		Observer observer = new Observer(receivemessagelistener);
		addSendMessage(key, observer);
		String response = getResponse(key, msg);
		// A response that is not an integer becomes SERVER_DATA_ERR; only 0 gives true, so the
		// timeout code "303" gives false.
		try {
			Integer.parseInt(response);
		} catch (NumberFormatException e) {
			logger.warn(e);
			response = String.valueOf(SDKErrCode.SERVER_DATA_ERR);
		}
		if (Integer.parseInt(response) == 0) {
			isSucc = true;
		} else {
			isSucc = false;
		}
		return isSucc;
	}

	/**
	 * WINDOWSCLIENT短信推送方法
	 * 
	 * @param key 用户ID+本地计数器
	 * @param msg 要发送的消息体
	 * @return boolen 预发送的保存和发送状态成功-true/失败-false
	 */
	@Override
	public boolean asynSendMessage(String key, String msg) {
		// With no listener of its own, the reply still reaches the global listener.
		return asynSendMessage(key, msg, null);
	}

	@Override
	public Map<String, String> getSyncMsgMap() {
		return syncMsgMap;
	}

	@Override
	public synchronized String getResponse(String key, String message) {
		logger.debug("发送数据" + message);
		syncSendMessage(key, message);
		String response = null;
		long waitCount = 0;
		while (response == null) {
			response = windowMsgMap.remove(key);
			if ((response != null && windowFullCode.equals(response))) {
				return response;
			}
			response = getSyncMsgMap().remove(key);
			waitCount++;
			if (waitCount > SDKProperties.WAITRESPONSETIME) {
				logger.info("CLIENT Time Out,return：303");
				response = "303";
				return response;
			} else {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
				}
			}
		}
		this.notifyAll();
		return response;
	}

	@Override
	void chuliReceive(ByteBuffer receiveBuffer) {
		receiveBuffer.flip();
		String receiveData = decode(receiveBuffer);
		if (receiveData.indexOf("@") == -1) {
			receiveBuffer.mark();
		} else {
			String tempData = "";
			while (receiveData.indexOf("@") > -1) {
				String outputData;
				int index = receiveData.indexOf("@") + 1;
				outputData = receiveData.substring(0, index);
				tempData += outputData;
				logger.debug("收到的数据" + tempData);
				String[] aData = outputData.split(",");
				// A frame without five fields is logged and dropped, but still counted as handled.
				if (aData.length != 5) {
					StringBuilder sb = new StringBuilder();
					for (String data : aData) {
						sb.append(data);
					}
					logger.debug("接收的数据不是完整的:" + sb.toString());

				} else if ("SYNC@".equals(aData[4]) || "ACTI@".equals(aData[4]) || "AUTOMATON@".equals(aData[4])) {
					logger.debug("SEQID:接收到同步消息返回id是" + aData[3]);
					syncMsgMap.put(aData[3], aData[0]);
				} else {
					logger.debug("SEQID:接收到异步消息返回id是" + aData[3]);
					notifyObserver(aData[3], aData[0]);
					syncMsgMap.put(aData[3], aData[0]);// 稍后会删除
				}
				receiveData = receiveData.substring(index, receiveData.length());
			}
			// Only the frames handled leave the buffer; the start of a frame that follows them
			// stays, so the next read appends to it.
			receiveBuffer.position(encode(tempData).limit());
			receiveBuffer.compact();
		}
	}

	/**
	 * Listeners run with the observerMap lock held, so a slow listener delays every other observer
	 * operation; delSendMessage takes the same lock again, which the reentrant lock allows. A key
	 * with no observer is ignored.
	 */
	private void notifyObserver(String key, String result) {

		synchronized (observerMap) {
			Observer observer = observerMap.get(key);
			if (observer != null) {
				delSendMessage(key);
				ResponseMsg rm = new ResponseMsg();
				rm.setResult(result);
				rm.setSmsId(key);
				this.sendListener(observer, rm);
				observerMap.remove(key);

			}
			observerMap.notifyAll();
		}

	}

	@Override
	public void startServiceThread() {

	}

	@Override
	public void stopServiceThread() throws InterruptedException {
		// Set first so the service loop and the link check loop end once woken; the service thread
		// is joined before close stops the link check thread and closes the channel and selector.
		closed = true;
		this.serviceGroup.stopServiceThread();
		close();
	}

	/**
	 * <p>
	 * 方法说明:同步线程
	 * </p>
	 */
	public class Notify implements Runnable {

		@Override
		public void run() {
			while (true) {
				try {
					Set<String> _set = windowMsgMap.keySet();
					for (String string : _set) {
						synchronized (string) {
							string.notify();
						}
					}
					Thread.sleep(1);
				} catch (Exception e) {
				}
			}

		}

	}

	@Override
	public boolean isSuccCheckData(String regex, String value) {
		return Pattern.compile(regex).matcher(value).matches();
	}

	private void addSendMessage(String key, Observer observer) {
		synchronized (observerMap) {
			observerMap.put(key, observer);
			observerMap.notifyAll();
		}

	}

	private Observer delSendMessage(String key) {
		synchronized (observerMap) {
			Observer o = observerMap.remove(key);
			observerMap.notifyAll();
			return o;
		}

	}

	/**
	 * Calls the message's own listener first, then the global one; either may be null.
	 */
	private void sendListener(Observer observer, ResponseMsg rm) {
		if (observer.getReceivemessagelistener() != null) {
			observer.getReceivemessagelistener().onReceive(rm);
		}
		if (this.receivemessagelistener != null) {
			this.receivemessagelistener.onReceive(rm);
		}
	}

	private ByteBuffer encode(String string) {
		return charset.encode(string);
	}

	/**
	 * Returns null if the encoding name is not supported.
	 */
	private byte[] encode(String string, String coding) {
		byte[] bytes = null;

		try {
			bytes = string.getBytes(coding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return bytes;
	}

	private String decode(ByteBuffer buffer) {
		CharBuffer charBuffer = charset.decode(buffer);
		return charBuffer.toString();
	}

	/**
	 * 检查超时，超时后会清除掉超时的数据作为发送失败处理
	 */

	public boolean hasTimeOutData() {

		synchronized (observerMap) {
			if (observerMap.size() > 0) {
				Set<String> keySet = observerMap.keySet();
				Iterator<String> it = keySet.iterator();
				Observer o;
				Long currentTime;
				long timeout;
				// Keys are gathered during the scan and failed only after it.
				List<String> timeOutKeys = new ArrayList<String>();
				while (it.hasNext()) {
					String key = it.next();
					o = observerMap.get(key);
					currentTime = System.currentTimeMillis();
					timeout = currentTime - o.getSendTime();
					if (timeout > SDKProperties.ClearTimeoutDateTime) {
						timeOutKeys.add(key);
					}
				}
				getCommunicationFailData(timeOutKeys);
				observerMap.notifyAll();
				return true;
			}
			observerMap.notifyAll();
			return false;

		}

	}

	/**
	 * Reports every pending observer to its listener and the global one with 303, then empties the
	 * map.
	 */
	public void getCommunicationFailData() {
		synchronized (observerMap) {
			if (observerMap.size() > 0) {
				Set<String> keySet = observerMap.keySet();
				Iterator<String> it = keySet.iterator();
				Observer observer;
				ResponseMsg rm;
				while (it.hasNext()) {
					String key = it.next();
					rm = new ResponseMsg();
					logger.info("SOCKETFAILED smsId:" + key);
					rm.setResult("303");
					rm.setSmsId(key);
					observer = observerMap.get(key);
					this.sendListener(observer, rm);
				}
				observerMap.clear();
			}
			observerMap.notifyAll();
		}
	}

	/**
	 * Called with the observerMap lock held by hasTimeOutData; each observer is removed by
	 * delSendMessage before its listeners get the 303 result.
	 */
	private void getCommunicationFailData(List<String> list) {
		Iterator<String> it = list.iterator();
		Observer observer;
		ResponseMsg rm;
		while (it.hasNext()) {
			String key = it.next();
			rm = new ResponseMsg();
			logger.info("getCommunicationFailData smsId:" + key);
			rm.setResult("303");
			rm.setSmsId(key);
			observer = delSendMessage(key);
			this.sendListener(observer, rm);
		}
	}

}
