/*
 * Renders the home-screen widget from the values stored in the "DATA" preferences file, showing a
 * stats view, a connect-game prompt or a login prompt. updateAppWidget reads every key with a
 * fallback default and stamps the display time. It then picks a branch from isAuthorized and
 * isCS2Connected, attaches one click intent and pushes the finished RemoteViews to the manager.
 * The helpers only change the shared RemoteViews object. The challenger test (a nonzero
 * globalRanking below minChallengerRank) is repeated in showAuthorizedViews, setProgressBar and
 * setBottomText so that the icon, bar and bottom text agree. onEnabled and onDisabled schedule and
 * cancel a periodic refresh job and broadcast whether a widget is placed.
 */
package com.selterex.mobile;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

public class SelterexWidget extends AppWidgetProvider {

  private static final String TAG = "SelterexWidget";
  /**
   * Must equal the file name SharedStorage writes to; any other name leaves the widget showing
   * only the defaults below.
   */
  private static final String PREFS_NAME = "DATA";
  private static final String DEFAULT_GAME = "cs2";
  /**
   * Fallbacks for keys that were never written, for example before SharedStorage.set first runs,
   * so a fresh widget shows 1150 ELO at level 5 with 74% progress.
   */
  private static final int DEFAULT_ELO = 1150;
  private static final int DEFAULT_LEVEL = 5;
  private static final int DEFAULT_PROGRESS_PERCENTAGE = 74;
  private static final int DEFAULT_LAST_MATCH_CHANGE = 27;
  private static final int DEFAULT_MIN_CHALLENGER_RANK = 1000;
  private static final int DEFAULT_GLOBAL_RANKING = 0;
  private static final int DEFAULT_POINTS_TO_NEXT_LEVEL = 45;
  /**
   * The same id is scheduled in onEnabled and cancelled in onDisabled; changing only one of them
   * would leave the job running after the last widget is removed.
   */
  private static final int REFRESH_JOB_ID = 1;

