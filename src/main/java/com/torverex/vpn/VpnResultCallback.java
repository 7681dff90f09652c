/*
 * Turns a React Native Callback into the result shape the VPN code reports: a map with an int
 * "result", a string "description" and an int "authType". sendResult builds the map and invokes
 * the JS callback once per call. describeResult supplies the code names used both as descriptions
 * and as the constant keys FCTVpnManager exports.
 */
package com.torverex.vpn;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;
import com.torverex.base.Logger;

public class VpnResultCallback {

    /**
     * May be null, as in the controller's placeholder slots.
     */
    private Callback callback;

    public VpnResultCallback (Callback callback) {
        this.callback = callback;
    }

    public void notifyResult (int result) {
        // Uses the code's name and authType 17, e.g. -2 gives "VpnCallbackResultInitFail".
        sendResult(result, describeResult(result), 17);
    }

    public void sendResult(int result, String description, int authType) {
        WritableMap map = Arguments.createMap();
        map.putInt("result", result);
        map.putString("description", description);
        map.putInt("authType", authType);

        try {
            // A failure here, such as a null callback or a second call to a React Native callback,
            // is logged rather than passed on.
            callback.invoke(map);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

    }

    public static String describeResult(int result) {
        // Codes with no case, such as 7, return this empty string.
        String description = "";
        switch (result) {
            case -1: //认证失败
            {
                description = "VpnCallbackResultAuthFail";
            }
            break;
            case 0:
            {
                description = "VpnCallbackResultNone";
            }
            break;
            case 1: //初始化成功
            {
                description = "VpnCallbackResultInitSucc";
            }
            break;
            case 2: //认证成功
            {
                description = "VpnCallbackResultAuthSucc";
            }
            break;
            case 5: //取消认证
            {
                description = "VpnCallbackResultAuthCancel";
            }
            break;
            case 3: //退出
            {
                description = "VpnCallbackResultLogOut";
            }
            break;
            case 4: //other
            {
                description = "VpnCallbackResultOther";
            }
            break;
            case -2: //初始化失败
            {
                description = "VpnCallbackResultInitFail";
            }
            break;
        }
        return description;
    }


}
