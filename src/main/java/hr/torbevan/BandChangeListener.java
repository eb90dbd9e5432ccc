package hr.torbevan;

/**
 * Sends a band slider's position (px from the bottom) to its Equalizer band. The Dub slot is
 * written here too, so a position set while the equalizer is off is still saved.
 */
final class BandChangeListener implements F14ValueListener {
	final eqview activity;

	BandChangeListener(eqview activity) {
		this.activity = activity;
	}

	@Override
	public final void onValueChanged(F14View seekBar, int value) {
		Dub settings = activity.eqSettings;
		boolean bound = activity.bound;
		if (seekBar == eqview.bar60) {
			settings.setBand60Position(value);
			if (bound) activity.service.setBand60Level(value);
		} else if (seekBar == eqview.bar230) {
			settings.setBand230Position(value);
			if (bound) activity.service.setBand230Level(value);
		} else if (seekBar == eqview.bar910) {
			settings.setBand910Position(value);
			if (bound) activity.service.setBand910Level(value);
		} else if (seekBar == eqview.bar3) {
			settings.setBand3kPosition(value);
			if (bound) activity.service.setBand3kLevel(value);
		} else if (seekBar == eqview.bar14) {
			settings.setBand14kPosition(value);
			if (bound) activity.service.setBand14kLevel(value);
		}
	}
}
