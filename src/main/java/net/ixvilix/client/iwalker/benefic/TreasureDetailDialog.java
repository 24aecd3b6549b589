/*
 * Dialog for ActivityBoxs that shows a treasure's company logo, main logo, content and price. It
 * wires four buttons to listeners that receive this dialog and the constructor's values. The
 * constructor only stores the values, and init builds the views from them. The fields are read
 * only in init.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.widget.CachedImageView;
import net.ixvilix.client.iwalker.widget.GenericDialog;

class TreasureDetailDialog extends GenericDialog
{
    final ActivityBoxs activity;
    
    private final String treasureType;
    
    private final String flag;
    
    private final String comLogo;
    
    private final String logo;
    
    private final String content;
    
    private final String price;
    
    private final Context context2;
    
    private final String boxCode;
    
    private final String shareText;
    
    private final String prizeCode;
    
    private final String valueUrl;
    
    /**
     * context builds the dialog itself, and context2 is handed to each click listener.
     * treasureType, flag, prizeCode, valueUrl and boxCode are passed through to the prize-link
     * listener.
     */
    TreasureDetailDialog(ActivityBoxs activity, Context context, int themeResId,
            String treasureType, String flag, String comLogo, String logo,
            String content, String price, Context context2, String boxCode,
            String shareText, String prizeCode, String valueUrl)
    {
        super(context, themeResId);
        this.activity = activity;
        this.treasureType = treasureType;
        this.flag = flag;
        this.comLogo = comLogo;
        this.logo = logo;
        this.content = content;
        this.price = price;
        this.context2 = context2;
        this.boxCode = boxCode;
        this.shareText = shareText;
        this.prizeCode = prizeCode;
        this.valueUrl = valueUrl;
    }
    
    @Override
    protected void init()
    {
        super.init();
        // The layout must be set first, because every findViewById below depends on it.
        setContentView(R.layout.treasure_detail);
        
        // Any treasureType other than "1" or "2" shows the free_had button and hides Button02.
        // Button02 still gets its listener below, but it stays hidden.
        if (!this.treasureType.equals("1") && !this.treasureType.equals("2"))
        {
            Button authBtn = (Button) findViewById(R.id.free_had);
            authBtn.setVisibility(View.VISIBLE);
            
            Button btn = (Button) findViewById(R.id.Button02);
            btn.setVisibility(View.GONE);
        }
        // Only a flag of exactly "1" hides box_show, and any other value, including null, leaves
        // it visible.
        if ("1".equals(flag))
        {
            findViewById(R.id.box_show).setVisibility(View.GONE);
        }
        
        CachedImageView imageLogo = (CachedImageView) findViewById(R.id.treasure_com_logo);
        // Both images load from their URLs through setImageUrlExpiring, with 0 as the second
        // argument.
        imageLogo.setImageUrlExpiring(comLogo, 0);
        
        CachedImageView mainLogo = (CachedImageView) findViewById(R.id.treasure_logo);
        mainLogo.setImageUrlExpiring(logo, 0);
        
        TextView contentText = (TextView) findViewById(R.id.treasure_content);
        contentText.setText(content);
        
        TextView priceText = (TextView) findViewById(R.id.treasure_nenr);
        // The jiazhi string comes from the application instance and is followed directly by price.
        // For example, a price of "50" appears right after that label with no separator.
        priceText.setText(new StringBuilder(String.valueOf(ImoreApp.getInstance(activity).getResources().getString(R.string.jiazhi))).append(price).toString());
        
        findViewById(R.id.closeauthdialog).setOnClickListener(new BoxsDialogClickListener(this, context2));
        // The confirm listener gets boxCode and price so it can act on this box.
        findViewById(R.id.Button02).setOnClickListener(new DialogConfirmListener(this, context2, boxCode, price));
        findViewById(R.id.share_all).setOnClickListener(new BoxActionClickListener(this, shareText, context2));
        // free_had is visible only for treasure types other than "1" and "2", but its listener is
        // attached in every case.
        findViewById(R.id.free_had).setOnClickListener(new PrizeLinkClickListener(this,flag,prizeCode,context2,treasureType,valueUrl,boxCode));
        getWindow().setGravity(Gravity.CENTER);
    }
}
