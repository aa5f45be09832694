package cn.alrinix.sdk.communication.socket;

import cn.alrinix.sdk.communication.socket.socketSimulative.ServiceState;
import cn.alrinix.sdk.exceptions.CloseConnectionException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * 描述: 异步sockeimpl
 * </p>
 */
class AsynSocket {
	Log logger = LogFactory.getLog(AsynSocket.class);
	private SocketChannel socketChannel;// 通道
	private Selector selector;// 事件选择器
	private InetAddress inetaddress;
	private int port;
	private Thread thread;
	/** 连接已关闭: 链路检测和收发服务线程随之结束 */
	volatile boolean closed;

	public AsynSocket(InetAddress inetaddress, int port) {
		this.inetaddress = inetaddress;
		this.port = port;
		// Every instance starts its own link check thread, which does the connecting until the
		// connection is closed.
		thread = new Thread(new CheckConnection(), "链路检测");
		thread.start();
	}

	/**
	 * <p>
	 * 方法说明:检测【SDk】的socket是否正常链接 如果没有链接好，创建SocketChannel，并且注册给selector
	 * </p>
	 * 
	 * @return 已处于连接状态时为true
	 */
	private boolean connectServer() {
		// Not synchronized on this object: getResponse holds that lock while it waits for a reply,
		// so a request made before the link would keep it from ever being made.
		boolean state = false;
		try {
			if (isConnection()) {
				state = true;
				return state;
			}

			InetSocketAddress inetsocketaddress;

			inetsocketaddress = new InetSocketAddress(inetaddress, port);
			// 创建通道
			socketChannel = SocketChannel.open(inetsocketaddress);
			// The channel is opened in blocking mode, so the connect is already finished before it
			// is switched to non-blocking and registered.
			socketChannel.socket().setSoTimeout(0);
			// 设置 非阻塞
			socketChannel.configureBlocking(false);
			// 打开 事件选择器
			Selector opened = Selector.open();
			// 通道给事件选择器注册一个 读 和 写的事件
			socketChannel.register(opened, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
			logger.info("SDKServer:" + inetaddress + " connected !");
			while (!socketChannel.finishConnect()) {
			}
			// Reads at most one byte right after connecting; in non-blocking mode this returns at
			// once, and any byte it gets is dropped.
			ByteBuffer buffer = ByteBuffer.allocate(1);
			socketChannel.read(buffer);
			// The service thread uses the link once it sees the selector, so it gets the selector
			// only after that read, which would otherwise drop the first byte of a reply.
			selector = opened;
			ServiceState.Connection = 0;
		} catch (Exception e) {
			// If the channel or selector is still null or already closed, the first failure skips
			// closing the other, which is why the catch is empty.
			try {
				socketChannel.close();
				selector.close();
			} catch (Exception ex) {
			}
			logger.error("fail connect SDKServer:" + inetaddress + "！reconnecting ...");
		}
		return state;
	}

	/**
	 * <p>
	 * 方法说明:收取数据
	 * </p>
	 * 
	 * @param key
	 * @param receiveBuffer
	 * @return ByteBuffer
	 * @throws IOException
	 */
	public ByteBuffer receive(SelectionKey key, ByteBuffer receiveBuffer) throws IOException {
		SocketChannel socketChannel = (SocketChannel) key.channel();
		// A return of -1 means end of stream, and it is reported as CloseConnectionException so
		// the service loop closes the link.
		if (socketChannel.read(receiveBuffer) == -1)
			throw new CloseConnectionException();
		if (!receiveBuffer.hasArray())
			return null;
		return receiveBuffer;
	}

	/**
	 * <p>
	 * 方法说明:发送数据
	 * </p>
	 * 
	 * @param key
	 * @param sendBuffer
	 * @throws IOException
	 */
	public void send(SelectionKey key, ByteBuffer sendBuffer) throws IOException {
		SocketChannel socketChannel = (SocketChannel) key.channel();
		// Writers hold this same lock while putting data in; notifyAll wakes any that wait for
		// room.
		synchronized (sendBuffer) {
			if (sendBuffer.position() > 0) {
				sendBuffer.flip();
				socketChannel.write(sendBuffer);
				// A partial write leaves bytes behind; compact moves them to the front and
				// restores write mode, so position again counts pending bytes.
				sendBuffer.compact();
			}
			sendBuffer.notifyAll();
		}

	}

	/**
	 * 结束链路检测线程, 然后关闭通道和事件选择器; closed须先置为true
	 */
	void close() throws InterruptedException {
		thread.interrupt();
		thread.join();
		try {
			socketChannel.close();
			selector.close();
		} catch (Exception e) {
		}
	}

	public Selector getSelector() {
		return selector;
	}

	public SocketChannel getSocketChannel() {
		return socketChannel;
	}

	/**
	 * Returns false while no channel has been opened, since the null access is caught.
	 */
	public boolean isConnection() {
		boolean s = false;
		try {
			s = socketChannel.isConnected();
		} catch (Exception e) {
		}
		return s;
	}

	class CheckConnection implements Runnable {
		@Override
		public void run() {
			while (!closed) {
				try {
					// Connection is 1 while disconnected, which triggers a reconnect; 0 wakes the
					// service thread waiting for a live link.
					ServiceState.Connection = isConnection() ? 0 : 1;
					if (ServiceState.Connection == 1)
						connectServer();
					else {
						ServiceState._Notify_Lock();
					}
					Thread.sleep(500);
				} catch (Exception e) {
				}
			}

		}

	}

}
