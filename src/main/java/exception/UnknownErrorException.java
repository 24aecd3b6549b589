/*
 * AppException that uses the unknown-error message by default. Each constructor chains down to the
 * four-argument one, so callers can replace the resource code and add format arguments while
 * keeping the cause.
 */
package exception;

import android.content.Context;

import net.ixvilix.client.iwalker.R;

public class UnknownErrorException extends AppException {
    public UnknownErrorException(Context context, Throwable throwable) {
        this(context, R.string.err_unknown, throwable);
    }

    public UnknownErrorException(Context context, int errorCode, Throwable throwable) {
        this(context, errorCode, null, throwable);
    }

    public UnknownErrorException(Context context, int errorCode, String[] arguments, Throwable throwable) {
        super(context, errorCode, arguments, throwable);
    }
}
