/*
 * Writes the module's log lines to the Android log.
 */
package io.github.ixmevan.coolapkpurifier;

import android.util.Log;

final class PatchLog {
    static final String TAG = "CoolapkPurifier";

    void info(String message) {
        Log.i(TAG, message);
    }

    void warn(String message, Throwable failure) {
        Log.w(TAG, message, failure);
    }
}
