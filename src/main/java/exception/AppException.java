/*
 * Runtime exception whose message comes from a string resource id, formatted with optional
 * arguments through ResourceUtil, with "Unknown Exception" as the fallback. Subclasses only pick
 * the resource id. It also keeps the context, the arguments and the creation time.
 */
package exception;

import android.content.Context;

import java.util.Date;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.ResourceUtil;

public class AppException extends RuntimeException {
    private Throwable cause = null;
    private int code = 0;
    private Context context = null;
    private String[] args = null;
    private Date time = null;
    private String cachedMessage = null;

    public AppException(Context context, int code, String[] args, Throwable cause) {
        // The "code:" prefix goes only into the base message; the overridden getMessage returns
        // the text without it.
        super(code + ":" + ResourceUtil.getFormattedString(context, code, "Unknown Exception", args));
        this.code = code;
        time = new Date();
        this.args = args;
        this.context = context;
        setCause(cause);
    }

    public AppException(Context context) {
        this(context, R.string.err_unknown);
    }

    public AppException(Context context, int code) {
        this(context, code, null);
    }

    public AppException(Context context, int code, String[] args) {
        this(context, code, args, null);
    }

    /**
     * initCause accepts a cause only once, so a second non-null call, or one after building with a
     * cause, throws IllegalStateException.
     */
    public void setCause(Throwable throwable) {
        cause = throwable;
        if (cause != null)
            initCause(cause);
    }

    /**
     * Resolved once and cached; code 0 skips the resource lookup.
     */
    public String getMessage() {
        if (cachedMessage == null) {
            if (code == 0) {
                cachedMessage = "Unknown Exception";
                return cachedMessage;
            }
            cachedMessage = ResourceUtil.getFormattedString(context, code, "Unknown Exception", args);
        }
        return cachedMessage;
    }
}
