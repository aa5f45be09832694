/*
 * Downloads one course's file into a local file by HTTP range requests and reports progress.
 * getDownloaderInfors must run first: it either probes the server, sizes the local file and saves
 * one whole-file range to the database, or loads the ranges already saved for the course.
 * download() then starts a MyThread per range. Each thread resumes at the range start plus its
 * completed bytes, saves its count to the database and posts message 1 to the handler after every
 * read. The state field is shared with the workers: pause() makes them stop after their next read.
 */
package com.veldelin.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 实现下载逻辑
 *
 */
public class Downloader {
	private Dao dao;

	/**
	 * This is the Content-Length from init and is -1 when the server doesn't send one, as in a
	 * chunked reply. The range then ends at -2, that is, at the end of the file, whose last byte is
	 * known and saved once the whole file has come. init fails, and no range is saved, only when the
	 * server can't be reached.
	 */
	private int fileSize;// 所要下载的文件的大小

	/**
	 * Null until getDownloaderInfors has filled it; download() starts nothing while it is null.
	 */
	private List<DownloadInfo> infos;// 存放下载信息类的集合

	private String title;

	private String courseid;

	/**
	 * Set to DOWNLOADING by download(), to PAUSE by pause() and back to INIT by reset(); workers
	 * read it after each chunk.
	 */
	private int state = INIT;

	private String urlstr;// 下载器网络标识

	private String localfile;// 本地保存文件
	private String local;// 本地保存路径

	private int threadcount;// 线程数

	private String snapid;
	private String type;
	private String username;
	private int shouquan;
	private int usetimes;
	private int downstatus;
	private String playtime;
	private String isexist;
	private String contentType;

	private Handler mHandler;

	private static final int INIT = 1;// 定义三种下载的状态：初始化状态，正在下载状态，暂停状态
	private static final int DOWNLOADING = 2;
	private static final int PAUSE = 3;
	Context context;

	/**
	 * Only stores the arguments and opens a Dao; no network or file work happens until
	 * getDownloaderInfors runs.
	 */
	public Downloader(String urlstr, String local, String localfile,
			int threadcount, Context context, Handler mHandler, String title,
			String courseId, String snapid, String type, String username,
			int shouquan, int usetimes, int downstatus, String playtime,
			String isexist, String contentType) {
		this.urlstr = urlstr;
		this.localfile = localfile;
		this.threadcount = threadcount;
		this.mHandler = mHandler;
		this.title = title;
		this.courseid = courseId;
		this.snapid = snapid;
		this.type = type;
		this.local = local;
		this.username = username;
		this.shouquan = shouquan;
		this.usetimes = usetimes;
		this.downstatus = downstatus;
		this.playtime = playtime;
		this.isexist = isexist;
		this.contentType = contentType;
		dao = new Dao(context);
	}

	public boolean isdownloading() {
		return state == DOWNLOADING;
	}

	/**
	 * 得到downloader里的信息 首先进行判断是否是第一次下载，如果是第一次就要进行初始化，并将下载器的信息保存到数据库中 如果不是第一次下载，那就要从数据库中读出之前下载的信息（起始位置，结束位置，文件大小等），
	 * 并将下载信息返回给下载器
	 */
	public LoadInfo getDownloaderInfors() {
		System.out.println(username);
		// isFirst passes dao.isHasInfors on unchanged. When it is true, the server is probed and a
		// new range is saved; otherwise the saved ranges are loaded.
		if (isFirst(courseid, username)) {// 第一次下载，初始化并将下载信息存储到db
			if (!init())// 初始化失败：不保存，download() 不开始
				return new LoadInfo(0, 0, urlstr);
			infos = new ArrayList<DownloadInfo>();
			// A single range covering the whole file: start 0, end fileSize-1, nothing completed
			// yet. For example, a 1000-byte file is saved as 0 to 999; one of unknown length as 0 to -2.
			DownloadInfo info = new DownloadInfo(0, 0, fileSize -1, 0, urlstr, 0, title, courseid, snapid, type, username,
					shouquan,usetimes,downstatus,playtime,isexist, contentType);// 只有一个线程时的情况
			infos.add(info);
			// 保存infos中的数据到数据库
			dao.saveInfos(infos);

			LoadInfo loadInfo = new LoadInfo(fileSize, 0, urlstr);

			return loadInfo;
		} else {
			// Only the URL is refreshed; the saved range and completed count stay, so the download
			// resumes where it stopped.
			dao.updataURl(urlstr, courseid);// 不是第一次，只更新url，
			// 得到db里指定课程的下载信息
			infos = dao.getInfos(courseid);
			int size = 0;
			int compeleteSize = 0;
			for (DownloadInfo info : infos) {
				compeleteSize += info.getCompeleteSize();
				// Range length is end minus start plus one. A range of 0 to 999 with 400 bytes
				// done gives size 1000 and complete 400; an unknown-length range of 0 to -2 counts
				// as -1.
				size += info.getEndPos() - info.getStartPos() + 1;
			}
			return new LoadInfo(size, compeleteSize, urlstr);
		}
	}

