/*
 * Offers a static Flipper start-up hook whose body performs no work.
 */
package com.selterex.mobile;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public class ReactNativeFlipper {

  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
  }
}
