/*
 * Copies the title, artist, album id, album name and id of the track at currentIndex into
 * MusicEqService fields. It then shows a notification reading title and "artist - album" and
 * registers the media button, all on this thread. If any step throws, the later steps are skipped
 * silently.
 */
package hr.torbevan;

final class TrackInfoThread extends Thread {
    final MusicEqService service;

    TrackInfoThread(MusicEqService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        try {
            this.service.trackTitle = this.service.playlist.get(this.service.currentIndex).getTitle();
            this.service.trackArtist = this.service.playlist.get(this.service.currentIndex).getArtist();
            this.service.albumId = this.service.playlist.get(this.service.currentIndex).getAlbumId();
            this.service.albumName = this.service.playlist.get(this.service.currentIndex).getAlbum();
            this.service.trackId = this.service.playlist.get(this.service.currentIndex).getId();
            this.service.showNotification(this.service.trackTitle, this.service.trackArtist + " - " + this.service.albumName);
            this.service.registerMediaButton();
        }
        catch (final Exception ignored) {
        }
    }
}
