package hr.torbevan.adapter;

import android.view.View;

/**
 * TrackCheckListener stores the checkbox state of a ListView item when it is clicked.
 */
final class TrackCheckListener implements android.view.View.OnClickListener {
	final TrackSelectAdapter adapter;
	private final TrackSelectHolder holder;
	private final int position;

	TrackCheckListener(TrackSelectAdapter adapter, TrackSelectHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	/**
	 * Copies the checkbox's current state into checkedStates at the position captured when the row
	 * was bound, and never toggles the box itself.
	 */
	@Override
	public final void onClick(View v) {
		/** Check the state of the checkbox. */
		if (this.holder.checkBox.isChecked())
			/** Track element checked. */
			this.adapter.checkedStates[this.position] = true;
		else // checkBox.isChecked() == false
			/** Track element unchecked. */
			this.adapter.checkedStates[this.position] = false;
	}
}
