/*
 * Creates new SharedStorage, WidgetCheckerModule and GetAppsModule instances on every call, each
 * bound to the given context; the application's host hands them to React Native, and the tests'
 * Widgets.module searches this same list by module name.
 */
package com.selterex.mobile;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the app's native modules with React Native; it has no view managers.
 */
public class SelterexPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Arrays.asList(
      new SharedStorage(reactContext),
      new WidgetCheckerModule(reactContext),
      new GetAppsModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
