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
 * such as volume level, features enabled, etc.
 */
public class Dub extends Application {

  public int gainLevel;

  public int volumeLevel;

  public int bassLevel;

  public int treble;

  public int balance;

  public int reverb;

  public boolean shuffleEnabled;

  public boolean repeatEnabled;
  public boolean equalizerEnabled;
  public int eqPreset;
  private int currentPreset;

  /**
   * Set in onCreate; null before that runs.
   */
  private static Context appContext;
  private boolean lightTheme;
  private boolean notificationsEnabled;
  private boolean keepScreenOn;

  private static Tracker tracker;
  public static Context getAppContext() {
    return appContext;
  }


  /**
   * Each call fetches the tracker again, sets the property id, stores the screen name in "&cd" and
   * then sends an app view hit.
   */
  public static void trackScreen(Context context, String screenName) {

    tracker = EasyTracker.getInstance(context);
    tracker.set("&tid", "UA-00000000-0");
    tracker.set("&cd", screenName);
    tracker.send(MapBuilder.createAppView().build());
  }

  /**
   * The screen name is always "Home Screen". The argument is sent as the event category, action
   * and label after an app view hit.
   */
  public static void trackEvent(Context context, String screenName) {
    tracker = EasyTracker.getInstance(context);
    tracker.set("&tid", "UA-00000000-0");
    tracker.set("&cd", "Home Screen");
    tracker.send(MapBuilder.createAppView().build());
    tracker.send(MapBuilder.createEvent(screenName, screenName, screenName, null).build());
  }

  public final void setCurrentPreset(int currentPreset) {
    this.currentPreset = currentPreset;
  }

  public final void setLightTheme(boolean lightTheme) {
    this.lightTheme = lightTheme;
  }

  public final int getCurrentPreset() {
    return currentPreset;
  }

  public final void setVolumeLevel(int volumeLevel) {
    this.volumeLevel = volumeLevel;
  }

  public final void setNotificationsEnabled(boolean notificationsEnabled) {
    this.notificationsEnabled = notificationsEnabled;
  }

  public final void setBassLevel(int bassLevel) {
    this.bassLevel = bassLevel;
  }

  public final void setKeepScreenOn(boolean keepScreenOn) {
    this.keepScreenOn = keepScreenOn;
  }

  public final boolean isLightTheme() {
    return lightTheme;
  }
  public final void setTreble(int treble) {
    this.treble = treble;
  }

  public final void setShuffleEnabled(boolean shuffleEnabled) {
    this.shuffleEnabled = shuffleEnabled;
  }

  public final boolean isNotificationsEnabled() {
    return notificationsEnabled;
  }

  public final void setBalance(int balance) {
    this.balance = balance;
  }

  public final void setRepeatEnabled(boolean repeatEnabled) {
    this.repeatEnabled = repeatEnabled;
  }

  public final boolean isKeepScreenOn() {
    return keepScreenOn;
  }
  public final void setReverb(int reverb) {
    this.reverb = reverb;
  }

  public final void setEqualizerEnabled(boolean equalizerEnabled) {
    this.equalizerEnabled = equalizerEnabled;
  }

  public final boolean isShuffleEnabled() {
    return shuffleEnabled;
  }

  public final void setEqPreset(int eqPreset) {
    this.eqPreset = eqPreset;
  }

  public final boolean isRepeatEnabled() {
    return repeatEnabled;
  }
  public final void setGainLevel(int gainLevel) {
    this.gainLevel = gainLevel;
  }

  public final boolean isEqualizerEnabled() {
    return equalizerEnabled;
  }

  public final int getVolumeLevel() {
    return volumeLevel;
  }

  public final int getBassLevel() {
    return bassLevel;
  }

  public final int getTreble() {
    return treble;
  }

  public final int getBalance() {
    return balance;
  }

  public final int getReverb() {
    return reverb;
  }

  public final int getEqPreset() {
    return eqPreset;
  }

  public final int getGainLevel() {
    return gainLevel;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    appContext=getApplicationContext();
  }

  /**
   * Component callback registration exists only from API 14.
   */
  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  @Override
  public void registerComponentCallbacks(ComponentCallbacks callback) {
    // Registered with the platform first, then in CallbackHub.listeners. Unregistering runs in the
    // reverse order.
    super.registerComponentCallbacks(callback);
    CallbackHub.listeners.register(callback);
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  @Override
  public void unregisterComponentCallbacks(ComponentCallbacks callback) {
    CallbackHub.listeners.unregister(callback);
    super.unregisterComponentCallbacks(callback);
  }
}
