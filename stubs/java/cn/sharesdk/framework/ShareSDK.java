/*
 * Stand-in for ShareSDK (cn.sharesdk), a sharing and sign-in service that no registry serves:
 * a plain stand-in with only what the app calls. Sharing goes through Android's own share chooser
 * (see onekeyshare.OnekeyShare), so there is no service to set up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/** 初始化：这个替代品没有需要初始化的服务 */
	public static void initSDK(Context context) {
	}
}
