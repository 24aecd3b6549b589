/*
 * Sends a comment request. submit packs the content, target type, target id and reply number into
 * a JSON body, then hands it with the key and auth code to the inherited sendWithDevice under the
 * "nlqcomment" action.
 */
package api.endpoint;

import android.content.Context;
import android.util.Log;

import api.DeviceApiRequest;
import exception.CodedException;

import net.ixvilix.client.iwalker.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentApi extends DeviceApiRequest
{
    public CommentApi(Context context)
    {
        super(context);
    }




    public boolean submit(String xcon, String typ, String mid, String no, String securityKey, String authcode)
    {
        return sendWithDevice("nlqcomment", buildRequest(xcon, typ, mid, no), securityKey, authcode);
    }




    private JSONObject buildRequest(String xcon, String typ, String mid, String no)
    {
        try
        {
            JSONObject data = new JSONObject();

            data.put("xcon", xcon); // 评论内容
            data.put("typ", typ); // 对象类型
            data.put("mid", mid); // 评论对象编号
            data.put("no",no); // 回复评论编号

            return data;
        }
        catch(JSONException e)
        {
            Log.e("[API ]", "生成接口请求数据出错", e);
            throw new CodedException(getContext(), R.string.err_api_reqData, e);
        }
    }
}
