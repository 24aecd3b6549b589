/*
 * Dialog that fills the treasure_success layout with a bonus line and a value line, then attaches
 * ViewBoxesClickListener to the back and close views. All text comes from context3's resources,
 * which is a separate context from the one handed to the base dialog.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.widget.GenericDialog;

class TreasureSuccessDialog extends GenericDialog {

    /**
     * Bonus text; a null or "0" value selects the todaayshangxian message instead of a bonus line.
     */
    private final String    bonus;

    private final Context   context3;

    private final String    money;

    TreasureSuccessDialog(Context context, int theme, String bonus, Context context3, String money) {
        super(context, theme);
        this.bonus = bonus;
        this.context3 = context3;
        this.money = money;
    }

    @Override
    protected void init() {
        super.init();
        setContentView(R.layout.treasure_success);
        getWindow().setGravity(Gravity.CENTER);// 设置对话框显示的位置
        TextView s = (TextView) findViewById(R.id.hadener);
        // Null and "0" both produce the same message. Any other value also changes the image to
        // blue_ren and appends the bonus to the bcjzhd prefix.
        if (bonus == null) {
            s.setText(context3.getResources().getString(R.string.todaayshangxian));
        } else if (bonus.equals("0")) {
            s.setText(context3.getResources().getString(R.string.todaayshangxian));
        } else {
            ImageView rendImageView = (ImageView) findViewById(R.id.ren_image);
            rendImageView.setImageResource(R.drawable.blue_ren);
            s.setText(context3.getResources().getString(R.string.bcjzhd) + bonus);
        }
        TextView m = (TextView) findViewById(R.id.baoxiangmoney);
        // The money value is appended to the jiazhi prefix exactly as given, with no formatting.
        m.setText(context3.getResources().getString(R.string.jiazhi) + money);

        View btnback = findViewById(R.id.btnback);
        // The back and close views each get their own ViewBoxesClickListener, built from this
        // dialog and context3.
        btnback.setOnClickListener(new ViewBoxesClickListener(this, context3));

        View btn_shut = findViewById(R.id.closeauthdialog);
        btn_shut.setOnClickListener(new ViewBoxesClickListener(this, context3));

        getWindow().setGravity(Gravity.CENTER);// 设置对话框显示的位置
    }

}
