/*
 * Runs the send and receive loop over the connection that the base class opens and reopens. One
 * service thread calls startService. While no open selector exists, it waits on ServiceState.
 * Otherwise it selects the channel, reads into receiveBuffer and passes the data to the subclass's
 * chuliReceive, then writes out whatever has been put into sendBuffer. Both buffers have fixed
 * capacities and stay in write mode between passes, and resizeBuffer waits for room in one before
 * data goes in.
 */
package cn.alrinix.sdk.communication.socket;

import cn.alrinix.sdk.common.SDKProperties;
import cn.alrinix.sdk.communication.socket.socketSimulative.ServiceState;
import cn.alrinix.sdk.exceptions.CloseConnectionException;
import cn.alrinix.sdk.exceptions.FullSendBufferException;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Set;

/**
 * <p>
 * 描述: 异步sockeimpl
 * </p>
 */
abstract class AbstractAsynSocket extends AsynSocket {
	/**
	 * Filled by callers through getSendBuffer and drained by send on each writable event; its
	 * position is the count of bytes still waiting to go out.
	 */
	private ByteBuffer sendBuffer = ByteBuffer.allocate(SDKProperties.SENDBUFFER);
	/**
	 * Keeps a partial frame between reads, since chuliReceive removes only the complete frames.
	 */
	private ByteBuffer receiveBuffer = ByteBuffer.allocate(SDKProperties.RECEIVEBUFFER);

	public AbstractAsynSocket(InetAddress inetaddress, int port) {
		super(inetaddress, port);
	}

	/**
	 * <p>
	 * 方法说明:启动服务 收发服务线程start之后就一直运行，不停
	 * </p>
	 */
	public void startService() {
		if (logger.isDebugEnabled()) {
			logger.debug("SERVICE: message send/receive service started");
		}
		// This loop runs until the connection is closed; a closed selector only makes it wait on
		// ServiceState until the link check thread has reconnected.
		while (!closed) {
			try {
				Thread.sleep(1);
				Selector selector = getSelector();
				if (selector != null && selector.isOpen()) {
					selector.select();
					Set<SelectionKey> readyKeys = selector.selectedKeys();
					Iterator<SelectionKey> it = readyKeys.iterator();
					while (it.hasNext()) {
						SelectionKey key = it.next();
						// The selector never clears its selected set itself, so a key not removed
						// here would be handled again after the next select.
						it.remove();
						try {
							if (key.isReadable()) {
								// Waits until at least 2000 bytes are free so one read has room;
								// if the wait runs out it throws, and the catch below handles that
								// like any connection error.
								resizeBuffer(receiveBuffer, 2000);
								ByteBuffer receivebuffer = receive(key, receiveBuffer);
								if (receivebuffer.position() > 0) {
									chuliReceive(receivebuffer);
								}
							}
							if (key.isWritable()) {
								// Writes as much waiting data as the channel takes now, keeps the
								// rest at the buffer start and wakes threads waiting on the
								// buffer.
								send(key, sendBuffer);
							}
						} catch (CloseConnectionException e) {
							try {
								key.channel().close();
								selector.close();
							} catch (Exception ex) {
							}
						} catch (Exception e) {
							try {
								logger.error("SERVICE: net connect error ! begin reconnect..." + "\r\nThe Exception is :" + e.toString());
								key.channel().close();
								selector.close();
							} catch (Exception ex) {
							}
						}
						Thread.sleep(10);
					}
				} else {
					// 连接未就绪时等待链路检测线程唤醒
					ServiceState._Wait_Lock();
				}

			} catch (Exception e) {
				// Once closed is set, an interrupted sleep or wait or a closed selector is the
				// expected way out, so it is not printed.
				if (!closed)
					e.printStackTrace();
			}

		}
	}

	/**
	 * Called only when the read left data in the buffer; it must leave the buffer in write mode
	 * with any unhandled bytes kept from its start.
	 */
	abstract void chuliReceive(ByteBuffer receiveBuffer);

	// 得到发送缓存，
	public ByteBuffer getSendBuffer() {
		return sendBuffer;
	}

	/**
	 * Requires the buffer in write mode. It restores the limit to the capacity, then re-checks
	 * remaining until it is at least msgleng; each failed check counts time down from
	 * WAITBUFFERTIME, and at zero it throws FullSendBufferException. It never grows the buffer and
	 * returns true whenever it returns. For example, capacity 4096 with position 3000 leaves 1096
	 * bytes, so a 2000-byte message fails the check until send drains the buffer.
	 */
	boolean resizeBuffer(ByteBuffer buffer, int msgleng) throws Exception {
		logger.debug("RESIZEBUFFER:缓存剩余空间是:" + buffer.remaining() + "	待进入缓存数据大小是:" + msgleng);
		logger.debug("RESIZEBUFFER:capacity容量:" + buffer.capacity());
		logger.debug("RESIZEBUFFER:limit限制:" + buffer.limit());
		logger.debug("RESIZEBUFFER:position位置:" + buffer.position());
		boolean goon = true;
		int time = SDKProperties.WAITBUFFERTIME;
		while (goon) {
			if (buffer.remaining() == 0 || buffer.limit() < buffer.capacity()) {
				logger.info("RESIZEBUFFER!");
				buffer.limit(buffer.capacity());
			}
			if (buffer.remaining() < msgleng) {

				logger.info("RESIZEBUFFER:缓存空间已达到最大值:" + buffer.capacity() + ",缓存剩余空间:" + buffer.remaining() + ",延时1秒");
				goon = true;
				if (--time > 0) {
					continue;
				} else {
					throw new FullSendBufferException("发送队列满,不允许再次发送,请检查网络质量!此次发送将返回错误码306");
				}

			}
			goon = false;
		}
		return !goon;
	}

}
