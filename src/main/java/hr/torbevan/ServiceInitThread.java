package hr.torbevan;

final class ServiceInitThread extends Thread {
    final MusicEqService service;

    ServiceInitThread(MusicEqService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // If the broadcast throws, the progress thread is never started. All errors are swallowed.
        try {
            this.service.broadcastTrackInfo();
            this.service.startProgressThread();
        }
        catch (final Exception ignored) {
        }
    }
}
