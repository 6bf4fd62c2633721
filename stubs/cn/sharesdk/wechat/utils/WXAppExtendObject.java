/*
 * Stand-in for the WeChat SDK app-extend media object (via ShareSDK, not served): app data carried
 * in a WeChat message.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

	public String extInfo;
}
