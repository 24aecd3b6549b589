// Stand-in for the Tencent QQ sign-in SDK, written from the app's calls only.
package com.tencent.tauth;

/** Told how a QQ request ended; onComplete gets a JSONObject. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
