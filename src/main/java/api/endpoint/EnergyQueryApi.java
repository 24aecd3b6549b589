package api.endpoint;

import android.content.Context;
import android.util.Log;

import api.DeviceApiRequest;
import exception.CodedException;

import net.ixvilix.client.iwalker.R;

import org.json.JSONException;
import org.json.JSONObject;

public class EnergyQueryApi extends DeviceApiRequest
{
    public EnergyQueryApi(Context context)
    {
        super(context);
    }




    /**
     * Sends "nlqgetenergy2" with the mid and type strings. The return value only says whether the
     * request went out, not how the server answered.
     */
    public boolean submit(String mid, String typ, String securityKey, String authcode)
    {
        return sendWithDevice("nlqgetenergy2", buildRequest(mid, typ), securityKey, authcode);
    }




    /**
     * A null argument leaves its key out, because JSONObject.put removes the name when the value
     * is null.
     */
    private JSONObject buildRequest(String mid, String typ)
    {
        try
        {
            JSONObject data = new JSONObject();
            data.put("mid", mid);
            data.put("typ", typ);

            return data;
        }
        catch(JSONException e)
        {
            Log.e("[API ]", "生成接口请求数据出错", e);
            // Any JSON failure is logged and rethrown as an unchecked CodedException carrying the
            // request-data error text.
            throw new CodedException(getContext(), R.string.err_api_reqData, e);
        }
    }
}
