// Stand-in for the Sangfor VPN SDK (not served by any registry here; a sign-in service is not
// rebuilt). See SangforAuthManager.
// The message of a further login step; a password login has none, so it carries nothing.
package com.sangfor.ssl;

public class BaseMessage {
}
