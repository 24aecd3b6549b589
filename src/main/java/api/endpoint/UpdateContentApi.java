/*
 * Posts an answer. submit builds a JSON body from the text, an array of image file info and the
 * number of the comment it answers, then sends it through sendWithDevice as the "nlqupdate"
 * action.
 */
package api.endpoint;

import android.content.Context;
import android.util.Log;

import api.DeviceApiRequest;
import exception.CodedException;

import net.ixvilix.client.iwalker.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateContentApi extends DeviceApiRequest
{
    public UpdateContentApi(Context context)
    {
        super(context);
    }




    public boolean submit(String cont, JSONArray imgd, String no, String securityKey, String authcode)
    {
        return sendWithDevice("nlqupdate", buildRequest(cont, imgd, no), securityKey, authcode);
    }




    private JSONObject buildRequest(String cont, JSONArray imgd, String no)
    {
        try
        {
            JSONObject data = new JSONObject();
            data.put("cont", cont); // 回答内容
            // The caller's JSONArray is nested directly under "imgd" rather than rebuilt here, so
            // its entries are sent as given.
            data.put("imgd", imgd); // 图片文件信息

            data.put("no",no); // 回答评论编号

            return data;
        }
        catch(JSONException e)
        {
            Log.e("[API ]", "生成接口请求数据出错", e);
            throw new CodedException(getContext(), R.string.err_api_reqData, e);
        }
    }
}
