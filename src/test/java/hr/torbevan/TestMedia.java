package hr.torbevan;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;

import hr.torbevan.state.AppState;
import hr.torbevan.stubs.MediaStoreProvider;

/**
 * Test support: a small music library on the MediaStore stand-in.
 *
 * <pre>
 * TestMedia.install();          // registers MediaStoreProvider for "media" and clears the AppState
 *                               // flags an earlier test may have left; call before Start runs
 * long id = TestMedia.add("Title", "Artist", "Album", "Genre", 185000);
 *                               // writes a tiny WAV to &lt;storage&gt;/Music/Album/Title.wav, inserts its
 *                               // row as the media scanner would, tells ShadowMediaPlayer its
 *                               // duration (ms); returns the track's MediaStore id
 * long[] ids = TestMedia.samples();
 *                               // install() plus the five SAMPLES (two artists, two albums, two
 *                               // genres, art for "First Light"); ids in SAMPLES order
 * File f = TestMedia.file("Album", "Title");   // where add() put that track
 * long p = TestMedia.playlist("Name", id1, id2);  // a MediaStore playlist of those tracks, in order
 * Start s = TestMedia.launch(); // runs Start as the launcher does, its library scan included;
 *                               // the player screen's Intent is shadowOf(s).getNextStartedActivity()
 * </pre>
 * Durations must exceed 10 s, the app's default minimum track length.
 */
public final class TestMedia {

	/** title, artist, album, genre, duration in ms; neither title nor insert order is sorted. */
	public static final String[][] SAMPLES = {
		{ "Morning Tide", "Boris", "Second Wind", "Jazz", "185000" },
		{ "Amber Road", "Ana", "First Light", "Rock", "201000" },
		{ "Xylo Dance", "Boris", "Second Wind", "Jazz", "154000" },
		{ "Cedar Hill", "Ana", "First Light", "Rock", "222000" },
		{ "Lantern", "Ana", "First Light", "Jazz", "173000" },
	};

	private static final String ART_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGM4"
			+ "YGAARwzEcQDdQxIBgHWiQQAAAABJRU5ErkJggg==";

	private static long dateAdded;
	private static MediaStoreProvider provider;

	private TestMedia() {
	}

	public static void install() {
		if (provider != null) {
			provider.shutdown();
		}
		provider = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		dateAdded = 1700000000L;
		AppState.rebuildLibrary = false;
		AppState.restartRequested = false;
		AppState.pendingNavigation = false;
	}

	public static Start launch() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		ShadowLooper.idleMainLooper();
		return start;
	}

	public static File file(String album, String title) {
		// Under Robolectric the public Music directory is not inside getExternalStorageDirectory(),
		// as it is on a device, so the folder is built from the storage root.
		File music = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC);
		return new File(new File(music, album), title + ".wav");
	}

	public static long add(String title, String artist, String album, String genre, int durationMs) {
		File f = file(album, title);
		write(f, wav());
		return add(f, title, artist, album, genre, durationMs);
	}

	/** The row of an audio file already on the device, as the scanner inserts it. */
	public static long add(File f, String title, String artist, String album, String genre, int durationMs) {
		ContentValues v = new ContentValues();
		v.put("_data", f.getAbsolutePath());
		v.put("title", title);
		v.put("artist", artist);
		v.put("album", album);
		v.put("genre", genre);
		v.put("duration", durationMs);
		v.put("date_added", ++dateAdded);
		v.put("is_music", 1);
		v.put("mime_type", "audio/x-wav");
		v.put("_size", f.length());
		long id = Long.parseLong(resolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v).getLastPathSegment());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		return id;
	}

	/** Gives the album a small art image, as the scanner does for embedded art. */
	public static void addArt(String album) {
		Cursor c = resolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[] { "_id" },
				"album=?", new String[] { album }, null);
		c.moveToFirst();
		long albumId = c.getLong(0);
		c.close();
		File f = new File(file(album, "cover").getParentFile(), "cover.png");
		byte[] png = Base64.getDecoder().decode(ART_PNG);
		write(f, png);
		ContentValues v = new ContentValues();
		v.put("album_id", albumId);
		v.put("_data", f.getAbsolutePath());
		Uri art = resolver().insert(Uri.parse("content://media/external/audio/albumart"), v);
		// Robolectric's resolver cannot close a provider's file descriptor on JDK 17 unless the JVM
		// runs with --add-opens java.base/java.io=ALL-UNNAMED, so the bytes are also handed to it.
		Shadows.shadowOf(resolver()).registerInputStreamSupplier(art, () -> new ByteArrayInputStream(png));
	}

	public static long playlist(String name, long... trackIds) {
		ContentValues v = new ContentValues();
		v.put("name", name);
		long id = Long.parseLong(resolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, v).getLastPathSegment());
		for (int i = 0; i < trackIds.length; i++) {
			ContentValues member = new ContentValues();
			member.put("audio_id", trackIds[i]);
			member.put("play_order", i + 1);
			resolver().insert(MediaStore.Audio.Playlists.Members.getContentUri("external", id), member);
		}
		return id;
	}

	public static long[] samples() {
		install();
		long[] ids = new long[SAMPLES.length];
		for (int i = 0; i < SAMPLES.length; i++) {
			String[] s = SAMPLES[i];
			ids[i] = add(s[0], s[1], s[2], s[3], Integer.parseInt(s[4]));
		}
		addArt("First Light");
		return ids;
	}

	private static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** 0.1 s of silence, 8 kHz mono 8-bit PCM. */
	private static byte[] wav() {
		int n = 800;
		byte[] b = new byte[44 + n];
		java.nio.ByteBuffer h = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		h.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
				.put("data".getBytes()).putInt(n);
		java.util.Arrays.fill(b, 44, b.length, (byte) 128);
		return b;
	}

	private static void write(File f, byte[] bytes) {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(bytes);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
