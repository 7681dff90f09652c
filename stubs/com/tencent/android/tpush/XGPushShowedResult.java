// Stand-in for the Tencent XG push SDK's shown-notification result (the SDK is not served here;
// see XGPushBaseReceiver). Carries the one field the app reads.
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final String customContent;

    public XGPushShowedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
