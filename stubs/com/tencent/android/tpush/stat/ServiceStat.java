// Stand-in for the Tencent XG push SDK's statistics reporter (the SDK is not served here). Reports
// went to the vendor's servers; this build has no network use for them, so nothing is sent.
package com.tencent.android.tpush.stat;

import android.content.Context;
import android.content.Intent;

public class ServiceStat {
    public static void appReportNotificationClicked(Context context, Intent intent) {
    }
}
