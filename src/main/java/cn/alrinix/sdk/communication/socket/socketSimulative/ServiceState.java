/*
 * A static connection flag and two monitor objects let threads block and wake one another. Senders
 * wait on the send lock only while Connection is 1; readers always wait on the read lock until
 * some thread calls _Notify_Lock.
 */
package cn.alrinix.sdk.communication.socket.socketSimulative;

public class ServiceState {

	// 连接状态 0 未连接 - 可连接 1 连接中
	public static int Connection = 0;

	private static Object ReadLock = new Object();

	private static Object SendLock = new Object();



	public static void _Wait_Send_Lock() {
		synchronized (SendLock) {
			// The flag is tested once with an if, not in a loop, so any single notifyAll releases
			// the waiter whatever Connection holds at that point.
			if (ServiceState.Connection == 1)
				try {
					SendLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		}
	}

	public static void _Notify_Send_Lock() {
		synchronized (SendLock) {
			try {
				SendLock.notifyAll();
			} catch (Exception ex) {

			}
		}
	}


	public static void _Wait_Lock() {
		synchronized (ReadLock) {
			try {
				// There is no condition here: the call returns only on a later _Notify_Lock, or on
				// interruption, which is swallowed.
				ReadLock.wait();
			} catch (Exception e) {

			}
		}
	}

	public static void _Notify_Lock() {
		synchronized (ReadLock) {
			try {
				ReadLock.notifyAll();
			} catch (Exception ex) {
			}
		}
	}
}
