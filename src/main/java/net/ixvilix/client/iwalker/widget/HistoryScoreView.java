/*
 * Draws a list of integer scores as a line chart with one column per score. The chart has a
 * gradient fill under the curve, a grid, a dashed reference line and hour labels along the top.
 * setScores stores the list, sizes the paints from one dimension unit and sets the view width to
 * the score count times the column width. onDraw then draws the grid, the curve and the labels in
 * that order. A null or empty list leaves the paints unset, and onDraw returns early in that case.
 */
package net.ixvilix.client.iwalker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import net.ixvilix.client.iwalker.R;

public class HistoryScoreView extends View {
	/**
	 * This is a raw list whose elements are cast to Integer when drawn, so any other element type
	 * throws ClassCastException in onDraw.
	 */
	private List scores;
	
	private float unit;							// 数据相关尺寸
	private float columnWidth;					// 每个数据列的宽度
	private float labelOffset;					// 标签横向偏移量
	private Paint gridPaint;					// 网格画笔
	private Paint linePaint;					// 线条画笔
	private Paint fillPaint;
	private Paint dashPaint;					// 背景虚线画笔
	private Paint baselinePaint;				// 基线画笔
	private Path  fillPath;
	
	private int startHour;						// 日历开始时的小时
	
	private Bitmap pointBitmap;
	
	// 颜色参数
	private int gridColor      = 0x5FAAAAAA;	// 网格线条颜色(淡灰)
	private int lineColor      = 0xFF00FFFF;	// 数据线条颜色(蓝色)
	private int dashColor      = 0xFFD56F2B;	// 虚线颜色(棕色)
	private int highlightColor = 0xFFFFFFFF;	// 暂时无用
	
	public HistoryScoreView(Context context, List list) {
		super(context);

		setScores(list);
	}

	public void setScores(List scoreList) {
		// A null or empty list returns before anything is set, so a list stored earlier and its
		// paints are kept.
		if(scoreList == null || scoreList.size() == 0) {
			return;
		}
		
		this.scores = scoreList;
		
		// Every size below scales from this one unit: columns are 2 units wide, labels sit 0.8
		// units into a column, and label text is 1.2 units high.
		unit   = getResources().getDimension(R.dimen.historyscore_tb);
		
		columnWidth = unit*2;
		labelOffset = unit * 0.8f;
		
		gridPaint = new Paint();
		gridPaint.setStrokeWidth(unit * 0.1F);
		gridPaint.setTextSize(unit * 1.2F);
		gridPaint.setColor(gridColor);
		
		linePaint = new Paint();
		linePaint.setStrokeWidth(unit * 0.1F);
		linePaint.setColor(lineColor);
		linePaint.setAntiAlias(true);

		dashPaint = new Paint();
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setColor(gridColor);
		
		baselinePaint = new Paint();
		baselinePaint.setStrokeWidth(unit * 0.4F);
		baselinePaint.setColor(gridColor);
		baselinePaint.setAntiAlias(true);
		
		fillPaint = new Paint( );
		fillPaint.setAntiAlias(true);		// 设置画笔的锯齿效果
		fillPaint.setStrokeWidth(2f);
		
		fillPath = new Path();
		
		pointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_point_blue);

