// Stand-in for the Sangfor VPN SDK (not served by any registry here; a sign-in service is not
// rebuilt). See SangforAuthManager.
package com.sangfor.ssl;

import com.sangfor.ssl.common.ErrorCode;

public interface LoginResultListener {
    void onLoginProcess(int nextAuthType, BaseMessage message);

    void onLoginFailed(ErrorCode errorCode, String errorStr);

    void onLoginSuccess();
}
