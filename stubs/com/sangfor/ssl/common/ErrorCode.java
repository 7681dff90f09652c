// Stand-in for the Sangfor VPN SDK (not served by any registry here; a sign-in service is not
// rebuilt). See SangforAuthManager.
package com.sangfor.ssl.common;

public enum ErrorCode {
    /** The VPN server could not be reached at host:port. */
    SF_ERROR_CONNECT_VPN_FAILED
}
