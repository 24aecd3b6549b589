/*
 * Sends the "qusr" action through sendWithDevice with a null body, passing only the key and auth
 * code.
 */
package api.endpoint;

import android.content.Context;

import api.DeviceApiRequest;

public class UserQueryApi extends DeviceApiRequest
{
    public UserQueryApi(Context context)
    {
        super(context);
    }



    public boolean submit(String securityKey, String authcode)
    {
        return sendWithDevice("qusr" , null, securityKey, authcode);
    }

}
