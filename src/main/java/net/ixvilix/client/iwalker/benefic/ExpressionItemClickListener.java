package net.ixvilix.client.iwalker.benefic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

/**
 * 表情列表点击时，插入到输入框中
 */
class ExpressionItemClickListener implements AdapterView.OnItemClickListener {
  final ActivitySendShuaiKe outer;

  ExpressionItemClickListener(ActivitySendShuaiKe outer) {
    this.outer = outer;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    // Build a bitmap and a span object for holding that bitmap
    Bitmap bitmap = BitmapFactory.decodeResource(outer.getResources(),
        outer.resids[position
            % outer.resids.length]);
    ImageSpan imageSpan = new ImageSpan(outer, bitmap);
    // A span string holds a string and a span object
    // associated with that string
    String text = outer.expressionLabels[position];
    SpannableString spannableString = new SpannableString(text);
    // Now we take the said span object and link it to the said string
    spannableString.setSpan(imageSpan, 0, text.length(),
        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
    // Append the string.
    outer.contentEdit.append(spannableString);
  }
}
