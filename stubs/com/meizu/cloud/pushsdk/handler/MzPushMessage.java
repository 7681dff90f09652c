// Stand-in for the Meizu push SDK's message (the SDK is not served here; see
// com.tencent.android.mzpush.MZPushMessageReceiver). Holds the field the app reads.
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
    private final String selfDefineContentString;

    public MzPushMessage(String selfDefineContentString) {
        this.selfDefineContentString = selfDefineContentString;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }
}
