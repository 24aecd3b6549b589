/*
 * AppException for server failures: one constructor keeps the server's code with the server-error
 * message, and the other wraps a cause with the network-error message, leaving serverCode at -1.
 */
package exception;

import android.content.Context;

import net.ixvilix.client.iwalker.R;

public class ServerException extends AppException {
    private int serverCode = -1;

    public ServerException(Context context, int serverCode) {
        super(context, R.string.err_server);
        this.serverCode = serverCode;
    }

    public ServerException(Context context, Throwable throwable) {
        super(context,R.string.err_net,null,throwable);
    }
}
