package hr.torbevan;

final class BroadcastAndSaveThread extends Thread {
    final MusicEqService service;

    BroadcastAndSaveThread(MusicEqService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // If the broadcast throws, the state is not saved. All errors are swallowed.
        try {
            this.service.broadcastTrackInfo();
            this.service.startSaveStateThread();
        }
        catch (final Exception ignored) {
        }
    }
}
