/*
 * AppException for a caller-chosen resource code with a cause and optional format arguments, which
 * it only forwards.
 */
package exception;

import android.content.Context;

public class CodedException extends AppException {

    public CodedException(Context context, int errorCode, Throwable throwable) {
        this(context, errorCode, null, throwable);
    }

    public CodedException(Context context, int errorCode, String[] arguments, Throwable throwable) {
        super(context, errorCode, arguments, throwable);
    }
}
