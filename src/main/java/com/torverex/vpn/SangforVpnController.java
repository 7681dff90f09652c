/*
 * Wraps the SDK's auth manager in a lazily created singleton that handles READ_PHONE_STATE-gated
 * setup, password login over an http URL in EASYAPP mode, cancel and logout. It reports outcomes
 * through three replaceable VpnResultCallback slots: init, auth and logout. Callers call setServer
 * and then initVpn before login. login remembers host, port and user, so a repeat login to the
 * same server while online succeeds without calling the SDK. The slots start as wrappers around a
 * null Callback, so a report made before a caller registers is caught and logged by sendResult.
 */
package com.torverex.vpn;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.torverex.base.Logger;
import com.torverex.base.util.PermissionUtils;
import com.torverex.base.util.StringUtils;
import com.sangfor.ssl.BaseMessage;
import com.sangfor.ssl.IConstants;
import com.sangfor.ssl.LoginResultListener;
import com.sangfor.ssl.OnStatusChangedListener;
import com.sangfor.ssl.SFException;
import com.sangfor.ssl.SangforAuthManager;
import com.sangfor.ssl.StatusChangedReason;
import com.sangfor.ssl.common.ErrorCode;

import java.net.URL;
import java.util.List;

public class SangforVpnController implements LoginResultListener, OnStatusChangedListener {

    /**
     * Set by initVpn and passed to the SDK on login; null until initVpn runs.
     */
    private Application application;
    private SangforAuthManager authManager;
    private static SangforVpnController instance;

    /**
     * Placeholder wrappers, replaced through the setters before each request.
     */
    private VpnResultCallback initCallback = new VpnResultCallback(null);
    private VpnResultCallback authCallback = new VpnResultCallback(null);
    private VpnResultCallback logoutCallback = new VpnResultCallback(null);

    // 保存url，登录时需要
    private String host;
    /**
     * A null host or a port of zero or less makes login reject the request.
     */
    private int port;

    // 为true时sdk还需要初始化
    private boolean sdkNeedsInit = true;

    // 上次登录的服务器和用户
    private String loggedHost;
    /**
     * Records the last attempted login, not only a successful one.
     */
    private int loggedPort;
    private String loggedUser;

    private SangforVpnController() {
        this.authManager = SangforAuthManager.getInstance();
    }

    /**
     * cancelLogin and forceLogout replace or clear this field, so the next call can return a fresh
     * controller with no server and default callbacks.
     */
    public static SangforVpnController getInstance() {
        if (instance == null) {
            instance = new SangforVpnController();
        }
        return instance;
    }

    public void setInitCallback(VpnResultCallback callback) {
        this.initCallback = callback;
    }

    public void setAuthCallback(VpnResultCallback callback) {
        this.authCallback = callback;
    }

    public void setLogoutCallback(VpnResultCallback callback) {
        this.logoutCallback = callback;
    }

