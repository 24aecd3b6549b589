// Stand-in for the JPush push SDK, written from the app's calls only.
package cn.jpush.android.api;

import java.util.Set;

/** Receives the outcome of JPushInterface.setAliasAndTags; code 0 means success. */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
