package vn.elrotor.atradingsystem.base.global;

import android.content.res.Configuration;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.bugsnag.android.Bugsnag;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Calendar;

import vn.elrotor.atradingsystem.activities.main.SplashActivity;
import vn.elrotor.atradingsystem.activities.others.CrashActivity;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.AuthenticationManager;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.models.socket.ConnectionStatusUtil;
import vn.elrotor.atradingsystem.utils.ThemeHelper;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;

/**
 * Process-wide entry point. It wires up the app singletons, crash reporting and Realm, and logs
 * the user out when the app returns after being in the background longer than the configured
 * session length.
 */
public class MainBaseApplication extends ConfigurationGlobalApplication implements LifecycleObserver {
  private static MainBaseApplication _application;
  private final String TAG = MainBaseApplication.class.getSimpleName();
  Realm realm;

  public static MainBaseApplication getInstance() {
    return _application;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Set before anything else runs, because resumed() reads the app config through getInstance().
    _application = this;
    SocketAdapterSingleton.getInstance().init(appConfig, getBaseContext());
    NotificationManager.getInstance().init(getBaseContext());
    MarketInfoManager.getInstance().init(getBaseContext());
    ConnectionStatusUtil.getInstance().init(getBaseContext());
    SessionUtils.getInstance().init(getBaseContext());
    AccountHelper.getInstance().init(getBaseContext());
    AuthenticationManager.getInstance().init(getBaseContext());
    Bugsnag.start(this);

    try {
      CaocConfig.Builder.create().apply();
      CaocConfig.Builder.create()
      .backgroundMode(CaocConfig.BACKGROUND_MODE_SILENT)
      .enabled(true)
      .showErrorDetails(true)
      .showRestartButton(true)
      .logErrorOnRestart(true)
      .trackActivities(true)
      .minTimeBetweenCrashesMs(1500)
      .restartActivity(SplashActivity.class)
      .errorActivity(CrashActivity.class)
      .apply();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Realm.init must run before getDefaultInstance below. deleteRealmIfMigrationNeeded wipes the
    // local database on a schema change instead of migrating it, so nothing stored there may be
    // the only copy.
    Realm.init(this);
    RealmConfiguration config = new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build();
    Realm.setDefaultConfiguration(config);
    realm = Realm.getDefaultInstance();

    ThemeHelper.applyTheme(SharedPreferenceHelper.getInstance().getItem("THEME_PREF", "dark"));
    // -1 marks "never set". session_timeout_default is an index into session_timeout, and the
    // element it selects is stored as the minute count. For example, with session_timeout = {5,
    // 15, 30} and default 1, 15 is saved.
    int minutesSessionExpire = SharedPreferenceHelper.getInstance().getItem("KEY_ACCOUNT_SESSION_EXPIRE", -1);
    if (minutesSessionExpire < 0) {
      int defaultMinutes = appConfig.features.freeze_features.session_timeout_default;
      SharedPreferenceHelper.getInstance().saveItem("KEY_ACCOUNT_SESSION_EXPIRE", appConfig.features.freeze_features.session_timeout[defaultMinutes]);
    }

    // Registered last, so the first ON_RESUME already sees the saved theme and session length.
    // ProcessLifecycleOwner reports the app as a whole, not single activities.
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
  }

  /**
   * Node index 0 is used when none has been stored.
   */
  public void reInitSystem() {
    int mNodeIndex = SharedPreferenceHelper.getInstance().getItem("STORED_SERVER_NODE_INDEX", 0);
    SocketAdapterSingleton.getInstance().setNodeConnection(mNodeIndex);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  public void created() {
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void started() {
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  public void resumed() {
    Log.d(TAG, "ON_RESUME");
    // The idle timeout is only enforced for auto-login users.
    if (SharedPreferenceHelper.getInstance().getItem("IS_AUTO_LOGIN", false)) {
      long onPauseTime = SharedPreferenceHelper.getInstance().getLongItem("LATEST_ACCESS_TIME", 0L);
      // A stored 0 means no pause has been recorded yet, so the current time is stored as the
      // latest access time.
      if (onPauseTime == 0) {
        SharedPreferenceHelper.getInstance().saveItem("LATEST_ACCESS_TIME", Calendar.getInstance().getTimeInMillis());
      }

      long deltaTime = Calendar.getInstance().getTimeInMillis() - onPauseTime;
      Log.d(TAG, "ON_RESUME deltaTime: " + deltaTime);

      int freezeFeaturesSessionTimeOut[] = MainBaseApplication.getInstance().getAppConfig().features.freeze_features.session_timeout;
      int defaultSessionTimeout = MainBaseApplication.getInstance().getAppConfig().features.freeze_features.session_timeout_default;
      // Falls back to the same indexed default that onCreate stores.
      int minutes = SharedPreferenceHelper.getInstance().getItem("KEY_ACCOUNT_SESSION_EXPIRE", freezeFeaturesSessionTimeOut[defaultSessionTimeout]);
      Log.d(TAG, "ON_RESUME minutes: " + minutes);
      // Computed in int milliseconds, for example 15 minutes gives 900000. It stays exact up to
      // 35791 minutes.
      if ((deltaTime) > (minutes * 60 * 1000)) {
        Log.d(TAG, "ON_RESUME deltaTime > minutes * 60 * 1000");
        AccountHelper.getInstance().logout();
        SocketAdapterSingleton.getInstance().logout();
      }
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  public void paused() {
    // Read by resumed() to measure how long the app was in the background.
    long onPauseTime = Calendar.getInstance().getTimeInMillis();
    Log.d(TAG, "ON_PAUSE onPauseTime: " + onPauseTime);
    SharedPreferenceHelper.getInstance().saveItem("LATEST_ACCESS_TIME", onPauseTime);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Log.d(TAG, "onConfigurationChanged");
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    Log.d(TAG, "onLowMemory");
  }
}
