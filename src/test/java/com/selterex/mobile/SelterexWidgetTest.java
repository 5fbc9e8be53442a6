/*
 * Drives SelterexWidget through Widgets, as a launcher and the React app would, and reads the
 * placed view: the login or connect prompt before stats, the Elo, the game icon or name, the sign,
 * colour and arrow of the last change, the challenger rank and medal, and the level bar's width.
 * Two tests cover the tap intent and, on first add and last remove, the change broadcast and the
 * refresh job.
 */
package com.selterex.mobile;

import static com.selterex.mobile.Widgets.context;
import static com.selterex.mobile.Widgets.place;
import static com.selterex.mobile.Widgets.shown;
import static com.selterex.mobile.Widgets.store;
import static com.selterex.mobile.Widgets.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelterexWidgetTest {

  /**
   * Robolectric records the resource a drawable came from, so images are compared by resource id,
   * not by pixels.
   */
  private static int drawableId(Drawable drawable) {
    return shadowOf(drawable).getCreatedFromResId();
  }

  private static int imageId(View widget, int id) {
    return drawableId(((ImageView) widget.findViewById(id)).getDrawable());
  }

  /**
   * Progress is read as the width of the bitmap set on the bar image; no drawable or no bitmap
   * counts as 0, which the empty-bar check relies on.
   */
  private static int barWidth(View widget) {
    BitmapDrawable bar = (BitmapDrawable) ((ImageView) widget.findViewById(R.id.appwidget_level_bar))
      .getDrawable();
    return bar == null || bar.getBitmap() == null ? 0 : bar.getBitmap().getWidth();
  }

  /**
   * Fixes Elo 1234, 45 points to the next level, minimum challenger rank 1000, both flags true and
   * an empty URL, so tests vary only game, level, progress, change and ranking.
   */
  private static void storeStats(String game, int level, int progress, int lastMatchChange,
                                 int globalRanking) {
    store(game, 1234, level, progress, lastMatchChange, 45, globalRanking, 1000, true, true, "");
  }

  @Test
  public void placedWidgetShowsLoginPromptConnectPromptOrStats() {
    View widget = place();
    assertTrue(shown(widget, R.id.no_data_view));
    assertFalse(shown(widget, R.id.data_view));
    assertEquals("Log in to see your stats", text(widget, R.id.login_text));

    // Only isCS2Connected differs from the next store, so this isolates the connect prompt for an
    // authorized user.
    store("cs2", 1234, 5, 74, 27, 45, 0, 1000, true, false, "");
    assertEquals("Connect your game to see your stats", text(place(), R.id.login_text));

    store("cs2", 1234, 5, 74, 27, 45, 0, 1000, true, true, "");
    widget = place();
    assertTrue(shown(widget, R.id.data_view));
    assertFalse(shown(widget, R.id.no_data_view));
    assertEquals("1234", text(widget, R.id.appwidget_elo));
    assertTrue(shown(widget, R.id.appwidget_game_icon));
    assertEquals(R.drawable.cs2_icon, imageId(widget, R.id.appwidget_game_icon));
    assertEquals("27", text(widget, R.id.last_match_elo_change_text));
    assertEquals(R.drawable.level_05, imageId(widget, R.id.appwidget_level_icon));
    // Level 5 gives L6 as the next level, and the 45 points show as +45.
    assertEquals("+45 to L6", text(widget, R.id.points_to_next_level_text));
    assertFalse(shown(widget, R.id.level_10_text));
  }

  @Test
  public void tappingTheWidgetOpensMainActivityWithTheStoredUrl() {
    store("cs2", 1234, 5, 74, 27, 45, 0, 1000, true, true, "selterex://stats");
    // Clicking the root layout fires the click intent the widget set on it.
    place().findViewById(R.id.widget_layout).performClick();

    Intent opened = shadowOf(context()).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals("selterex://stats", opened.getStringExtra("widgetPressUrl"));
  }

  @Test
  public void firstWidgetAddedAndLastRemovedAreBroadcastAndScheduleTheRefreshJob() {
    SelterexWidget provider = new SelterexWidget();
    JobScheduler scheduler = context().getSystemService(JobScheduler.class);

    // onReceive is called directly with the broadcast sent when the first widget of this provider
    // is added.
    provider.onReceive(context(), new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
    List<Intent> sent = shadowOf(context()).getBroadcastIntents();
    Intent change = sent.get(sent.size() - 1);
    assertEquals("com.selterex.mobile.WIDGET_CHANGE", change.getAction());
    assertTrue(change.getBooleanExtra("isAdded", false));
    // Exactly one pending job is expected, periodic and aimed at WidgetJobService.
    JobInfo job = scheduler.getAllPendingJobs().get(0);
    assertEquals(WidgetJobService.class.getName(), job.getService().getClassName());
    assertTrue(job.isPeriodic());

    provider.onReceive(context(), new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
    change = sent.get(sent.size() - 1);
    assertEquals("com.selterex.mobile.WIDGET_CHANGE", change.getAction());
    assertFalse(change.getBooleanExtra("isAdded", true));
    // Removing the last widget cancels the refresh job, leaving none pending.
    assertTrue(scheduler.getAllPendingJobs().isEmpty());
  }

  @Test
  public void gameShowsTheIconForCs2InAnyCaseAndTheNameOtherwise() {
    View widget = place();
    // Upper-case CS2 still shows the icon, so the game match ignores case.
    storeStats("CS2", 5, 74, 27, 0);
    assertTrue(shown(widget, R.id.appwidget_game_icon));
    assertFalse(shown(widget, R.id.appwidget_game_text));

    storeStats("Valorant", 5, 74, 27, 0);
    assertFalse(shown(widget, R.id.appwidget_game_icon));
    assertTrue(shown(widget, R.id.appwidget_game_text));
    assertEquals("Valorant", text(widget, R.id.appwidget_game_text));
  }

  @Test
  public void eloChangeShowsItsSignByArrowAndColourAndHidesAtZero() {
    View widget = place();
    // The view is fetched once and kept, so the checks also show each store redraws the same
    // placed widget.
    TextView change = widget.findViewById(R.id.last_match_elo_change_text);
    storeStats("cs2", 5, 74, -12, 0);
    // Only the size of the change is shown: -12 appears as 12, with the sign carried by the red
    // colour and the down arrow.
    assertEquals("12", change.getText().toString());
    assertEquals(context().getColor(R.color.change_red), change.getCurrentTextColor());
    assertTrue(shown(widget, R.id.arrow_down_image));
    assertFalse(shown(widget, R.id.arrow_up_image));

    storeStats("cs2", 5, 74, 8, 0);
    assertEquals("8", change.getText().toString());
    assertEquals(context().getColor(R.color.change_green), change.getCurrentTextColor());
    assertTrue(shown(widget, R.id.arrow_up_image));
    assertFalse(shown(widget, R.id.arrow_down_image));
    assertEquals(R.drawable.green_border_radius_shape,
      drawableId(widget.findViewById(R.id.rounded_underlay).getBackground()));
    assertTrue(shown(widget, R.id.elo_change_layout));

    // A change of zero hides the whole change layout instead of showing 0.
    storeStats("cs2", 5, 74, 0, 0);
    assertFalse(shown(widget, R.id.elo_change_layout));
  }

  @Test
  public void challengerGetsRankAndMedalWhileRankingZeroGetsLevelAndBar() {
    View widget = place();
    storeStats("cs2", 5, 74, 27, 2);
    // The rank text starts with a space, and a ranking of 2 gets the silver colour and medal in
    // place of the level icon.
    assertEquals(" #2", text(widget, R.id.rank_text));
    assertEquals(context().getColor(R.color.challenger_silver),
      ((TextView) widget.findViewById(R.id.rank_text)).getCurrentTextColor());
    assertEquals(R.drawable.silver_challenger, imageId(widget, R.id.appwidget_level_icon));
    assertFalse(shown(widget, R.id.level_bar_wrapper));
    assertFalse(shown(widget, R.id.points_to_next_level_text));
    assertFalse(shown(widget, R.id.level_10_text));

    storeStats("cs2", 5, 74, 27, 0);
    assertFalse(shown(widget, R.id.rank_text));
    assertEquals(R.drawable.level_05, imageId(widget, R.id.appwidget_level_icon));
    assertTrue(shown(widget, R.id.level_bar_wrapper));
    assertTrue(shown(widget, R.id.points_to_next_level_text));
  }

  @Test
  public void levelBarFollowsProgressIsFullAtLevel10AndEmptyAtZero() {
    View widget = place();
    // Mirrors a 103 dp bar turned into pixels with rounding: at density 1 it is 103 px, and 74
    // percent gives 103 * 74 / 100 = 76 px by integer division.
    int fullWidth = (int) (103 * context().getResources().getDisplayMetrics().density + 0.5f);
    storeStats("cs2", 5, 74, 27, 0);
    assertEquals(fullWidth * 74 / 100, barWidth(widget));

    storeStats("cs2", 5, 0, 27, 0);
    assertEquals(0, barWidth(widget));

    // Level 10 fills the bar whatever the progress, 30 here, and shows the level-10 text instead
    // of the points text.
    storeStats("cs2", 10, 30, 27, 0);
    assertEquals(fullWidth, barWidth(widget));
    assertEquals(R.drawable.level_10, imageId(widget, R.id.appwidget_level_icon));
    assertTrue(shown(widget, R.id.level_10_text));
    assertFalse(shown(widget, R.id.points_to_next_level_text));
  }
}
