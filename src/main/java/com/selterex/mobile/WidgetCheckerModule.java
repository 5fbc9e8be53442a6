/*
 * Exposes to JavaScript, as WidgetChecker, a live check of whether any SelterexWidget instance is
 * placed, answered by AppWidgetManager rather than by the stored timestamp that SharedStorage
 * uses.
 */
package com.selterex.mobile;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class WidgetCheckerModule extends ReactContextBaseJavaModule {

  private static ReactApplicationContext reactContext;

  WidgetCheckerModule(ReactApplicationContext context) {
    super(context);
    reactContext = context;
  }

  @Override
  public String getName() {
    return "WidgetChecker";
  }

  /**
   * Resolves true when at least one SelterexWidget instance exists on the home screen.
   */
  @ReactMethod
  public void isWidgetInstalled(Promise promise) {
    ReactApplicationContext context = this.getReactApplicationContext();
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    ComponentName myProvider = new ComponentName(context, SelterexWidget.class);

    // When nothing is placed the array is empty and the promise resolves false.
    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(myProvider);
    boolean isInstalled = appWidgetIds.length > 0;

    promise.resolve(isInstalled);
  }
}
