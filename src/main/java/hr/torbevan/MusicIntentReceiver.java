/*
 * Turns "audio becoming noisy" and media-button broadcasts into explicit service intents for the
 * hr.torbevan package: PAUSE, TOGGLE_PLAYBACK, PLAY, SKIP or REWIND. All of this is skipped when
 * "checkbox_preference" is false; it defaults to true.
 */
package hr.torbevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.Toast;

public class MusicIntentReceiver extends BroadcastReceiver {

    @Override

    public void onReceive(Context ctx, Intent intent) {

    	if (intent== null) return;
    	intent.setPackage("hr.torbevan");
    	
    	// When the setting is off, every broadcast is ignored, including the pause on unplugged
    	// headphones.
    	if(!PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("checkbox_preference",  true))
    		return;
    	
        if (intent.getAction().equals(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
        	Toast.makeText(ctx,ctx.getString(R.string.Headphones), Toast.LENGTH_SHORT).show();

        	// setPackage makes the intent explicit. From Android 5.0, startService refuses an
        	// implicit intent.
        	Intent pause = new Intent("hr.torbevan.action.PAUSE");
        	pause.setPackage("hr.torbevan");
        	ctx.startService(pause);

        }else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent event = (KeyEvent)intent.getExtras().get(Intent.EXTRA_KEY_EVENT);

            // A button press delivers both a down and an up event. Acting only on ACTION_DOWN
            // sends one command per press instead of two.
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return;

            // Volume keys are only logged. The headset hook and play/pause both toggle, and stop
            // and pause both send PAUSE.
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                System.out.println("I got volume up event");
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                System.out.println("I got volume down event");
                break;
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            {
            	Intent toggle = new Intent("hr.torbevan.action.TOGGLE_PLAYBACK");
                toggle.setPackage("hr.torbevan");

            	ctx.startService(toggle);

            	break;
            	
            }
            case KeyEvent.KEYCODE_MEDIA_STOP:
            {
            	Intent pause = new Intent("hr.torbevan.action.PAUSE");
                pause.setPackage("hr.torbevan");

            	ctx.startService(pause);

            	break;
            }
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            {
            	Intent pause = new Intent("hr.torbevan.action.PAUSE");
                pause.setPackage("hr.torbevan");

            	ctx.startService(pause);

            	break;
            	
            }
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            {
            	Intent play = new Intent("hr.torbevan.action.PLAY");
                play.setPackage("hr.torbevan");

            	ctx.startService(play);

            	
            	break;
            }
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            {
            	Intent skip = new Intent("hr.torbevan.action.SKIP");
                skip.setPackage("hr.torbevan");

            	ctx.startService(skip);

            	break;
            }
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            	Intent rewind = new Intent("hr.torbevan.action.REWIND");
                rewind.setPackage("hr.torbevan");

            	ctx.startService(rewind);

            	break;
            }

        }
    }
}
