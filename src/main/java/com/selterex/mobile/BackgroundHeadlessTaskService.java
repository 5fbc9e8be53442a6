package com.selterex.mobile;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.HeadlessJsTaskService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;

/**
 * Runs the JS task "BackgroundHeadlessTask" with the values that WidgetJobService puts on the
 * intent.
 */
public class BackgroundHeadlessTaskService extends HeadlessJsTaskService {

  @Override
  protected HeadlessJsTaskConfig getTaskConfig(Intent intent) {
    Bundle extras = intent.getExtras();
    // Without extras the task has no arguments, so null is returned and no JS task is started.
    if (extras == null) {
      return null;
    }
    // Timeout 0 sets no time limit; the task may run in the foreground, since the job starts it
    // whatever the app's state.
    return new HeadlessJsTaskConfig("BackgroundHeadlessTask", Arguments.fromBundle(extras), 0, true);
  }
}
