/*
 * Queries a team. submit sends the team code and query type as a two-field JSON body through
 * sendWithDevice under the "team" action, passing the key and auth code along.
 */
package api.endpoint;

import android.content.Context;
import android.util.Log;

import api.DeviceApiRequest;
import exception.CodedException;

import net.ixvilix.client.iwalker.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamApi extends DeviceApiRequest
{
    public TeamApi(Context context)
    {
        super(context);
    }




    public boolean submit(String tmid, String typ, String securityKey, String authcode)
    {
        return sendWithDevice("team", buildRequest(tmid, typ), securityKey, authcode);
    }




    private JSONObject buildRequest(String tmid, String typ)
    {
        try
        {
            // Both fields are always put, and a JSONException from either is logged and rethrown
            // as a CodedException.
            JSONObject data = new JSONObject();
            data.put("tmid", tmid); // 小组编码
            data.put("typ", typ); // 查询类型

            return data;
        }
        catch(JSONException e)
        {
            Log.e("[API ]", "生成接口请求数据出错", e);
            throw new CodedException(getContext(), R.string.err_api_reqData, e);
        }
    }
}
