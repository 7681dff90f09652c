// Stand-in for the Sangfor VPN SDK (not served by any registry here; a sign-in service is not
// rebuilt). See SangforAuthManager.
package com.sangfor.ssl;

public class SFException extends Exception {
    public SFException(String message) {
        super(message);
    }
}
