package com.teltarex.util;

import android.content.Context;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 文件缓存：对象以 key 为文件名序列化保存在应用私有目录(files)中
 */
public class FileUtil {

	/**
	 * 缓存文件是否存在
	 */
	public static boolean isExistDataFile(String key, Context context) {
		File file = context.getFileStreamPath(key);
		return file.exists();
	}

	/**
	 * 读取缓存对象，文件不存在或无法读取时返回 null
	 */
	public static Object readData(String key, Context context) {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(context.openFileInput(key));
			return in.readObject();
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 保存缓存对象，写入失败时只打印异常
	 */
	public static void saveData(String key, Serializable data, Context context) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(context.openFileOutput(key,
					Context.MODE_PRIVATE));
			out.writeObject(data);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 取地址中最后一个 "/" 之后的文件名
	 */
	public static String getFileName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
