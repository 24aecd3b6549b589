/*
 * Confirmation dialog for deleting an item: it shows the required power value and wires a cancel
 * button and an OK button that performs the deletion.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.widget.GenericDialog;

class DeleteConfirmDialog extends GenericDialog {
	final ActivityImore activity;
	private final int requiredPower;
	private final String targetId;
	private final String targetUserId;

	DeleteConfirmDialog(ActivityImore activity, Context context,
			int theme, int requiredPower, String targetId, String targetUserId) {
		super(context, theme);
		this.activity = activity;
		this.requiredPower = requiredPower;
		this.targetId = targetId;
		this.targetUserId = targetUserId;
	}

	@Override
	protected void init() {
		super.init();
		this.setContentView(R.layout.shan_pzl);
		this.getWindow().setGravity(Gravity.CENTER);

		((TextView) this.findViewById(R.id.need_zpower)).setText(activity
				.getString(R.string.xyznldcnscj, requiredPower));

		findViewById(R.id.shanchu_cancel).setOnClickListener(
				new DeleteCancelClickListener(this));

		// The OK listener receives the target id, target user id and power directly, and reaches
		// the host activity through this dialog's activity field.
		findViewById(R.id.shanchu_ok).setOnClickListener(
				new DeleteOkClickListener(this, targetId, targetUserId,
						requiredPower));

	}
}
