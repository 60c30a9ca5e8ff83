// Stand-in for Facebook's app-events logging (an ad and analytics service, not rebuilt):
// activateApp only notes the activation in the log.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    public static void activateApp(Context context) {
        Log.i("AppEventsLogger", "activateApp " + context.getPackageName());
    }
}
