package api.endpoint;

import android.content.Context;
import android.util.Log;

import api.DeviceApiRequest;
import exception.CodedException;

import net.ixvilix.client.iwalker.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterApi extends DeviceApiRequest
{
    public RegisterApi(Context context)
    {
        super(context);
    }




    public boolean submit(String nick, String email, String mobi, String pwd, String authcode)
    {
        // No security key is given, so the request goes unsigned.
        return sendWithDevice("register", buildRequest(nick, email, mobi, pwd), null, authcode);
    }




    private JSONObject buildRequest(String nick, String email, String mobi, String pwd)
    {
        try
        {
            JSONObject data = new JSONObject();

            if(nick != null)
                data.put("nick", nick); // 昵称

            if(email != null)
                data.put("eml", email); // 邮箱

            if(mobi != null)
                data.put("mobi", mobi); // 手机号

            // Unlike the optional fields, pwd is put without a check. A null password still drops
            // the key.
            data.put("pwd", pwd); // 密码

            // "dev" is added only when buildDeviceInfo returns a non-empty object. A null return
            // would throw here.
            JSONObject devIds = buildDeviceInfo();
            if(devIds.length() > 0){
                data.put("dev", devIds); // 设备信息
            }

            return data;
        }
        catch(JSONException e)
        {
            Log.e("[API ]", "生成接口请求数据出错", e);
            throw new CodedException(getContext(), R.string.err_api_reqData, e);
        }
    }
}
