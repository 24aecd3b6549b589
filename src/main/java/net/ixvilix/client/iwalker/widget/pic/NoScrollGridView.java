/*
 * Measures the grid at its full content height instead of letting it scroll itself.
 */
package net.ixvilix.client.iwalker.widget.pic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * @category 用于在ScrollView中添加GridView构建的类
 */
public class NoScrollGridView extends GridView {
    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by 2 gives the largest size that fits in MeasureSpec's size bits, because
        // the top two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
