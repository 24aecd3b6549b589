// Stand-in for ShareSDK's WeChat utilities, written from the app's calls only.
package cn.sharesdk.wechat.utils;

/** A WeChat message; the app reads its media object. */
public class WXMediaMessage {
    public Object mediaObject;
}
