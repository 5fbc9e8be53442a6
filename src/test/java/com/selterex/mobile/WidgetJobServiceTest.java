/*
 * Checks one run of the refresh job: values stored through SharedStorage reach a placed widget by
 * the job's redraw, and the job then starts BackgroundHeadlessTaskService carrying each stored
 * value as an intent extra and marks itself finished.
 */
package com.selterex.mobile;

import static com.selterex.mobile.Widgets.context;
import static com.selterex.mobile.Widgets.module;
import static com.selterex.mobile.Widgets.place;
import static com.selterex.mobile.Widgets.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetJobServiceTest {

  @Test
  public void refreshJobRedrawsTheWidgetsThenStartsTheHeadlessTaskWithTheStoredValues() {
    View widget = place();
    // setupService creates the service and runs its onCreate, so onStartJob can be called
    // directly.
    WidgetJobService job = Robolectric.setupService(WidgetJobService.class);
    // The main looper stays paused, so the widget sees the new values only through the job.
    ((SharedStorage) module("SharedStorage")).set("Valorant", 1800, 6, 40, -9, 80, 12, 500, true,
      true, "selterex://match");

    // A null JobParameters is passed; whether the job finished is read from its shadow at the end.
    job.onStartJob(null);

    assertEquals("1800", text(widget, R.id.appwidget_elo));
    // Each extra is read with a zero or false default that differs from the stored value, so a
    // missing or misnamed extra fails; -9 checks that negatives pass through.
    Intent started = shadowOf(context()).getNextStartedService();
    assertEquals(BackgroundHeadlessTaskService.class.getName(),
      started.getComponent().getClassName());
    assertEquals("Valorant", started.getStringExtra("game"));
    assertEquals(1800, started.getIntExtra("elo", 0));
    assertEquals(6, started.getIntExtra("level", 0));
    assertEquals(40, started.getIntExtra("progressToNextLevelPercent", 0));
    assertEquals(-9, started.getIntExtra("lastMatchChange", 0));
    assertEquals(80, started.getIntExtra("pointsToNextLevel", 0));
    assertEquals(12, started.getIntExtra("globalRanking", 0));
    assertEquals(500, started.getIntExtra("minChallengerRank", 0));
    assertTrue(started.getBooleanExtra("isAuthorized", false));
    assertTrue(started.getBooleanExtra("isCS2Connected", false));
    assertEquals("selterex://match", started.getStringExtra("widgetPressUrl"));
    assertTrue(shadowOf(job).getIsJobFinished());
  }
}
