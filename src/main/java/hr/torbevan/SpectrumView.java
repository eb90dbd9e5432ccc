/*
 * Custom View that draws the equalizer spectrum by delegating to its Glovni activity, and keeps
 * repainting through a RedrawTask on the activity's redrawHandler. onSizeChanged is the setup
 * step: it reads the theme, starts or stops the redraw loop by height, recomputes bar and dash
 * geometry into the activity's fields and restyles Glovni's static paints. It then restarts the
 * seek and FFT poll tasks only while the bound service is playing or paused. onDraw paints with
 * whatever the last size change computed.
 */
package hr.torbevan;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.preference.PreferenceManager;
import android.view.View;

public final class SpectrumView extends View {
    final Glovni activity;
    /**
     * One shared task instance, so removeCallbacks in stopRedraw and startRedraw can find it.
     */
    private Runnable redrawTask = new RedrawTask(this);

    public SpectrumView(Glovni activity, Context context) {
        super(context);

        this.activity = activity;
    }

    public final void stopRedraw() {
        activity.redrawHandler.removeCallbacks(redrawTask);
    }

    /**
     * Removing first keeps a single redraw chain; posting twice would start two self-reposting
     * chains and double the repaint rate.
     */
    public final void startRedraw() {
        activity.redrawHandler.removeCallbacks(redrawTask);
        activity.redrawHandler.post(redrawTask);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // Any exception from drawSpectrum is swallowed, so a failing frame is skipped while the
        // redraw loop keeps running.
        try {
            activity.drawSpectrum(canvas, activity.bandLevels);
        }
        catch (final Exception ignored) {
        }
    }

    @Override
    protected final void onSizeChanged(int width, int height, int oldw, int oldh) {
        // The theme is reread on every size change and stored on the activity for drawing.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        activity.themeIndex = Integer.parseInt(preferences.getString("teme_preference", "-1"));

        // A zero height stops the 20 ms redraw loop; any positive height restarts it.
        if (height > 0)
            startRedraw();
        else
            stopRedraw();

        // The seek and FFT poll tasks are cancelled here and reposted at the end only when the
        // service is bound and playing or paused.
        activity.seekHandler.removeCallbacks(activity.seekTask);
        activity.uiHandler.removeCallbacks(activity.fftPollTask);

        activity.canvasHeight = height;
        activity.canvasWidth = width;
        // A height under 8 or a width under 3 becomes 10 so the divisions below have a nonzero
        // divisor; with 10, canvasHeight / 8 is 1.
        if (activity.canvasHeight < 8)
            activity.canvasHeight = 10;

        if (activity.canvasWidth < 3)
            activity.canvasWidth = 10;

        // This uses barGap from the previous call, because it is only assigned further
        // down. Example: width 480 and barGap 3 give (480 - 45) / 16 = 27.
        activity.barWidth = (activity.canvasWidth - activity.barGap * 15) / 16;
        // Float division spreads bandCount slots across the whole width without rounding.
        activity.barSpacing = (float) activity.canvasWidth / activity.bandCount;
        // Integer rounding applies here. Height 800 gives 800 / 100 = 8 for dashLength, and 800 /
        // 285.7 truncated to 2 for dashGap, so the dash pattern is 8 on, 2 off.
        activity.dashLength = activity.canvasHeight / (activity.canvasHeight / 8);
        activity.dashGap = (int) (activity.canvasHeight / (activity.canvasHeight / 2.8));
        // barGap is 3 on wide canvases but rises on narrow ones: width 5 gives 5 / (5 / 3) = 5 / 1
        // = 5.
        activity.barGap = activity.canvasWidth / (activity.canvasWidth / 3);
        // Example: height 800 gives 800 / 46 = 17.
        activity.pxPerDb = activity.canvasHeight / 46;
        // gain stays near 4: height 800 gives 800 / 200 = 4, and height 10 gives 10 / 2 = 5.
        activity.gain = activity.canvasHeight / (activity.canvasHeight / 4);

        // The stroke is barWidth minus barGap, which leaves a gap between neighbouring
        // bars.
        Glovni.gridPaint.setColor(Color.WHITE);
        Glovni.gridPaint.setStrokeWidth(activity.barWidth - activity.barGap);
        Glovni.gridPaint.setPathEffect(new DashPathEffect(new float[]{activity.dashLength, activity.dashGap}, 0));

        Glovni.tipPaint.setColor(Color.rgb(255, 69, 0));
        Glovni.tipPaint.setStrokeWidth(activity.barWidth - activity.barGap);
        Glovni.tipPaint.setPathEffect(new DashPathEffect(new float[]{activity.dashLength, activity.dashGap}, 0));

        Glovni.midPaint.setColor(Color.rgb(255, 215, 0));
        Glovni.midPaint.setStrokeWidth(activity.barWidth - activity.barGap);
        Glovni.midPaint.setPathEffect(new DashPathEffect(new float[]{activity.dashLength, activity.dashGap}, 0));


        // Themes -1 and 0 pick their own tip, bar and background colors. Any other value leaves
        // barPaint and backgroundPaint as an earlier call set them, while tipPaint keeps the color
        // set just above. These paints are static on Glovni, so all views share them.
        switch (activity.themeIndex) {
            case -1: {
                Glovni.tipPaint.setColor(Color.rgb(255, 69, 0));
                Glovni.tipPaint.setStrokeWidth(activity.barWidth - activity.barGap);
                Glovni.tipPaint.setPathEffect(new DashPathEffect(new float[]{activity.dashLength, activity.dashGap}, 0));
                Glovni.barPaint.setColor(Color.rgb(154, 205, 50));
                Glovni.barPaint.setStrokeWidth(activity.barWidth - activity.barGap);
                Glovni.barPaint.setPathEffect(new DashPathEffect(new float[]{activity.dashLength, activity.dashGap}, 0));

                Glovni.backgroundPaint.setColor(Color.rgb(39, 39, 39));
                Glovni.backgroundPaint.setStrokeWidth(activity.barWidth - activity.barGap);
                Glovni.backgroundPaint.setPathEffect(new DashPathEffect(new float[]{activity.dashLength, activity.dashGap}, 0));
            }
            break;
            case 0: {
                Glovni.tipPaint.setColor(Color.rgb(244, 67, 54));
                Glovni.tipPaint.setStrokeWidth(activity.barWidth - activity.barGap);
                Glovni.tipPaint.setPathEffect(new DashPathEffect(new float[]{activity.dashLength, activity.dashGap}, 0));
                Glovni.barPaint.setColor(Color.rgb(46, 125, 50));
                Glovni.barPaint.setStrokeWidth(activity.barWidth - activity.barGap);
                Glovni.barPaint.setPathEffect(new DashPathEffect(new float[]{activity.dashLength, activity.dashGap}, 0));

                Glovni.backgroundPaint.setColor(Color.rgb(182, 182, 182));
                Glovni.backgroundPaint.setStrokeWidth(activity.barWidth - activity.barGap);
                Glovni.backgroundPaint.setPathEffect(new DashPathEffect(new float[]{activity.dashLength, activity.dashGap}, 0));
            }
            break;
            default:
                break;
        }

        // The 1 ms delay reposts both tasks right after this layout pass.
        if (activity.serviceBound && (activity.musicService.playerState == PlaybackState.Playing || activity.musicService.playerState == PlaybackState.Paused)) {
            activity.seekHandler.postDelayed(activity.seekTask, 1);
            activity.uiHandler.postDelayed(activity.fftPollTask, 1);
        }

        super.onSizeChanged(width, height, oldw, oldh);
    }
}
