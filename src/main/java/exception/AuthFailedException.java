/*
 * AppException that carries the authentication-failed message resource.
 */
package exception;

import android.content.Context;

import net.ixvilix.client.iwalker.R;

public class AuthFailedException extends AppException {

    public AuthFailedException(Context context) {
        super(context, R.string.authfail);
    }
}
