/*
 * Reports events along a walk plan. buildRequest turns the walk plan id and a channel-to-value map
 * into a JSON body, and submit sends it through sendWithDevice as the "pred" action.
 */
package api.endpoint;

import android.content.Context;
import android.util.Log;

import api.DeviceApiRequest;
import exception.CodedException;

import java.util.Map;

import net.ixvilix.client.iwalker.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PredictionApi extends DeviceApiRequest
{
    public PredictionApi(Context context)
    {
        super(context);
    }




    public boolean submit(String walkPlanId, Map<String, Integer> events, String securityKey, String authcode)
    {
        return sendWithDevice("pred", buildRequest(walkPlanId, events), securityKey, authcode);
    }




    private JSONObject buildRequest(String walkPlanId, Map<String, Integer> events)
    {
        try
        {
            JSONObject data = new JSONObject();
            data.put("wpid", walkPlanId); // 沿途记录编号
            data.put("en", 0);

            JSONArray events_i = new JSONArray();
            // Each map entry becomes one object, in the map's key iteration order. For example,
            // {"a": 3} becomes "e": [{"chl": "a", "val": 3}], and an empty map sends an empty
            // array.
            for(String channel : events.keySet()) // 发生的事件
            {
                // Unboxing a null map value throws NullPointerException, which the JSONException
                // handler below does not catch.
                int val = events.get(channel);

                JSONObject event = new JSONObject();
                event.put("chl", channel); // 事件的通道
                event.put("val", val); // 事件的值

                events_i.put(event);
            }
            data.put("e", events_i);

            return data;
        }
        catch(JSONException e)
        {
            Log.e("[API ]", "生成接口请求数据出错", e);
            throw new CodedException(getContext(), R.string.err_api_reqData, e);
        }
    }
}
