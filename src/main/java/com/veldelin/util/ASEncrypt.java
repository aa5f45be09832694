/*
 * XORs the start of a file in place with one key character, so a second run with the same key
 * restores the original bytes. A missing file only prints a stack trace, while other I/O errors
 * reach the caller.
 */
package com.veldelin.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 文件加密封装类，对文件前1000个字节(文件更短时为全部字节)进行异或处理。
 */
public class ASEncrypt {
	/**
	 * 对文件进行加密（再执行一次即可解密）
	 * @param datasoureceurl 要加密的文件路径
	 * @param key 异或用的密钥字符
	 * @throws IOException
	 */
	public static void FileEncrypt(String datasoureceurl,char key) throws IOException{
		try {
			RandomAccessFile fileAccess = new RandomAccessFile(new File(datasoureceurl),"rw");
			fileAccess.seek(0);
			// The length is checked on each pass, so a file shorter than 1000 bytes is processed
			// whole.
			for (int i = 0; i < 1000 && i < fileAccess.length(); i++) {
				fileAccess.seek(i);
				char txt = (char) (fileAccess.read()); // 读出一个字节
				fileAccess.seek(i);
				// write(int) stores only the low 8 bits, so only the low byte of the key affects
				// the result.
				fileAccess.write(txt ^ key); // 写入“加密信息”
			} 
			fileAccess.seek(0);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