  /**
   * Static so that onUpdate and WidgetJobService can both redraw a widget id from the stored
   * values alone.
   */
  public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                              int appWidgetId) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME,
      Context.MODE_PRIVATE);
      // The display time is written on every render; SharedStorage.checkWidgetInstallEvents treats
      // a timestamp older than seven days as uninstalled.
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putLong("lastWidgetDisplayTime", System.currentTimeMillis());
      editor.apply();
    String game = sharedPreferences.getString("game", DEFAULT_GAME);
    int elo = sharedPreferences.getInt("elo", DEFAULT_ELO);
    int level = sharedPreferences.getInt("level", DEFAULT_LEVEL);
    int progressPercentage = sharedPreferences.getInt("progressToNextLevelPercent",
      DEFAULT_PROGRESS_PERCENTAGE);
    int lastMatchChange = sharedPreferences.getInt("lastMatchChange", DEFAULT_LAST_MATCH_CHANGE);
    int pointsToNextLevel = sharedPreferences.getInt("pointsToNextLevel",
      DEFAULT_POINTS_TO_NEXT_LEVEL);
    int globalRanking = sharedPreferences.getInt("globalRanking", DEFAULT_GLOBAL_RANKING);
    int minChallengerRank = sharedPreferences.getInt("minChallengerRank",
      DEFAULT_MIN_CHALLENGER_RANK);
    boolean isAuthorized = sharedPreferences.getBoolean("isAuthorized", false);
    boolean isCS2Connected = sharedPreferences.getBoolean("isCS2Connected", false);
    String widgetPressUrl = sharedPreferences.getString("widgetPressUrl", "");

    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.selterex_widget);

    // Authorization is checked first, so an unauthorized user sees the login prompt even when
    // isCS2Connected is stored as true.
    if (isAuthorized) {
      if (isCS2Connected) {
        showAuthorizedViews(views, context, game, elo, level, progressPercentage, lastMatchChange,
          pointsToNextLevel, globalRanking, minChallengerRank, widgetPressUrl);
      } else {
        showConnectCs2Views(views, context);
      }
    } else {
      showUnauthorizedViews(views, context);
    }

    // The click intent is attached in every branch, so tapping the login or connect prompt also
    // opens MainActivity.
    setUpPendingIntent(context, views, widgetPressUrl);

    // Only this id is updated; the other placed instances are redrawn by their own calls from the
    // loops in onUpdate or WidgetJobService.
    appWidgetManager.updateAppWidget(appWidgetId, views);
  }

  private static void showAuthorizedViews(RemoteViews views, Context context, String game, int elo,
                                          int level, int progressPercentage, int lastMatchChange, int pointsToNextLevel,
                                          int globalRanking, int minChallengerRank,  String widgetPressUrl) {
    views.setTextViewText(R.id.appwidget_elo, String.valueOf(elo));
    setGameIconOrName(views, game);
    setEloChange(views, context, lastMatchChange);
    setProgressBar(views, context, level, progressPercentage, globalRanking, minChallengerRank);
    setBottomText(views, context, level, pointsToNextLevel, globalRanking, minChallengerRank);

    // A globalRanking of 0 means no rank. For example, ranking 3 with minChallengerRank 1000 gets
    // the bronze challenger icon, while ranking 1500 falls back to the level icon.
    if (globalRanking < minChallengerRank && globalRanking != 0){
      views.setImageViewResource(R.id.appwidget_level_icon, getChallengerIconResource(globalRanking));
    } else {
      views.setImageViewResource(R.id.appwidget_level_icon, getLevelIconResource(level));
    }

    views.setViewVisibility(R.id.data_view, VISIBLE);
    views.setViewVisibility(R.id.no_data_view, GONE);
  }

  /**
   * Matching ignores case, so the default "cs2" and a stored "CS2" both show the icon; any other
   * string is shown as plain text.
   */
  private static void setGameIconOrName(RemoteViews views, String game) {
    if (game.equalsIgnoreCase("CS2")) {
      views.setViewVisibility(R.id.appwidget_game_text, GONE);
      views.setImageViewResource(R.id.appwidget_game_icon, R.drawable.cs2_icon);
      views.setViewVisibility(R.id.appwidget_game_icon, VISIBLE);
    } else {
      views.setViewVisibility(R.id.appwidget_game_icon, GONE);
      views.setTextViewText(R.id.appwidget_game_text, game);
      views.setViewVisibility(R.id.appwidget_game_text,
        VISIBLE);
    }
  }

  /**
   * Challengers get neither bottom line, and level 10 gets the fixed level_10_text. Otherwise, for
   * example, pointsToNextLevel 45 at level 5 formats as "+45 <to string> L6".
   */
  private static void setBottomText(RemoteViews views, Context context, int level,
                                    int pointsToNextLevel, int globalRanking, int minChallengerRank) {
    if (globalRanking < minChallengerRank && globalRanking != 0){
      views.setViewVisibility(R.id.level_10_text, GONE);
      views.setViewVisibility(R.id.points_to_next_level_text, GONE);
    } else if (level == 10) {
      views.setViewVisibility(R.id.points_to_next_level_text, GONE);
      views.setViewVisibility(R.id.level_10_text, VISIBLE);
    } else {
      views.setTextViewText(R.id.points_to_next_level_text, String.format("+%d %s L%d", pointsToNextLevel,
        context.getResources().getString(R.string.to), level + 1));
      views.setViewVisibility(R.id.level_10_text, GONE);
      views.setViewVisibility(R.id.points_to_next_level_text, VISIBLE);
    }
  }

  /**
   * The sign picks colour, underlay and arrow. A loss is shown as its magnitude with the down
   * arrow, so -12 displays "12", and 0 hides the whole change layout.
   */
  private static void setEloChange(RemoteViews views, Context context, int lastMatchChange) {
    if (lastMatchChange > 0) {
      int greenColor = context.getColor(R.color.change_green);
      views.setTextColor(R.id.last_match_elo_change_text, greenColor);
      views.setInt(R.id.rounded_underlay, "setBackgroundResource",
        R.drawable.green_border_radius_shape);
      // The shape is set as the image too, not only as the background, so both layers switch
      // colour together.
      views.setImageViewResource(R.id.rounded_underlay,
        R.drawable.green_border_radius_shape);
      views.setViewVisibility(R.id.arrow_down_image, GONE);
      views.setTextViewText(R.id.last_match_elo_change_text,
        String.format("%d", lastMatchChange));
      views.setViewVisibility(R.id.arrow_up_image,
        VISIBLE);
      views.setViewVisibility(R.id.elo_change_layout,
        VISIBLE);
    } else if (lastMatchChange < 0) {
      int redColor = context.getColor(R.color.change_red);
      views.setTextColor(R.id.last_match_elo_change_text, redColor);
      // Both branches set the underlay as background and image, so no red background stays after
      // the change turns positive.
      views.setInt(R.id.rounded_underlay, "setBackgroundResource",
        R.drawable.red_border_radius_shape);
      views.setImageViewResource(R.id.rounded_underlay,
        R.drawable.red_border_radius_shape);
      views.setTextViewText(R.id.last_match_elo_change_text,
        String.valueOf(-lastMatchChange));
      views.setViewVisibility(R.id.arrow_up_image, GONE);
      views.setViewVisibility(R.id.arrow_down_image,
        VISIBLE);
      views.setViewVisibility(R.id.elo_change_layout,
        VISIBLE);
    } else {
      views.setViewVisibility(R.id.elo_change_layout,
        GONE);
    }
  }

  /**
   * Challengers swap the bar for the rank text. Otherwise the bar is 103dp scaled by progress: at
   * density 2.0 that is 206 px, and 74% gives 206 * 74 / 100 = 152 px.
   */
  private static void setProgressBar(RemoteViews views, Context context, int level, int progressPercentage,
                                     int globalRanking, int minChallengerRank) {
    if (globalRanking < minChallengerRank && globalRanking != 0) {
      views.setViewVisibility(R.id.level_bar_wrapper, GONE);
      setRanking(views, context, globalRanking, minChallengerRank);
    } else {
      // rank_text is hidden here because setRanking only ever makes it visible.
      views.setViewVisibility(R.id.rank_text, GONE);
      views.setViewVisibility(R.id.level_bar_wrapper, VISIBLE);
      int barWidth = (int) (103 * context.getResources().getDisplayMetrics().density + 0.5f);

      // Adjust level bar width
      boolean isLevel10 = level == 10;
      // Level 10 always draws the full 103dp bar whatever progressPercentage holds; a percentage
      // above 100 draws a bar wider than 103dp.
      if (!isLevel10)
        barWidth = (barWidth * progressPercentage) / 100;
      Bitmap gradientBitmap = GradientBitmapHelper.createGradientBitmap(barWidth, context);
      // A null bitmap (0% progress or a drawing failure) clears the previous bitmap.
      views.setImageViewBitmap(R.id.appwidget_level_bar, gradientBitmap);
    }
  }

  /**
   * Colour and text both come from the rank, so positions 1 to 3 match the medal icons chosen by
   * getChallengerIconResource.
   */
  private static void setRanking(RemoteViews views, Context context, int globalRanking, int minChallengerRank) {
    views.setViewVisibility(R.id.rank_text, VISIBLE);
    views.setTextViewText(R.id.rank_text, String.format(" #%d", globalRanking));
    int color = getRankingTextColor(context, globalRanking);
    views.setTextColor(R.id.rank_text, color);
  }

  /**
   * Unauthorized and not-connected states share no_data_view and differ only in the string put
   * into login_text.
   */
  private static void showUnauthorizedViews(RemoteViews views, Context context) {
    views.setViewVisibility(R.id.data_view, GONE);
    views.setViewVisibility(R.id.no_data_view, VISIBLE);
    String unauthorizedMessage = context.getResources().getString(R.string.login_text);
    views.setTextViewText(R.id.login_text, unauthorizedMessage);
  }

  private static void showConnectCs2Views(RemoteViews views, Context context) {
    views.setViewVisibility(R.id.data_view, GONE);
    views.setViewVisibility(R.id.no_data_view, VISIBLE);
    String connectGameMessage = context.getResources().getString(R.string.connect_game_text);
    views.setTextViewText(R.id.login_text, connectGameMessage);
  }

  /**
   * Request code 0 with FLAG_UPDATE_CURRENT makes every widget instance share one PendingIntent,
   * so each update replaces its widgetPressUrl extra with the latest stored value.
   */
  private static void setUpPendingIntent(Context context, RemoteViews views, String widgetPressUrl) {
    Intent intent = new Intent(context, MainActivity.class);
    intent.putExtra("widgetPressUrl", widgetPressUrl);

    int pendingIntentFlags = PendingIntent.FLAG_IMMUTABLE |
      PendingIntent.FLAG_UPDATE_CURRENT;

    PendingIntent pendingIntent = PendingIntent.getActivity(
      context,
      0,
      intent,
      pendingIntentFlags
    );

    views.setOnClickPendingIntent(R.id.widget_layout, pendingIntent);
  }

  /**
   * Any level outside 1 to 10, including 0 and negative values, maps to level_00.
   */
  private static int getLevelIconResource(int level) {
    switch (level) {
      case 1:
        return R.drawable.level_01;
      case 2:
        return R.drawable.level_02;
      case 3:
        return R.drawable.level_03;
      case 4:
        return R.drawable.level_04;
      case 5:
        return R.drawable.level_05;
      case 6:
        return R.drawable.level_06;
      case 7:
        return R.drawable.level_07;
      case 8:
        return R.drawable.level_08;
      case 9:
        return R.drawable.level_09;
      case 10:
        return R.drawable.level_10;
      default:
        return R.drawable.level_00;
    }
  }

  /**
   * Only reached for a nonzero ranking below minChallengerRank; positions 1, 2 and 3 get medal
   * icons and every other position gets the red icon.
   */
  private static int getChallengerIconResource(int globalRanking) {
    switch (globalRanking){
      case 1:
        return R.drawable.gold_challenger;
      case 2:
        return R.drawable.silver_challenger;
      case 3:
        return R.drawable.bronze_challenger;
      default:
        return R.drawable.red_challenger;
    }
  }

  private static int getRankingTextColor(Context context, int globalRanking) {
    switch (globalRanking){
      case 1:
        return context.getColor(R.color.challenger_gold);
      case 2:
        return context.getColor(R.color.challenger_silver);
      case 3:
        return context.getColor(R.color.challenger_bronze);
      default:
        return context.getColor(R.color.challenger_red);
    }
  }

  /**
   * Each id is rendered independently, but all of them read the same preferences and so show
   * identical data.
   */
  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    for (int appWidgetId : appWidgetIds) {
      updateAppWidget(context, appWidgetManager, appWidgetId);
    }
  }

  /**
   * Runs when the first instance is placed. The periodic job then runs at
   * JobInfo.getMinPeriodMillis until onDisabled cancels it.
   */
  @Override
  public void onEnabled(Context context) {
    super.onEnabled(context);
    notifyWidgetChange(context, true);
    // The refresh job runs while at least one widget is placed, at the platform's shortest period.
    context.getSystemService(JobScheduler.class).schedule(new JobInfo.Builder(REFRESH_JOB_ID,
      new ComponentName(context, WidgetJobService.class))
      .setPeriodic(JobInfo.getMinPeriodMillis())
      .build());
  }

  @Override
  public void onDisabled(Context context) {
    super.onDisabled(context);
    notifyWidgetChange(context, false);
    context.getSystemService(JobScheduler.class).cancel(REFRESH_JOB_ID);
  }

  /**
   * Receivers of the WIDGET_CHANGE action get isAdded true from onEnabled and false from
   * onDisabled.
   */
  private void notifyWidgetChange(Context context, boolean isAdded) {
    Intent intent = new Intent("com.selterex.mobile.WIDGET_CHANGE");
    intent.putExtra("isAdded", isAdded);
    context.sendBroadcast(intent); // Broadcast the widget change event
  }
}
