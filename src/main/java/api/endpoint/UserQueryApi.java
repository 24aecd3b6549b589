package api.endpoint;

import android.content.Context;

import api.DeviceApiRequest;

public class UserQueryApi extends DeviceApiRequest
{
    public UserQueryApi(Context context)
    {
        super(context);
    }



    public boolean submit(String onSuccess, String onFailure)
    {
        // This query takes no parameters, so a null body is passed.
        return sendWithDevice("qusr" , null, onSuccess, onFailure);
    }

}
