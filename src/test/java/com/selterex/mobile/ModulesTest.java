/*
 * Calls the three native modules as the React app would, on Robolectric, and checks what they give
 * back: storing stats redraws a placed widget, the install check moves from never_installed to
 * installed to uninstalled, the checker tells whether a widget is placed, and the app lookup
 * answers by package name.
 */
package com.selterex.mobile;

import static com.selterex.mobile.Widgets.context;
import static com.selterex.mobile.Widgets.module;
import static com.selterex.mobile.Widgets.place;
import static com.selterex.mobile.Widgets.store;
import static com.selterex.mobile.Widgets.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.facebook.react.bridge.PromiseImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class ModulesTest {

  /** Calls a module method that takes a promise and returns what it resolved. */
  private static Object resolved(Consumer<PromiseImpl> call) {
    AtomicReference<Object> result = new AtomicReference<>();
    // Resolve keeps its first argument and reject keeps the whole argument array in the same slot,
    // so a rejection fails the equality instead of passing as null.
    call.accept(new PromiseImpl(args -> result.set(args[0]), args -> result.set(args)));
    // Read at once, so the module must settle the promise before returning; otherwise this is
    // null.
    return result.get();
  }

  @Test
  public void setRedrawsAPlacedWidgetWithTheNewValues() {
    View widget = place();
    store("cs2", 2001, 7, 50, -3, 120, 0, 1000, true, true, "");
    assertEquals("2001", text(widget, R.id.appwidget_elo));
    // Level 7 gives L8 as the next level, and the 120 points show as +120.
    assertEquals("+120 to L8", text(widget, R.id.points_to_next_level_text));
  }

  @Test
  public void widgetInstallEventsAreNeverInstalledInstalledThenUninstalledAfterSevenDays() {
    SharedStorage storage = (SharedStorage) module("SharedStorage");
    assertEquals("never_installed", resolved(storage::checkWidgetInstallEvents));
    place();
    assertEquals("installed", resolved(storage::checkWidgetInstallEvents));
    // The widget was last drawn eight days ago.
    context().getSharedPreferences("DATA", 0).edit().putLong("lastWidgetDisplayTime",
      System.currentTimeMillis() - Duration.ofDays(8).toMillis()).apply();
    // Eight days lies beyond the seven-day limit in the test's name, so the stored display time
    // alone turns installed into uninstalled.
    assertEquals("uninstalled", resolved(storage::checkWidgetInstallEvents));
  }

  @Test
  public void isWidgetInstalledResolvesWhetherAWidgetIsPlaced() {
    WidgetCheckerModule checker = (WidgetCheckerModule) module("WidgetChecker");
    assertEquals(false, resolved(checker::isWidgetInstalled));
    place();
    assertEquals(true, resolved(checker::isWidgetInstalled));
  }

  @Test
  public void hasAppCallsBackWhetherThePackageIsInstalled() {
    GetAppsModule apps = (GetAppsModule) module("GetAppsModule");
    AtomicReference<Object> result = new AtomicReference<>();
    apps.hasApp("com.selterex.mobile", args -> result.set(args[0]));
    assertEquals(true, result.get());
    apps.hasApp("com.example.absent", args -> result.set(args[0]));
    assertEquals(false, result.get());
  }
}
