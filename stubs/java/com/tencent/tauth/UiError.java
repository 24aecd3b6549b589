// Stand-in for the Tencent QQ sign-in SDK, written from the app's calls only.
package com.tencent.tauth;

/** Describes a failed QQ request. */
public class UiError {
    private final int code;
    private final String message;

    public UiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "UiError " + code + ": " + message;
    }
}
