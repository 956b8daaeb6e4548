/*
 * Stand-in for Vitamio (io.vov.vitamio), a video player library with native decoders that no
 * registry serves: a plain stand-in with just what K_Play_Activity calls. The real checker makes
 * sure the native decoder libraries are unpacked; the stand-in decodes nothing, so there is nothing
 * to check.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	/** 解码库已就绪（替代品没有解码库），总是返回true */
	public static boolean checkVitamioLibs(Activity ctx) {
		return true;
	}
}
