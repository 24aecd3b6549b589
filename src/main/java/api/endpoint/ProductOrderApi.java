/*
 * Places a product order. submit builds a JSON body from the product id and quantity and sends it
 * through sendWithDevice as the "porder" action, with the given key and auth code.
 */
package api.endpoint;

import android.content.Context;
import android.util.Log;

import api.DeviceApiRequest;
import exception.CodedException;

import net.ixvilix.client.iwalker.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductOrderApi extends DeviceApiRequest
{
    public ProductOrderApi(Context context)
    {
        super(context);
    }




    public boolean submit(String productId, String productNum, String securityKey, String authcode)
    {
        return sendWithDevice("porder", buildRequest(productId, productNum), securityKey, authcode);
    }




    private JSONObject buildRequest(String productId, String productNum)
    {
        try
        {
            JSONObject data = new JSONObject();

            // Null arguments are left out rather than sent, so with both null the body is an empty
            // object.
            if(productId != null)
                data.put("pid", productId); // 商品编码

            if(productNum != null)
                data.put("mone", productNum); // 兑换数量

            return data;
        }
        catch(JSONException e)
        {
            Log.e("[API ]", "生成接口请求数据出错", e);
            throw new CodedException(getContext(), R.string.err_api_reqData, e);
        }
    }
}