		// 按数据个数计算宽度
		setLayoutParams(new ViewGroup.LayoutParams((int)(scores.size() * columnWidth), ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	@Override
	protected void onDraw(Canvas g) {
		if (scores == null || scores.size() == 0) {
			return;
		}
		
		drawGrid(g);
		drawCurve(g);
		drawTimeLabels(g);
	}
	
	public void drawGrid(Canvas g) {
		// The colour is reset here because drawCurve switches the shared dashPaint to dashColor at
		// its end.
		dashPaint.setColor(gridColor);
		
		// cycle counts columns modulo 4. Column 0 of each group gets a full-height solid line,
		// column 2 a solid line starting 1.5 units down, below the label row, and columns 1 and 3
		// dashed lines from that same height. With 9 scores, for example, full lines fall at 0, 4
		// and 8, shorter solid lines at 2 and 6, and dashed lines at 1, 3, 5 and 7.
		int cycle = 0;
		
		for(int i = 0; i < scores.size(); i++) {
			// 绘制竖线
			if(cycle == 0)
				g.drawLine(i * columnWidth, 0, i * columnWidth, getHeight(), gridPaint);
			if(cycle == 2) 
				g.drawLine(i * columnWidth, unit*1.5f, i * columnWidth, getHeight(), gridPaint);
			
			// 绘制虚线
			if(cycle == 1 || cycle == 3) {
		        Path dashLinePath = new Path();
		        dashLinePath.moveTo(i * columnWidth, unit*1.5f);
		        dashLinePath.lineTo(i * columnWidth, getHeight());
				// Dashes and gaps are both 0.3 units long, with the pattern shifted by a phase of
				// 0.1 units.
				DashPathEffect dpe = new DashPathEffect(new float[]{unit * 0.3f, unit * 0.3f, unit * 0.3f, unit * 0.3f}, unit*0.1f);
				dashPaint.setPathEffect(dpe);
				g.drawPath(dashLinePath, dashPaint);
			}

			cycle++;
			if(cycle >= 4) {
				cycle = 0;
			}
		}
		
		// 绘制基线
		g.drawLine(0, getHeight() - unit * 0.2f, getWidth(), getHeight() - unit * 0.2f, baselinePaint);
	}
	
	/**
	 * 绘制分数曲线
	 */
	public void drawCurve(Canvas g) {
		float dis, currentX, currentY, nextX, nextY, hlineY = 0f, hlineX = 0f;
		int dashEnabled = 0;
		
		// Pixels per score point. With height 300, unit 10 and scores from 0 to 90, (300 − 30) /
		// 90 = 3px. Points are placed (score − min)×dis above the line 1.5 units from the bottom,
		// so the highest score reaches 1.5 units from the top; equal scores lie on the bottom line.
		int min = (Integer) Collections.min(scores);
		dis = (getHeight() - unit * 3) / Math.max(1, (Integer) Collections.max(scores) - min);
		
		// 绘制分数曲线
		LinearGradient gradient = new LinearGradient(0,0,0,getHeight(),new int[]{Color.argb(100, 0, 255, 255), Color.argb(45, 0, 255, 255), Color.argb(10, 0, 255, 255)}, null,Shader.TileMode.CLAMP); 
        // The gradient runs from the top to the bottom of the view with alpha falling from 100 to
        // 10, so the fill fades toward the bottom.
        fillPaint.setShader(gradient);
		
		// Each pass handles the segment from point i to point i+1, so n scores give n − 1 segments
		// and a single score draws no curve.
		for(int i = 0; i < scores.size() - 1; i++) {
			currentX = i * columnWidth;
			currentY = getHeight() - unit * 1.5f - (((Integer)scores.get(i)).intValue() - min) * dis;
			nextX    = (i + 1) * columnWidth;
			nextY    = getHeight() - unit * 1.5f - (((Integer)scores.get(i+1)).intValue() - min) * dis;

			// 下一点为0时, 记录当前点并暂停绘制
			if((int)(((Integer)scores.get(i+1)).intValue() * dis) == 0 && dashEnabled == 0) {
				// When the next raw score times dis truncates to 0 (for example a score of 0),
				// drawing pauses and the current point is remembered. Later segments are then
				// skipped until a nonzero score appears.
				dashEnabled = 1;
				
				hlineY = currentY;
				hlineX = currentX;
			}

			// 下一点不为0时, 从记录的点继续绘制
			if((int)(((Integer)scores.get(i+1)).intValue() * dis) != 0 && dashEnabled != 0) {
				dashEnabled = 0;
				
				// On resuming, the segment runs from the remembered point straight to the next
				// nonzero point, bridging the zero run. For example, scores 5, 0, 0, 7 draw one
				// line from point 0 to point 3.
				currentX = hlineX;
				currentY = hlineY;
			}
			
			if(dashEnabled == 0) {
				g.drawLine(currentX, currentY, nextX, nextY, linePaint);
				
				// The start point of each drawn segment is added to the fill outline, and every
				// start point except point 0 gets a marker bitmap.
				fillPath.lineTo(currentX, currentY);
				
				if(i != 0)
					g.drawBitmap(pointBitmap, currentX - pointBitmap.getWidth()/2, currentY - pointBitmap.getHeight()/2, null);
				
				// On the last segment the fill outline is closed down to the bottom edge and back
				// to x = 0, then filled, and the final point gets its marker. If the scores end in
				// zeros, that segment is skipped and no fill is drawn.
				if(i == scores.size() - 2) {
					fillPath.lineTo(nextX, nextY);
					fillPath.lineTo(nextX, getHeight());
					fillPath.lineTo(0, getHeight());
					fillPath.close();
					g.drawPath(fillPath, fillPaint);
					
					// 右侧最后一个点
					g.drawBitmap(pointBitmap, nextX - pointBitmap.getWidth()/2, nextY - pointBitmap.getHeight()/2, null);
				}
			}
		}
		
		dashPaint.setColor(dashColor);
        Path dashLinePath = new Path();
        // The dashed reference line sits 6.5 units above the bottom, which is 5 units above the
        // line where the minimum score is drawn.
        dashLinePath.moveTo(0, getHeight() - unit*6.5f);
        dashLinePath.lineTo(getWidth(), getHeight() - unit*6.5f);
		DashPathEffect dpe = new DashPathEffect(new float[]{unit * 0.3f, unit * 0.3f, unit * 0.3f, unit * 0.3f}, unit*0.1f);
		dashPaint.setPathEffect(dpe);
		g.drawPath(dashLinePath, dashPaint);
	}
	
	public void drawTimeLabels(Canvas g) {

		// The first label comes from startHour counted in quarter hours, using integer arithmetic:
		// startHour 8 gives 12 + 120/60 = 14, so the first label reads 14:00.
		int startLabel = 12 + (int)(startHour * 15 /60);
		
		int round = 1;
		
		// One label is drawn every 4 columns. Labels wrap from 23 to 0, and round increases each
		// time the label reaches 12 again; once round is 2, the loop stops right after drawing
		// that label. Starting at 14, labels run from 14:00 to 23:00, then 0:00 to 12:00, and
		// fewer scores end the loop earlier.
		for(int i = 0; i < scores.size(); i+=4) {
			g.drawText(startLabel + ":00", i * columnWidth + labelOffset, unit*1, gridPaint);

			startLabel++;
			
			if(round == 2) {
				break;
			}
			
			if(startLabel == 24) {
				startLabel = 0;
			} else {
				if(startLabel == 12) {
					round++;
				}
			}
		}
	}
}
