package com.teltarex.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * 下载视频的加密/解密（就地处理，不另建文件）。
 * <p>
 * 加密后的文件 = 原文件的前 n 个字节与密钥逐字节异或（n = min(HEAD_LENGTH, 原长度)），其余字节不变，
 * 末尾再加 16 字节的标记：8 字节 ASCII "TLXSCRB1" + 8 字节原文件长度（大端）。
 * 解密时把前 n 个字节再异或一次，并截掉末尾标记，得到与原文件完全相同的字节。
 * 有标记（且记录的长度等于文件长度减 16）的文件视为已加密：再加密不做处理；没有标记的文件视为未加密：
 * 再解密不做处理。文件不存在或读写失败时什么也不做（只打印异常）。
 */
public class EncryptionUtil {

	/** 加密的头部长度 */
	private static final int HEAD_LENGTH = 8 * 1024;
	private static final byte[] MAGIC = { 'T', 'L', 'X', 'S', 'C', 'R', 'B', '1' };
	private static final int TRAILER_LENGTH = MAGIC.length + 8;
	private static final byte[] KEY = "teltarex-video-key".getBytes();

	/**
	 * 加密文件（已加密的文件保持不变）
	 */
	public static synchronized void setEncryptionFile(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return;
		}
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "rw");
			if (isEncrypted(raf)) {
				return;
			}
			long length = raf.length();
			scrambleHead(raf, (int) Math.min(HEAD_LENGTH, length));
			raf.seek(length);
			raf.write(MAGIC);
			raf.writeLong(length);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(raf);
		}
	}

	/**
	 * 解密文件（未加密的文件保持不变）
	 */
	public static synchronized void setDecryptionFile(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return;
		}
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "rw");
			if (!isEncrypted(raf)) {
				return;
			}
			long length = raf.length() - TRAILER_LENGTH;
			scrambleHead(raf, (int) Math.min(HEAD_LENGTH, length));
			raf.setLength(length);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(raf);
		}
	}

	/** 末尾是否有加密标记 */
	private static boolean isEncrypted(RandomAccessFile raf) throws IOException {
		long length = raf.length();
		if (length < TRAILER_LENGTH) {
			return false;
		}
		byte[] magic = new byte[MAGIC.length];
		raf.seek(length - TRAILER_LENGTH);
		raf.readFully(magic);
		long original = raf.readLong();
		return Arrays.equals(magic, MAGIC) && original == length - TRAILER_LENGTH;
	}

	/** 前 n 个字节与密钥异或（再做一次即还原） */
	private static void scrambleHead(RandomAccessFile raf, int n) throws IOException {
		byte[] head = new byte[n];
		raf.seek(0);
		raf.readFully(head);
		for (int i = 0; i < n; i++) {
			head[i] ^= KEY[i % KEY.length];
		}
		raf.seek(0);
		raf.write(head);
	}

	private static void close(RandomAccessFile raf) {
		if (raf != null) {
			try {
				raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
