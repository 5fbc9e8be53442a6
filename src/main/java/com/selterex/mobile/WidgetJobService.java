/*
 * Runs the periodic job that SelterexWidget.onEnabled schedules. Each run redraws every placed
 * widget through SelterexWidget.updateAppWidget and then starts BackgroundHeadlessTaskService,
 * passing the stored values as extras. All of the work is synchronous inside onStartJob, so the
 * job reports itself finished before returning.
 */
package com.selterex.mobile;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class WidgetJobService extends JobService {

  private static final String TAG = "WidgetJobService";
  /**
   * The "DATA" file that SharedStorage writes and SelterexWidget reads, so the extras sent to the
   * service are the stored values.
   */
  private static final String SHARED_PREFS_NAME = "DATA";

  /**
   * These differ from SelterexWidget's defaults for game, elo and level ("default_game", 0, 0
   * against "cs2", 1150, 5). When those keys are missing, the service extras can therefore differ
   * from what the widget displays.
   */
  private static final String DEFAULT_GAME = "default_game";
  private static final int DEFAULT_ELO = 0;
  private static final int DEFAULT_LEVEL = 0;
  private static final int DEFAULT_PROGRESS_PERCENTAGE = 74;
  private static final int DEFAULT_LAST_MATCH_CHANGE = 27;
  private static final int DEFAULT_MIN_CHALLENGER_RANK = 1000;
  private static final int DEFAULT_GLOBAL_RANKING = 0;
  private static final int DEFAULT_POINTS_TO_NEXT_LEVEL = 45;

  /**
   * Returning false tells the scheduler that no work is still pending. Passing false to
   * jobFinished asks for no retry, and the periodic schedule triggers the next run.
   */
  @Override
  public boolean onStartJob(JobParameters params) {
    updateWidgets();
    jobFinished(params, false);
    return false;
  }

  /**
   * These values are read only to build the service extras; updateAppWidget reads the same keys
   * again on its own.
   */
  private void updateWidgets() {
    Context context = getApplicationContext();

    // Read data from SharedPreferences
    SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    String game = sharedPreferences.getString("game", DEFAULT_GAME);
    int elo = sharedPreferences.getInt("elo", DEFAULT_ELO);
    int levelInt = sharedPreferences.getInt("level", DEFAULT_LEVEL);
    int progressToNextLevelPercent = sharedPreferences.getInt("progressToNextLevelPercent", DEFAULT_PROGRESS_PERCENTAGE);
    int lastMatchChange = sharedPreferences.getInt("lastMatchChange", DEFAULT_LAST_MATCH_CHANGE);
    int pointsToNextLevel = sharedPreferences.getInt("pointsToNextLevel", DEFAULT_POINTS_TO_NEXT_LEVEL);
    int globalRanking = sharedPreferences.getInt("globalRanking", DEFAULT_GLOBAL_RANKING);
    int minChallengerRank = sharedPreferences.getInt("minChallengerRank", DEFAULT_MIN_CHALLENGER_RANK);
    boolean isAuthorized = sharedPreferences.getBoolean("isAuthorized", false);
    boolean isCS2Connected = sharedPreferences.getBoolean("isCS2Connected", false);
    String widgetPressUrl = sharedPreferences.getString("widgetPressUrl", "");

    // Get AppWidgetManager and AppWidgetIds
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    // An empty array skips every redraw, but the headless service below is still started.
    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, SelterexWidget.class));

    // Update each widget instance
    for (int appWidgetId : appWidgetIds) {
      SelterexWidget.updateAppWidget(context, appWidgetManager, appWidgetId);
    }

    // Start headless service
    Intent serviceIntent = new Intent(context, BackgroundHeadlessTaskService.class);
    serviceIntent.putExtra("game", game);
    serviceIntent.putExtra("elo", elo);
    serviceIntent.putExtra("level", levelInt);
    serviceIntent.putExtra("progressToNextLevelPercent", progressToNextLevelPercent);
    serviceIntent.putExtra("lastMatchChange", lastMatchChange);
    serviceIntent.putExtra("pointsToNextLevel", pointsToNextLevel);
    serviceIntent.putExtra("globalRanking", globalRanking);
    serviceIntent.putExtra("minChallengerRank", minChallengerRank);
    serviceIntent.putExtra("isAuthorized", isAuthorized);
    serviceIntent.putExtra("isCS2Connected", isCS2Connected);
    serviceIntent.putExtra("widgetPressUrl", widgetPressUrl);
    context.startService(serviceIntent);
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    // true asks the scheduler to reschedule the job if the system stops it before it finishes.
    return true; // Restart job if needed
  }
}
