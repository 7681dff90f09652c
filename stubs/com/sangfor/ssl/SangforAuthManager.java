// Stand-in for the Sangfor VPN SDK's sign-in manager (the SDK is not served by any registry here; a
// sign-in service is not rebuilt). A password login opens a TCP connection to the URL's host:port
// with the set timeout on a background thread; on the main thread the status then moves offline ->
// online and the listener hears onLoginSuccess, or onLoginFailed with an ErrorCode when the server
// cannot be reached. Credentials are not checked. Logout goes back offline and drops a login still
// under way.
package com.sangfor.ssl;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.sangfor.ssl.common.ErrorCode;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

public class SangforAuthManager {
    private static SangforAuthManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile IConstants.VPNStatus status = IConstants.VPNStatus.VPNOFFLINE;
    private LoginResultListener loginResultListener;
    private int timeoutSeconds = 10;
    private int attempt;

    public static synchronized SangforAuthManager getInstance() {
        if (instance == null) {
            instance = new SangforAuthManager();
        }
        return instance;
    }

    public IConstants.VPNStatus queryStatus() {
        return status;
    }

    public void setLoginResultListener(LoginResultListener listener) {
        loginResultListener = listener;
    }

    public void setAuthConnectTimeOut(int seconds) throws SFException {
        if (seconds <= 0) {
            throw new SFException("invalid auth connect timeout " + seconds);
        }
        timeoutSeconds = seconds;
    }

    public void startPasswordAuthLogin(Application application, Activity activity, IConstants.VPNMode mode,
                                       final URL url, String user, String password) {
        final int id = ++attempt;
        final int timeoutMillis = timeoutSeconds * 1000;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(url.getHost(), url.getPort()), timeoutMillis);
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
                final String failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (id != attempt) {
                            return;
                        }
                        LoginResultListener listener = loginResultListener;
                        if (failure == null) {
                            status = IConstants.VPNStatus.VPNONLINE;
                            if (listener != null) listener.onLoginSuccess();
                        } else if (listener != null) {
                            listener.onLoginFailed(ErrorCode.SF_ERROR_CONNECT_VPN_FAILED, failure);
                        }
                    }
                });
            }
        }, "sangfor-login").start();
    }

    public void vpnLogout() {
        attempt++;
        status = IConstants.VPNStatus.VPNOFFLINE;
    }
}
