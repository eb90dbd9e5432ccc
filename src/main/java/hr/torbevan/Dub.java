/*
 * Holds app-wide settings as plain fields with getters and setters. These cover equalizer band
 * positions, bass boost and virtualizer strengths and flags, theme, notifications, keep-screen-on
 * and the current track id. onCreate stores the application context in a static field for code
 * that has no Context. Two static helpers send Google Analytics screen views and events through
 * EasyTracker. Component callbacks registered on the application are mirrored into
 * CallbackHub.listeners.
 */
package hr.torbevan;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.os.Build;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

/**
 * This class maintains the state of the application,
 * such as the equalizer band positions, the effect strengths and which effects are enabled.
 */
public class Dub extends Application {

  /**
   * The public band and effect fields can be written directly as well as through setters. Both
   * paths change the same value, with no range check or notification.
   */
  public int virtualizerStrength;

  public int band60Position;

  public int band14kPosition;

  public int band230Position;

  public int band3kPosition;

  public int band910Position;

  public boolean equalizerEnabled;

  public boolean bassBoostEnabled;
  public boolean virtualizerEnabled;
  public int bassStrength;
  private int currentTrackId;

  /**
   * Set in onCreate; getAppContext returns null before that runs.
   */
  private static Context appContext;
  private boolean lightTheme;
  private boolean notificationsEnabled;
  private boolean keepScreenOn;

  /**
   * Shared by both tracking helpers and replaced on each call.
   */
  private static Tracker tracker;
  public static Context getAppContext() {
    return appContext;
  }


  /**
   * Sets the tracking id and the "&cd" screen name on the tracker, then sends one app view.
   */
  public static void trackScreen(Context context, String screenName) {

    tracker = EasyTracker.getInstance(context);
    tracker.set("&tid", "UA-00000000-0");
    tracker.set("&cd", screenName);
    tracker.send(MapBuilder.createAppView().build());
  }

  /**
   * Sends a "Home Screen" app view, then an event whose category, action and label are all
   * eventName, with no value.
   */
  public static void trackEvent(Context context, String eventName) {
    tracker = EasyTracker.getInstance(context);
    tracker.set("&tid", "UA-00000000-0");
    tracker.set("&cd", "Home Screen");
    tracker.send(MapBuilder.createAppView().build());
    tracker.send(MapBuilder.createEvent(eventName, eventName, eventName, null).build());
  }

  public final void setCurrentTrackId(int currentTrackId) {
    this.currentTrackId = currentTrackId;
  }

  public final void setLightTheme(boolean lightTheme) {
    this.lightTheme = lightTheme;
  }

  public final int getCurrentTrackId() {
    return currentTrackId;
  }

  public final void setBand60Position(int band60Position) {
    this.band60Position = band60Position;
  }

  public final void setNotificationsEnabled(boolean notificationsEnabled) {
    this.notificationsEnabled = notificationsEnabled;
  }

  public final void setBand14kPosition(int band14kPosition) {
    this.band14kPosition = band14kPosition;
  }

  public final void setKeepScreenOn(boolean keepScreenOn) {
    this.keepScreenOn = keepScreenOn;
  }

  public final boolean isLightTheme() {
    return lightTheme;
  }
  public final void setBand230Position(int band230Position) {
    this.band230Position = band230Position;
  }

  public final void setEqualizerEnabled(boolean equalizerEnabled) {
    this.equalizerEnabled = equalizerEnabled;
  }

  public final boolean isNotificationsEnabled() {
    return notificationsEnabled;
  }

  public final void setBand3kPosition(int band3kPosition) {
    this.band3kPosition = band3kPosition;
  }

  public final void setBassBoostEnabled(boolean bassBoostEnabled) {
    this.bassBoostEnabled = bassBoostEnabled;
  }

  public final boolean isKeepScreenOn() {
    return keepScreenOn;
  }
  public final void setBand910Position(int band910Position) {
    this.band910Position = band910Position;
  }

  public final void setVirtualizerEnabled(boolean virtualizerEnabled) {
    this.virtualizerEnabled = virtualizerEnabled;
  }

  public final boolean isEqualizerEnabled() {
    return equalizerEnabled;
  }

  public final void setBassStrength(int bassStrength) {
    this.bassStrength = bassStrength;
  }

  public final boolean isBassBoostEnabled() {
    return bassBoostEnabled;
  }
  public final void setVirtualizerStrength(int virtualizerStrength) {
    this.virtualizerStrength = virtualizerStrength;
  }

  public final boolean isVirtualizerEnabled() {
    return virtualizerEnabled;
  }

  public final int getBand60Position() {
    return band60Position;
  }

  public final int getBand14kPosition() {
    return band14kPosition;
  }

  public final int getBand230Position() {
    return band230Position;
  }

  public final int getBand3kPosition() {
    return band3kPosition;
  }

  public final int getBand910Position() {
    return band910Position;
  }

  public final int getBassStrength() {
    return bassStrength;
  }

  public final int getVirtualizerStrength() {
    return virtualizerStrength;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // The application context lives as long as the process, so this static reference holds no
    // activity.
    appContext=getApplicationContext();
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  @Override
  public void registerComponentCallbacks(ComponentCallbacks callback) {
    // Registers with the platform first and then with CallbackHub, so the hub holds the same
    // callbacks.
    super.registerComponentCallbacks(callback);
    CallbackHub.listeners.register(callback);
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  @Override
  public void unregisterComponentCallbacks(ComponentCallbacks callback) {
    // Removes from the hub before the platform, the reverse of registration.
    CallbackHub.listeners.unregister(callback);
    super.unregisterComponentCallbacks(callback);
  }
}
