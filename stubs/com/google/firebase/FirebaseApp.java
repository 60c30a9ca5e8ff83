// Stand-in for Firebase's FirebaseApp (not served by any registry here): the one
// default app that initializeApp starts; FirebaseRemoteConfig here needs nothing from it.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    /**
     * Never null here, unlike Firebase without configured options.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
