/*
 * Asks for more content for one record. submit wraps the given number in a one-field JSON body and
 * sends it with the key and auth code through sendWithDevice as the "nlqmorecont" action.
 */
package api.endpoint;

import android.content.Context;
import android.util.Log;

import api.DeviceApiRequest;
import exception.CodedException;

import net.ixvilix.client.iwalker.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreContentApi extends DeviceApiRequest
{
    public MoreContentApi(Context context)
    {
        super(context);
    }


    public boolean submit(String no, String securityKey, String authcode)
    {
        return sendWithDevice("nlqmorecont", buildRequest(no), securityKey, authcode);
    }




    private JSONObject buildRequest(String no)
    {
        try
        {
            JSONObject header = new JSONObject();
            // The argument named no goes out under the key "mid".
            header.put("mid", no); // 交流记录编码

            return header;
        }
        catch(JSONException e)
        {
            Log.e("[API ]", "生成接口请求数据出错", e);
            throw new CodedException(this.getContext(), R.string.err_api_reqData, e);
        }
    }
}
