// Stand-in for the Sangfor VPN SDK (not served by any registry here; a sign-in service is not
// rebuilt). See SangforAuthManager.
package com.sangfor.ssl;

public interface OnStatusChangedListener {
    void onStatusCallback(IConstants.VPNStatus status, StatusChangedReason reason);
}
