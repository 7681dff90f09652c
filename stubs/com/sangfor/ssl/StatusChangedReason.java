// Stand-in for the Sangfor VPN SDK (not served by any registry here; a sign-in service is not
// rebuilt). See SangforAuthManager.
// Why a status changed; nothing here registers status listeners, so no reason is ever given.
package com.sangfor.ssl;

public enum StatusChangedReason {
}
