/*
 * Treats the drawn image as a grid of rows by columns cells, ten by ten by default, and names
 * groups of cells so a touch point can be turned into a region. addRegion maps row:col keys to a
 * name, onDraw records where the image is drawn and at what size, and regionAt turns a point into
 * a key using that size. Click and touch listeners are installed internally, and the public
 * setters for them do nothing, so outside code cannot replace them.
 */
package net.ixvilix.client.iwalker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

public class RegionClickImageView extends ImageView
{
  /**
   * Keyed by cell strings such as 2:3; a cell given to two regions keeps the later name.
   */
  Map regionNames = new HashMap();
  Map clickRegions = new HashMap();
  private int rows = 10;
  private int columns = 10;
  float offsetX = 0.0F;
  float offsetY = 0.0F;
  private int scaledWidth = 0;
  private int scaledHeight = 0;
  String clickedRegion = null;

  RegionSelectListener listener = null;

  public RegionClickImageView(Context context)
  {
    super(context);
    initListeners();
  }

  public RegionClickImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initListeners();
  }

  public RegionClickImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initListeners();
  }

  public void addRegion(String name, String points)
  {
    // points is a comma-separated list of cell keys in the row:col form that regionAt produces.
    String[] ps = points.split("\\,");
    for (String p : ps)
      this.regionNames.put(p, name);
  }

  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    Drawable d = getDrawable();
    if (d == null) {
      this.offsetX = 0.0F;
      this.offsetY = 0.0F;
      this.scaledWidth = getWidth();
      this.scaledHeight = getHeight();
    } else {
      int dw = d.getBounds().width();
      int dh = d.getBounds().height();
      Matrix m = getImageMatrix();
      // getValues fills the first nine entries: indices 0 and 4 hold the x and y scale, and 2 and
      // 5 hold the translation.
      float[] values = new float[10];
      m.getValues(values);
      float scalex = values[0];
      float scaley = values[4];
      this.offsetX = values[2];
      this.offsetY = values[5];

      // Example: a drawable 200 px wide at scale 1.5 is drawn 300 px wide.
      this.scaledWidth = (int)(dw * scalex);
      this.scaledHeight = (int)(dh * scaley);
    }
  }

  String regionAt(float x, float y) {
    String result = null;

    // Offsets are not subtracted here, so x and y are measured from the image's top-left. Example:
    // a 500 by 400 px image with a 10 by 10 grid has 50 by 40 px cells, so x 120, y 75 gives 1:2.
    // Points outside the grid give null.
    float width = (float) this.scaledWidth / this.columns;
    float height = (float) this.scaledHeight / this.rows;

    int r = (int)Math.floor(y / height);

    if ((r >= 0) && (r < this.rows)) {
      int c = (int)Math.floor(x / width);

      if ((c >= 0) && (c < this.columns)) {
        result = new StringBuilder(String.valueOf(r)).append(":")
          .append(c).toString();
      }
    }

    return result;
  }

  private void initListeners()
  {
    super.setOnClickListener(new RegionClickListener(this));
    super.setOnTouchListener(new RegionTouchListener(this));
  }

  public void setGridSize(int rows, int columns) {
    this.rows = rows;
    this.columns = columns;
  }

  public void setOnClickListener(View.OnClickListener l)
  {
  }

  public void setOnTouchListener(View.OnTouchListener l)
  {
  }

  public void setOnRegionClickListener(RegionSelectListener listener)
  {
    this.listener = listener;
  }

  public Map getClickRegions()
  {
    return this.clickRegions;
  }
}
