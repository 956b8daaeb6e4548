/*
 * Stand-in for ShareSDK (cn.sharesdk), a sharing and sign-in service that no registry serves:
 * a plain stand-in with only what the app calls. Platform is the type the PlatformActionListener
 * callbacks name; the stand-in has no platforms of its own and never calls those callbacks.
 */
package cn.sharesdk.framework;

public abstract class Platform {
}
