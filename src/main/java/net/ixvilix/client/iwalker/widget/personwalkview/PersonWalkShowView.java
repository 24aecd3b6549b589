/*
 * A plain View that renders through WalkDrawer and passes itself as the WalkStateProvider, which
 * always reports not walking and step 0.
 */
package net.ixvilix.client.iwalker.widget.personwalkview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import net.ixvilix.client.iwalker.widget.personwalkview.model.WalkStateProvider;

public class PersonWalkShowView extends View implements WalkStateProvider {

	private WalkDrawer walkDrawer = null;

	public PersonWalkShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PersonWalkShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The drawer is built on the first draw, when layout has already sized the view; later
		// size changes are not passed on to it.
		if (this.walkDrawer == null) {
			this.walkDrawer = new WalkDrawer(this, getResources());
			this.walkDrawer.setHeight(this.getHeight());
			this.walkDrawer.setWidth(this.getWidth());
			this.walkDrawer.init();
			this.walkDrawer.reset();
		}
		this.walkDrawer.draw(canvas);
	}

	@Override
	public final boolean isWalking() {
		return false;
	}

	@Override
	public final int getStep() {
		return 0;
	}

}
