/*
 * Stand-in for ShareSDK (cn.sharesdk), a sharing and sign-in service that no registry serves:
 * a plain stand-in with only what the app calls. The listener the app gives to OnekeyShare; the
 * stand-in hands the share to Android's chooser and reports nothing back.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
