/*
 * Concrete push channel that adds nothing, so every call uses PushChannel's preference-only alias
 * handling.
 */
package com.torverex.push.vip.channel;

public class DefaultPushChannel extends PushChannel {
}
