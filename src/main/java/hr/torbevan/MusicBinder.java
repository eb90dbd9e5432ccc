/*
 * Binder that hands a bound client the MusicEqService instance it was built with.
 */
package hr.torbevan;

import android.os.Binder;

public final class MusicBinder extends Binder {
    final MusicEqService service;

    public MusicBinder(MusicEqService service) {
        this.service = service;
    }

    final MusicEqService getService() {
        return this.service;
    }
}
