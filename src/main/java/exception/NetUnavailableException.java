/*
 * AppException that carries the network-not-available message resource and is built from a context
 * alone.
 */
package exception;

import android.content.Context;

import net.ixvilix.client.iwalker.R;

public class NetUnavailableException extends AppException {

    public NetUnavailableException(Context context) {
        super(context, R.string.err_net_notAvailable);
    }
}
