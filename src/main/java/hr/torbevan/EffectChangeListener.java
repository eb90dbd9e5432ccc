package hr.torbevan;

/**
 * Shared by both knobs: the bass knob sets the BassBoost strength, the other one the
 * Virtualizer strength (0..1000). A knob moved by the user switches the label to custom.
 */
final class EffectChangeListener implements CircularSeekBarBass.OnSeekBarChangeListener {
	final eqview activity;

	EffectChangeListener(eqview activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(CircularSeekBarBass seekBar, int progress, boolean fromUser) {
		if (seekBar == eqview.bassSeekBar) {
			activity.eqSettings.setBassStrength(progress);
			if (activity.bound) {
				activity.service.applyBassStrength();
			}
		} else {
			activity.eqSettings.setVirtualizerStrength(progress);
			if (activity.bound) {
				activity.service.applyVirtualizerStrength();
			}
		}
		if (fromUser) {
			eqview.showCustomPresetLabel();
		}
	}
}
