/*
 * Exposes to React Native JavaScript a check for whether an app with a given package name is
 * installed. hasApp walks the package manager's installed-application list, logging each name at
 * debug level, and answers through the callback; getName supplies the module name JavaScript uses
 * to find it.
 */
package com.selterex.mobile;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.List;

public class GetAppsModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    GetAppsModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @ReactMethod
    public void hasApp(String packageName, Callback callback) {
        boolean packageExists = false;
        PackageManager pm = reactContext.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            Log.d("Installed Package", "name: " + packageInfo.packageName);
            // The match is exact and case-sensitive, and the loop keeps scanning after a hit; a
            // null packageName throws here.
            if (packageName.equals(packageInfo.packageName)) {
                packageExists = true;
            }
        }
        // The result is passed as the callback's only argument, true or false.
        callback.invoke(packageExists);
    }

    @Override
    public String getName() {
        return "GetAppsModule";
    }
}
