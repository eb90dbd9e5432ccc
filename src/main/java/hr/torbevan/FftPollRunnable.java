package hr.torbevan;

final class FftPollRunnable implements Runnable
{

	final Glovni activity;

	FftPollRunnable (final Glovni activity)
	{

		this.activity = activity;
	}

	/**
	 * Reposts fftPollTask every 20 ms (about 50 polls per second) even when visualizer is
	 * null or getFft throws. The loop stops only when the task is removed.
	 */
	@Override
	public final void run()
	{

		if (this.activity.visualizer != null)
		{

			try {

				this.activity.visualizer.getFft (this.activity.fftBuffer);

				if (this.activity.fftBuffer == null)
					return;

				new SpectrumUpdateTask (this.activity).execute();
			}
			catch (final Exception ex) {
			}
		}

		this.activity.uiHandler.postDelayed (this.activity.fftPollTask, 20);
	}
}
