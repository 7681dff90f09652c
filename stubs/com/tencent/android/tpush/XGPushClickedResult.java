// Stand-in for the Tencent XG push SDK's XGPushClickedResult (the SDK is not served here; see
// XGPushBaseReceiver). The app reads nothing from it, so it carries nothing.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
