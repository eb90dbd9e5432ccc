package hr.torbevan;

final class FftPollRunnable implements Runnable
{

	final Glovni activity;

	FftPollRunnable (final Glovni activity)
	{

		this.activity = activity;
	}

	/**
	 * Reposts updateSpectrumTask every 20 ms (about 50 polls per second) even when visualizer is
	 * null or getFft throws. The loop stops only when the task is removed.
	 */
	@Override
	public final void run()
	{

		if (this.activity.visualizer != null)
		{

			try {

				this.activity.visualizer.getFft (this.activity.waveformBuffer);

				if (this.activity.waveformBuffer == null)
					return;

				new SpectrumUpdateTask (this.activity, (byte) 0).execute();
			}
			catch (final Exception ex) {
			}
		}

		this.activity.uiHandler.postDelayed (this.activity.updateSpectrumTask, 20);
	}
}
