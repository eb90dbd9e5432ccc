/*
 * Maps the "action" extra of notification button broadcasts onto the owning service: stani pauses,
 * kreni plays, naprid and nazod skip forward or back, and stop pauses and leaves the foreground,
 * removing the notification.
 */
package hr.torbevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationButtonReceiver extends BroadcastReceiver {
final MusicEqService owner;

public NotificationButtonReceiver(MusicEqService service) {
super();
this.owner = service;
}

@Override
public void onReceive(Context context, Intent intent) {
String action = intent.getStringExtra("action");
if (action != null) {
if (action.equals("stani")) {
this.owner.pause();
} else if (action.equals("naprid")) {
this.owner.playNext();
} else if (action.equals("kreni")) {
this.owner.play();
} else if (action.equals("nazod")) {
this.owner.playPrevious();
} else if (action.equals("stop")) {
this.owner.pause();
this.owner.stopForeground(true);
}
}

}
}