    public void setServer(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void initVpn(Application application, final Activity activity) {
        this.application = application;

        // If the permission is already granted, setup runs at once; otherwise it waits for the
        // user, and a denial is reported as -2.
        if (PermissionUtils.hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            initSdk();
        } else {
            PermissionUtils.request(activity)
                .permission(Manifest.permission.READ_PHONE_STATE)
                .start(activity, PermissionUtils.REQUEST_CODE, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        initSdk();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        notifyInitResult(-2, "RESULT_VPN_INIT_FAIL, error is READ_PHONE_STATE permission is denied");
                    }
                });
        }

    }

    private void initSdk() {
        // Built before the branch so both success paths report the current SDK status, e.g.
        // "RESULT_VPN_INIT_SUCCESS, current vpn status is VPNOFFLINE".
        String status = "RESULT_VPN_INIT_SUCCESS, current vpn status is " + authManager.queryStatus().name();

        if (sdkNeedsInit) {
            try {
                // Registering this controller lets onLoginSuccess and onLoginFailed deliver login
                // outcomes.
                authManager.setLoginResultListener(this);
                authManager.setAuthConnectTimeOut(10);
                // Cleared only after both SDK calls succeed, so an SFException leaves it true and
                // the next initVpn tries again.
                sdkNeedsInit = false;
                notifyInitResult(1, status);
            } catch (SFException e) {
                notifyInitResult(-2, "RESULT_VPN_INIT_FAIL, error is " + e.getMessage());
            }
        } else {
            notifyInitResult(1, status);
        }
    }

    public void login(Activity activity, String user, String pwd) {
        // If a user is online and logs in again to the same host and port, success (2) is reported
        // at once; a different user starts a new login.
        if (isOnline() && isSameServer(this.host, this.port, user)) {
            notifyAuthResult(2, "RESULT_VPN_AUTH_SUCCESS");
            return;
        }

        if (port<=0 || host==null) {
            // This error goes to the init callback with -2, not to the auth callback.
            notifyInitResult(-2, "vpn-event: error url");
            return;
        }

        Logger.info("VPN start to doLogin");

        // Stored before the attempt, so a failed login still counts as remembered.
        this.rememberServer(this.host, this.port, user);

        try {
            // The URL uses the http scheme with the stored host and port and an empty path.
            URL url = new URL("http", this.host, this.port, "");
            authManager.startPasswordAuthLogin(this.application, activity, IConstants.VPNMode.EASYAPP, url, user, pwd);
        } catch (Exception e) {
            Logger.error("VPN init error", e.getMessage());
            this.notifyAuthResult(-1, e.getMessage());
        }
    }

    public void cancelLogin() {
        // forceLogout clears the singleton; this old object still sends both notifications through
        // its own callbacks. Then a new instance with no server and sdkNeedsInit true takes over,
        // so callers must initialise again.
        this.forceLogout();
        notifyAuthResult(5, "RESULT_VPN_AUTH_CANCEL");
        notifyInitResult(5, "RESULT_VPN_AUTH_CANCEL");
        instance = new SangforVpnController();
    }

    public void logout() {
        Logger.info("VPN start to doLogout");

        authManager.vpnLogout();
        // Reports 3 as soon as vpnLogout returns, without waiting for a status change.
        this.notifyLogout();
    }

    public void forceLogout() {
        if (authManager != null) {
            try {
                authManager.vpnLogout();
                // The singleton is cleared only if vpnLogout does not throw; any Throwable is
                // logged.
                instance = null;
            } catch (Throwable e) {
                Logger.error(e.getLocalizedMessage());
            }
        }
    }

    public String getStatus() {
        return authManager.queryStatus().name();
    }

    // 初始化结果通知
    private void notifyInitResult(int result, String description) {
        // Results 1 and -2 carry authType 17; every other code, e.g. cancel (5), carries 1.
        if (this.initCallback != null) {
            if (result == 1) {
                initCallback.sendResult(result, description, 17);
            } else if (result == -2) {
                initCallback.sendResult(result, description, 17);
            } else {
                initCallback.sendResult(result, description, 1);
            }
        }

    }

    private void notifyAuthResult(int result, String description) {
        if (this.authCallback != null) {
            if (result == 2) {
                authCallback.sendResult(result, description, 1);
            } else if (result == -1) {
                // Only failures get the prefix, e.g. "RESULT_VPN_AUTH_FAIL, error is " followed by
                // the error code name.
                description = "RESULT_VPN_AUTH_FAIL, error is " + description;
                authCallback.sendResult(result, description, 1);
            } else {
                authCallback.sendResult(result, description, 1);
            }
        }

    }

    private void notifyLogout() {
        // Goes to whatever is in the logout slot, which is the null-wrapper placeholder until
        // vpnLogout registers a callback.
        logoutCallback.sendResult(3, "RESULT_VPN_AUTH_LOGOUT", 1);
        Logger.info("VPN : " + "RESULT_VPN_AUTH_LOGOUT");
    }

    // begin implements LoginResultListener
    @Override
    public void onLoginProcess(int i, BaseMessage baseMessage) {

    }

    @Override
    public void onLoginFailed(ErrorCode errorCode, String errorStr) {
        // Only the error code's enum name is passed on.
        this.notifyAuthResult(-1, errorCode.name());
    }

    @Override
    public void onLoginSuccess() {
        this.notifyAuthResult(2, "RESULT_VPN_AUTH_SUCCESS");
    }
    // end implements LoginResultListener

    // begin implements OnStatusChangedListener
    @Override
    public void onStatusCallback(IConstants.VPNStatus vpnStatus, StatusChangedReason statusChangedReason) {
        // Status changes are received, but no case acts on them.
        switch (vpnStatus) {
            case VPNONLINE: { //已上线

            } break;
            case VPNOFFLINE: { //已下线

            } break;
            default: break;
        }
    }
    // end implements OnStatusChangedListener

    private boolean isOnline() {
        // False when there is no auth manager or its status is anything other than VPNONLINE.
        return this.authManager != null
                && this.authManager.queryStatus() == IConstants.VPNStatus.VPNONLINE;
    }

    private boolean isSameServer(String host, int port, String user) {
        // Host, port and user must all match the last remembered login.
        return StringUtils.equals(host, this.loggedHost)
                && port == this.loggedPort && StringUtils.equals(user, this.loggedUser);
    }

    private void rememberServer(String host, int port, String user) {
        this.loggedHost = host;
        this.loggedPort = port;
        this.loggedUser = user;
    }

}
