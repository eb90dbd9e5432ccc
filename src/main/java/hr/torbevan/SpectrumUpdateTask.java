package hr.torbevan;

import android.os.AsyncTask;

/**
 * Turns the Visualizer FFT in activity.fftBuffer ([0] DC, [1] Nyquist, then re/im pairs)
 * into activity.bandCount levels in dB, each the loudest bin of a logarithmic band. Posted by
 * FftPollRunnable every 20 ms.
 */
final class SpectrumUpdateTask extends AsyncTask<Void, Void, float[]> {
	final Glovni activity;

	SpectrumUpdateTask(Glovni activity) {
		this.activity = activity;
	}

	@Override
	protected final float[] doInBackground(Void... params) {
		byte[] fft = activity.fftBuffer;
		int bands = activity.bandCount;
		float[] levels = new float[bands];
		int bins = fft.length / 2;

		for (int b = 0; b < bands && bins > 1; b++) {
			int low = (int) Math.pow(bins, (double) b / bands);
			int high = (int) Math.pow(bins, (double) (b + 1) / bands);
			if (high <= low)
				high = low + 1;

			float max = 0;
			for (int k = low; k < high && k < bins; k++) {
				float re = fft[2 * k];
				float im = fft[2 * k + 1];
				max = Math.max(max, re * re + im * im);
			}
			// 10*log10 of the squared magnitude; byte input tops out near 45 dB.
			levels[b] = max > 1 ? (float) (10 * Math.log10(max)) : 0;
		}
		return levels;
	}

	@Override
	protected final void onPostExecute(float[] levels) {
		activity.bandLevels = levels;
	}
}
