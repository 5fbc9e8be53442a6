package com.selterex.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Plays the launcher and the React app for the tests: places widgets and calls the modules that
 * SelterexPackage creates.
 */
final class Widgets {
  private Widgets() {}

  static Application context() {
    return RuntimeEnvironment.getApplication();
  }

  static ShadowAppWidgetManager launcher() {
    // Robolectric's shadow plays the launcher's side of AppWidgetManager.
    return shadowOf(AppWidgetManager.getInstance(context()));
  }

  /** Places one widget; the launcher sends it APPWIDGET_UPDATE. */
  static View place() {
    // Each call adds another widget. Earlier widgets stay placed for the rest of the test and are
    // redrawn too.
    return launcher().getViewFor(launcher().createWidget(SelterexWidget.class,
      R.layout.selterex_widget));
  }

  static NativeModule module(String name) {
    // A new package and context each call give fresh module instances.
    for (NativeModule module : new SelterexPackage()
      .createNativeModules(new ReactApplicationContext(context()))) {
      if (module.getName().equals(name)) {
        return module;
      }
    }
    // Fails the test when no module has that name.
    throw new AssertionError("no module " + name);
  }

  /** Stores the stats as the React app does, and lets the widgets redraw. */
  static void store(String game, int elo, int level, int progress, int lastMatchChange,
                    int pointsToNextLevel, int globalRanking, int minChallengerRank, boolean isAuthorized,
                    boolean isCS2Connected, String widgetPressUrl) {
    ((SharedStorage) module("SharedStorage")).set(game, elo, level, progress, lastMatchChange,
      pointsToNextLevel, globalRanking, minChallengerRank, isAuthorized, isCS2Connected,
      widgetPressUrl);
    // Runs the queued main-thread work, so the redraw lands before the caller reads the views.
    shadowOf(Looper.getMainLooper()).idle();
  }

  static String text(View widget, int id) {
    return ((TextView) widget.findViewById(id)).getText().toString();
  }

  static boolean shown(View widget, int id) {
    return widget.findViewById(id).getVisibility() == View.VISIBLE;
  }
}
