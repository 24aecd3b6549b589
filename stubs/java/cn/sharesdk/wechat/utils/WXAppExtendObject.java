// Stand-in for ShareSDK's WeChat utilities, written from the app's calls only.
package cn.sharesdk.wechat.utils;

/** App-defined payload of a WeChat message. */
public class WXAppExtendObject {
    public String extInfo;
}
