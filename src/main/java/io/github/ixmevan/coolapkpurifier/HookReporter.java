/*
 * Reports each hook that install adds, and each one it rolls back, to the Android log.
 */
package io.github.ixmevan.coolapkpurifier;

import android.util.Log;

final class HookReporter {
    enum ReportScope {
        BUSINESS
    }

    void report(ReportScope scope, String area, String id, String detail) {
        Log.i(PatchLog.TAG, "report scope=" + scope + " area=" + area + " id=" + id + " detail=" + detail);
    }

    void reportRollback(String id, String reason) {
        Log.i(PatchLog.TAG, "rollback id=" + id + " reason=" + reason);
    }
}
