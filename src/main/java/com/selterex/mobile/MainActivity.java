package com.selterex.mobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

  @Override
  protected String getMainComponentName() {
    return "Selterex";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The intent is rewritten before super.onCreate, so React Native already finds the VIEW link
    // when it first reads the initial URL.
    openWidgetPressUrl(getIntent());
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onNewIntent(Intent intent) {
    // Rewritten before super.onNewIntent, so the url event carries the widget's link.
    openWidgetPressUrl(intent);
    super.onNewIntent(intent);
  }

  /**
   * Turns the widget's widgetPressUrl extra into a VIEW link, which React Native's Linking reads
   * (getInitialURL on a cold start, the url event from onNewIntent). An empty URL opens the app as
   * usual.
   */
  private static void openWidgetPressUrl(Intent intent) {
    String widgetPressUrl = intent.getStringExtra("widgetPressUrl");
    // A null or empty extra leaves the intent unchanged.
    if (widgetPressUrl != null && !widgetPressUrl.isEmpty()) {
      intent.setAction(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(widgetPressUrl));
    }
  }
}
