/*
 * Stand-in for the WeChat SDK message (via ShareSDK, not served): a message and its media object.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

	public IMediaObject mediaObject;

	/** What a message can carry. */
	public interface IMediaObject {
	}
}