	/**
	 * 初始化，得到文件的大小，并建立一个大小和网络上被下载文件相同的空的本地文件
	 */
	private boolean init() {
		try {
			URL url = new URL(urlstr);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setConnectTimeout(5 * 1000);
			connection.setRequestMethod("GET");
			connection.connect();// 连不上时抛出：getContentLength 只会给 -1
			fileSize = connection.getContentLength();

			File folder = new File(local);
			if (!folder.exists())
				folder.mkdirs();
			File file = new File(localfile);
			if (!file.exists())
				file.createNewFile();
			// 本地访问文件
			RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");

			// An unknown length (-1) sizes the file to 0 bytes, and the writes then extend it.
			accessFile.setLength(Math.max(fileSize, 0));
			accessFile.close();
			connection.disconnect();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 判断数据库中是否存有url的下载信息
	 */
	private boolean isFirst(String courseId, String username) {
		return dao.isHasInfors(courseId, username);
	}

	/**
	 * 利用线程开始下载数据
	 */
	public boolean download() {
		boolean b = false;
		// Locks on the class, so this check runs for one Downloader at a time across all
		// instances; a call while state is DOWNLOADING returns false.
		synchronized (Downloader.class) {
			if (infos != null) {
				if (state == DOWNLOADING)// 如果正在下载，不能再次下载，必须等待其结束
					return b;
				state = DOWNLOADING;

				for (DownloadInfo info : infos) {
					new MyThread(info.getStartPos(), info.getEndPos(),
							info.getCompeleteSize(), info.getUrl(),
							info.getCourseid()).start();
				}
				b = true;
			}
		}
		return b;
	}

	public void delete(String url) {
		dao.delete(url);
	}

	public void pause() {
		System.out.println("啦啦啦 pause");
		// Workers see this only after their current read and one-second sleep, and then return
		// without finishing.
		state = PAUSE;
	}

	public void reset() {
		// Only changes state; it stops no running thread.
		state = INIT;
	}

	public void updatafinish(int finish, String courseid) {
		dao.updatefinish(finish, courseid);
	}

	/**
	 * 多线程下载
	 */
	public class MyThread extends Thread {
		private String urlstr;
		private int startPos;
		private int endPos;
		private int compeleteSize;
		private String courseid;

		public MyThread(int startPos, int endPos, int compeleteSize,
				String urlstr, String courseid) {
			this.startPos = startPos;
			this.endPos = endPos;
			this.compeleteSize = compeleteSize;
			this.urlstr = urlstr;
			this.courseid = courseid;
		}

		@Override
		public void run() {
			HttpURLConnection connection = null;
			RandomAccessFile randomAccessFile = null;
			InputStream is = null;

			try {
				URL url = new URL(urlstr);
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(5 * 1000);
				connection.setRequestMethod("GET");

				connection.setRequestProperty("User-Agent", "coursesiteapp");
				// With a range of 0 to 999 and 400 bytes saved, this asks for bytes=400-999; with
				// an end of -2 it asks for bytes=400- up to the end of the file.
				connection.setRequestProperty("Range", "bytes="
						+ (startPos + compeleteSize) + "-" + (endPos < 0 ? "" : endPos));// 设置获取实体数据的范围，长度未知时到文件末尾

				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
					compeleteSize = 0;// 服务器忽略Range、返回整个文件时从头写
				randomAccessFile = new RandomAccessFile(localfile, "rwd");
				randomAccessFile.seek(startPos + compeleteSize);
				// 将要下载的文件写到保存在保存路径下的文件中
				is = connection.getInputStream();
				// Each read may return fewer bytes than the buffer holds, so only length bytes are
				// written.
				byte[] buffer = new byte[1024000];
				int length = -1;

				while ((length = is.read(buffer)) != -1) {
					randomAccessFile.write(buffer, 0, length);
					compeleteSize += length;
					// Sleeping after every read keeps each report and database write at least a
					// second apart.
					sleep(1000);
					// 更新数据库中的下载信息
					dao.updataInfos(compeleteSize, courseid);

					// 用消息将下载信息传给进度条，对进度条进行更新
					Message message = Message.obtain();
					message.what = 1;
					message.obj = courseid;
					message.arg1 = compeleteSize;
					message.arg2 = endPos < 0 ? compeleteSize : endPos;// 长度未知时读到末尾才算完成

					mHandler.sendMessage(message);

					if (state == PAUSE) {// 下载暂停
						System.out.println("<><><> pause");
						return;
					}
				}
				if (endPos < 0) {// 长度未知：读到末尾，保存最后一个字节的位置并报告完成
					endPos = startPos + compeleteSize - 1;
					dao.updataEndPos(endPos, courseid);
					// With start 0 and 1000 bytes read, endPos becomes 999 and the message carries
					// 1000 and 999, so the service's arg1 > arg2 test sees completion.
					mHandler.sendMessage(Message.obtain(mHandler, 1, compeleteSize, endPos, courseid));
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null)
						is.close();
					if (randomAccessFile != null)
						randomAccessFile.close();
					if (connection != null)
						connection.disconnect();
					// Each worker closes the Downloader's Dao when it ends, whether it paused,
					// failed or finished.
					dao.closeDb();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}
}
