/*
 * Shows a prize redemption screen. initData sets the layout and calls initViews, which reads the
 * "jid" and "code" intent extras, shows the code after a prefix string resource, and passes jid to
 * showQrCode to draw a QR bitmap into the image view. A jid of "" shows a toast instead of a code,
 * and an encoding failure only prints the stack trace, so the image stays empty.
 */
package net.ixvilix.client.iwalker.benefic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.QrCodeUtils;
import net.ixvilix.client.iwalker.util.UiUtils;

public class ActivityHuoDongToErWei extends ActivityImoreHome {
    private TextView titleView;//标题栏标题
    private TextView codeText;//兑奖码
    private ImageView qrImage;//二维码
    @Override
    protected void initData(Bundle savedInstanceState) {
        // The layout must be set before initViews, because every findViewById there looks in this
        // content view.
        setContentView(R.layout.huodongtoerwei);
        initViews();
        initListeners();
    }
    private void initViews(){
        titleView = (TextView)this.findViewById(R.id.commonTitle);
        titleView.setText(getResources().getString(R.string.djym));
        codeText = (TextView)findViewById(R.id.zhongjiaId);
        qrImage= (ImageView)this.findViewById(R.id.huoderwei);
        Bundle extras = getIntent().getExtras();
        String jid = extras.getString("jid");//获取二维码截取的jid
        String code = extras.getString("code");//获取兑奖码
        codeText.setText(getResources().getString(R.string.djmm)+code);//显示兑奖码
        showQrCode(jid);//显示二维码
    }
    private void initListeners(){

    }
    /**
     * 根据jid生成二维码*/
    private void showQrCode(String jid){
        try {
            //将字符串类型的内容转换成二维码点阵图
            if (!jid.equals("")) {//判断jid是否为空，不为空则显示二维码
                // Encodes jid with a size argument of 350 and replaces any bitmap the view already
                // held.
                Bitmap qr = QrCodeUtils.encodeQrBitmap(jid, 350);
                qrImage.setImageBitmap(qr);
            } else {//jid为空，则显示文字提示框
                UiUtils.showLongToast(this, "Text can not be empty");
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
