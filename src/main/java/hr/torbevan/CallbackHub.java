package hr.torbevan;

import android.content.ComponentCallbacks;

import java.util.ArrayList;

/**
 * Keeps the component callbacks registered with the application, in registration order.
 */
final class CallbackHub {
	static final CallbackHub listeners = new CallbackHub();
	private final ArrayList<ComponentCallbacks> callbacks = new ArrayList<ComponentCallbacks>();

	final synchronized void register(ComponentCallbacks callback) {
		callbacks.add(callback);
	}

	final synchronized void unregister(ComponentCallbacks callback) {
		callbacks.remove(callback);
	}
}
