/*
 * Owns the single service thread that runs AsynSocketImpl.startService, starting it only when none
 * is alive and stopping it by interrupt and join.
 */
package cn.alrinix.sdk.communication.socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * 描述: 管理收发服务线程
 * </p>
 */
public class ServiceGroup {
	Log logger = LogFactory.getLog(ServiceGroup.class);
	private ServiceThread servicethread;

	private AsynSocketImpl asynsocketimpl;

	public ServiceGroup(AsynSocketImpl asynsocketimpl) {
		this.asynsocketimpl = asynsocketimpl;
	}

	public void startServiceThread() {
		// A second call while the thread is alive does nothing, so only one thread runs the loop.
		if (servicethread == null || !servicethread.isAlive()) {
			servicethread = new ServiceThread(asynsocketimpl);
			servicethread.start();
			if (logger.isInfoEnabled()) {
				logger.info("THREADGROUP:收发服务线程启动");
			}
		}

	}

	/**
	 * 唤醒并等待收发服务线程结束; 连接须先标记为已关闭
	 */
	public void stopServiceThread() throws InterruptedException {
		// The interrupt ends a sleep, a wait or a blocking select; join returns only after
		// startService sees closed and exits.
		servicethread.interrupt();
		servicethread.join();
	}

	class ServiceThread extends Thread {
		private AsynSocketImpl asynsocketimpl;

		public ServiceThread(AsynSocketImpl asynsocketimpl) {
			this.asynsocketimpl = asynsocketimpl;
			super.setName("系统收发服务线程 ");
		}

		@Override
		public void run() {
			// startService returns once the connection is closed.
			asynsocketimpl.startService();
		}

	}
}
