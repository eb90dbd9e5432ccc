package hr.torbevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import java.io.File;
import java.io.FileOutputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import hr.torbevan.state.AppState;

/**
 * The README's start: runs the app in Robolectric as a phone would. Puts sample tracks (or the
 * audio files of -Dmusic.dir) into the MediaStore stand-in, launches Start as the launcher does,
 * follows it to the player screen and to the library, prints what each screen shows and writes
 * target/player.png and target/library.png. The host's part (starting the service, binding it) is
 * done here, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<MusicEqService> service;

	@Test
	public void run() throws Exception {
		String dir = System.getProperty("music.dir");
		if (dir == null || dir.isEmpty()) {
			TestMedia.samples();
		} else {
			TestMedia.install();
			addFiles(new File(dir));
		}
		service = Robolectric.buildService(MusicEqService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicEqService.class),
				service.get().onBind(null));

		Start start = TestMedia.launch();
		Intent toPlayer = shadowOf(start).getNextStartedActivity();
		deliverServiceStarts();
		Glovni player = Robolectric.buildActivity(Glovni.class, toPlayer).setup().get();
		settle();
		System.out.println("== Player screen");
		print(player.findViewById(android.R.id.content));
		save(player, "player.png");

		shadowOf(player).clickMenuItem(R.id.action_lists);
		Intent toLibrary = shadowOf(player).getNextStartedActivity();
		Liste library = Robolectric.buildActivity(Liste.class, toLibrary).setup().get();
		settle();
		System.out.println("== Library screen");
		print(library.findViewById(android.R.id.content));
		save(library, "library.png");
	}

	/** Tracks from a folder of audio files; WAV/AIFF/AU give their length, other files count 3:00. */
	private static void addFiles(File dir) throws Exception {
		File[] files = dir.listFiles(File::isFile);
		if (files == null) {
			throw new IllegalArgumentException("not a folder: " + dir);
		}
		for (File f : files) {
			int ms = 180000;
			try {
				AudioFileFormat format = AudioSystem.getAudioFileFormat(f);
				ms = (int) (format.getFrameLength() * 1000L / (long) format.getFormat().getFrameRate());
			} catch (Exception notDecodable) {
				// the device's scanner would know; 3:00 stands in
			}
			String name = f.getName().replaceFirst("\\.[^.]*$", "");
			TestMedia.add(f, name, "<unknown>", dir.getName(), "", ms);
		}
	}

	/**
	 * Android calls onStartCommand for each startService call; here the example does. Robolectric
	 * also lists the bindService intent, which has no action and starts no command.
	 */
	private void deliverServiceStarts() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getAction() != null) {
				service.withIntent(intent).startCommand(0, 1);
			}
		}
	}

	private void settle() {
		deliverServiceStarts();
		ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
		deliverServiceStarts();
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewPager) {
			// Only the tab on screen, not the pages kept beside it.
			print(AppState.fragments.get(((ViewPager) view).getCurrentItem()).getView());
		} else if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				System.out.println("  row " + (i + 1) + ":");
				print(row);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}

	private static void save(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target", name);
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("== Saved " + out.getAbsolutePath());
	}
}
