/*
 * Runs MusicEqService.broadcastTrackInfo on its own thread; exceptions are caught and dropped, so
 * the caller never sees them.
 */
package hr.torbevan;

final class ServiceStartThread extends Thread {
    final MusicEqService service;

    ServiceStartThread(MusicEqService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        try {
            this.service.broadcastTrackInfo();
        }
        catch (final Exception ignored) {
        }
    }
}
