// Stand-in for the Sina Weibo sign-in SDK, written from the app's calls only.
package weibo;

import android.os.Bundle;

/** Told how a Weibo authorisation ended; onComplete gets "uid", "access_token", "expires_in". */
public interface AuthListener {
    void onComplete(Bundle values);

    void onError(AuthError error);

    void onCancel();

    void onException(AuthException detail);
}
