// Stand-in for the Tencent XG (Xinge) push SDK's receiver base class. The SDK is not served by any
// registry here and its push service cannot run in this build: XGPushManager delivers each result
// as an explicit broadcast with ACTION_FEEDBACK, which this class decodes and dispatches to the
// callback the SDK's service would call.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    /** Int extra naming the callback (the FEEDBACK_ values below). */
    public static final String EXTRA_FEEDBACK = "TPUSH.FEEDBACK";
    /** Int extra: the result code of a register/unregister/account call, 0 on success. */
    public static final String EXTRA_CODE = "errorCode";
    /** String extra: the account of an account result. */
    public static final String EXTRA_ACCOUNT = "account";
    /** String extra: a shown message's custom content (JSON). */
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    public static final int FEEDBACK_REGISTER = 1;
    public static final int FEEDBACK_UNREGISTER = 2;
    public static final int FEEDBACK_SHOWED = 3;
    /** Also what IFXiaomiMessageReceiver reports a vendor click with. */
    public static final int FEEDBACK_CLICKED = 4;
    public static final int FEEDBACK_SET_ACCOUNT = 6;
    public static final int FEEDBACK_DELETE_ACCOUNT = 7;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!ACTION_FEEDBACK.equals(intent.getAction())) {
            return;
        }
        int code = intent.getIntExtra(EXTRA_CODE, 0);
        String account = intent.getStringExtra(EXTRA_ACCOUNT);
        switch (intent.getIntExtra(EXTRA_FEEDBACK, 0)) {
            case FEEDBACK_REGISTER: onRegisterResult(context, code, new XGPushRegisterResult()); break;
            case FEEDBACK_UNREGISTER: onUnregisterResult(context, code); break;
            case FEEDBACK_SHOWED: onNotificationShowedResult(context, new XGPushShowedResult(intent.getStringExtra(EXTRA_CUSTOM_CONTENT))); break;
            case FEEDBACK_CLICKED: onNotificationClickedResult(context, new XGPushClickedResult()); break;
            case FEEDBACK_SET_ACCOUNT: onSetAccountResult(context, code, account); break;
            case FEEDBACK_DELETE_ACCOUNT: onDeleteAccountResult(context, code, account); break;
            default: break;
        }
    }

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult message);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onSetAttributeResult(Context context, int errorCode, String name);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String name);

    public abstract void onSetAccountResult(Context context, int errorCode, String account);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String account);
}
