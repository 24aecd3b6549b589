/*
 * Receives the result map that PayManager.notifyResult passes on after a payment flow.
 */
package brarotro;

import java.util.Map;

public interface PayCallback {

    void onResult(Map params);

}
