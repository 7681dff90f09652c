// Stand-in for the Tencent XG push SDK's entry point (the SDK is not served here). No push service
// is rebuilt and nothing goes over the network: each call answers at once, as the SDK's service
// would, by an explicit broadcast (XGPushBaseReceiver.ACTION_FEEDBACK) to each of the app's
// receivers that the manifest declares for that action.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

public class XGPushManager {
    /** The result code the calls deliver; 0 is success. A test sets another to make them fail. */
    public static int resultCode = 0;

    public static void registerPush(Context context) {
        deliver(context, XGPushBaseReceiver.FEEDBACK_REGISTER, null);
    }

    public static void bindAccount(Context context, String account) {
        deliver(context, XGPushBaseReceiver.FEEDBACK_SET_ACCOUNT, account);
    }

    /** Unbinding the account also ends this device's registration, so both results go out. */
    public static void delAccount(Context context, String account) {
        deliver(context, XGPushBaseReceiver.FEEDBACK_DELETE_ACCOUNT, account);
        deliver(context, XGPushBaseReceiver.FEEDBACK_UNREGISTER, account);
    }

    private static void deliver(Context context, int feedback, String account) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            context.sendBroadcast(new Intent(intent)
                    .setClassName(info.activityInfo.packageName, info.activityInfo.name)
                    .putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK, feedback)
                    .putExtra(XGPushBaseReceiver.EXTRA_CODE, resultCode)
                    .putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, account));
        }
    }
}
