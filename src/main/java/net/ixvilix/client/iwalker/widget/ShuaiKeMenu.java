/*
 * Inflates a four-button menu layout into this view and attaches a separate click listener to each
 * button, passing this menu to every listener.
 */
package net.ixvilix.client.iwalker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.ViewStyleables;

public class ShuaiKeMenu extends LinearLayout {
	private LinearLayout firstButton = null;
	
	public ShuaiKeMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(this.getContext()).inflate(R.layout.sk_button, this, true);
		// Only the first button is kept in a field; the other three are looked up just long enough
		// to attach their listeners.
		this.firstButton = (LinearLayout) this.findViewById(R.id.sk_but_01);
		this.firstButton.setOnClickListener(new SkButtonOneListener(this));
		this.findViewById(R.id.sk_but_02).setOnClickListener(new SkButtonTwoListener(this));
		this.findViewById(R.id.sk_but_03).setOnClickListener(new SkButtonThreeListener(this));
		this.findViewById(R.id.sk_but_04).setOnClickListener(new SkButtonFourListener(this));
		context.obtainStyledAttributes(attrs,ViewStyleables.ShuaiKeMenu).recycle();
	}
}
