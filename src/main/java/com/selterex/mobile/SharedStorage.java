/*
 * Takes the widget values from JavaScript in one call, stores them under the keys that
 * SelterexWidget and WidgetJobService read, and then broadcasts APPWIDGET_UPDATE to every placed
 * widget so they redraw at once. checkWidgetInstallEvents reports install state from the timestamp
 * that SelterexWidget stamps on each render.
 */
package com.selterex.mobile;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * React Native module "SharedStorage" that writes widget data to the "DATA" preferences file read
 * by SelterexWidget.
 */
public class SharedStorage extends ReactContextBaseJavaModule {
  ReactApplicationContext context;

  public SharedStorage(ReactApplicationContext reactContext) {
    super(reactContext);
    context = reactContext;
  }

  @Override
  public String getName() {
    return "SharedStorage";
  }

  /**
   * The parameter order is the order the JavaScript caller must pass the values in, and each key
   * written here must match a key read in SelterexWidget.updateAppWidget.
   */
  @ReactMethod
  public void set(String game, int elo, int level, int levelProgressPercentage,
                  int lastMatchChange, int pointsToNextLevel, int globalRanking, int minChallengerRank,
                  boolean isAuthorized, boolean isCS2Connected, String widgetPressUrl) {
    try {
      SharedPreferences sharedPreferences = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putString("game", game);
      editor.putInt("elo", elo);
      editor.putInt("level", level);
      editor.putInt("progressToNextLevelPercent", levelProgressPercentage);
      editor.putInt("lastMatchChange", lastMatchChange);
      editor.putInt("pointsToNextLevel", pointsToNextLevel);
      editor.putInt("globalRanking", globalRanking);
      editor.putInt("minChallengerRank", minChallengerRank);
      editor.putBoolean("isAuthorized", isAuthorized);
      editor.putBoolean("isCS2Connected", isCS2Connected);
      editor.putString("widgetPressUrl", widgetPressUrl);
      // apply updates the in-memory preferences before returning, so the redraw triggered by the
      // broadcast below sees the new values even if the disk write is still pending.
      editor.apply();
      // When no activity is attached, such as while the app runs in the background, the React
      // context is used instead.
      Activity currentActivity = getCurrentActivity();
      Context appContext;
      if (currentActivity != null) {
        appContext = currentActivity.getApplicationContext();
      } else {
        appContext = context;
      }
      Intent intent = new Intent(appContext, SelterexWidget.class);
      intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
      // With no widget placed this is an empty array, and onUpdate then loops zero times.
      int[] ids = AppWidgetManager.getInstance(appContext)
        .getAppWidgetIds(new ComponentName(appContext, SelterexWidget.class));
      intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
      appContext.sendBroadcast(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * -1 marks a widget that has never been rendered. Seven days is 604,800,000 ms, which fits in an
   * int. A last render eight days ago resolves "uninstalled", even if the widget is still placed
   * but was not redrawn in that time.
   */
  @ReactMethod
  public void checkWidgetInstallEvents(Promise promise) {
    long lastDisplayTime = context.getSharedPreferences("DATA", Context.MODE_PRIVATE)
      .getLong("lastWidgetDisplayTime", -1);
    if (lastDisplayTime == -1) {
      promise.resolve("never_installed");
    } else if (System.currentTimeMillis() - lastDisplayTime > 7 * 24 * 60 * 60 * 1000) {
      promise.resolve("uninstalled");
    } else {
      promise.resolve("installed");
    }
  }
}
