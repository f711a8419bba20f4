/*
 * Stand-in for Firebase Analytics, an analytics service that is not rebuilt here: an instance that
 * records nothing.
 */
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }
}
