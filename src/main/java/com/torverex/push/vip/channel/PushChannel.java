/*
 * Keeps the current push alias in the private "PUSH_CONFIG" preferences under the key "alias", and
 * gives subclasses hooks for a real push service. registerPush compares the stored alias with the
 * new one. When a different, non-empty alias is stored, it calls unregisterChannel, which here
 * passes on to removeAlias and clears the stored key. registerPush does not store the new alias;
 * only setAlias writes it.
 */
package com.torverex.push.vip.channel;

import android.content.Context;
import android.content.SharedPreferences;

import com.torverex.base.Logger;
import com.torverex.base.util.StringUtils;

public abstract class PushChannel {
    /**
     * 注册推送消息
     *
     * @param context 上下文
     * @param alias   推送别名
     */
    public void registerPush(Context context, String alias) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("PUSH_CONFIG", Context.MODE_PRIVATE);
        String deviceAlias = sharedPrefs.getString("alias", "");
        // Runs only when an alias is stored and differs from the new one: stored "a" with new "b"
        // unregisters "a", while stored "" or stored "b" does nothing but log.
        if (!StringUtils.isEmpty(deviceAlias) && !StringUtils.equals(deviceAlias, alias)) {
            unregisterChannel(context, deviceAlias);
            Logger.info("IFPushChannel", "unregisterPush " + deviceAlias);
        }
        Logger.info("IFPushChannel", "registerPush " + alias);

    }

    /**
     * Hook for subclasses, called by registerPush with the old alias; by default it clears the
     * stored value through removeAlias.
     */
    protected void unregisterChannel(Context context,String alias){
        removeAlias(context,alias);
    }

    /**
     * 移除别名
     *
     * @param context     上下文
     * @param deviceAlias 推送别名
     */
    public void removeAlias(Context context, String deviceAlias) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("PUSH_CONFIG", Context.MODE_PRIVATE);
        SharedPreferences.Editor clearEditor = sharedPrefs.edit();
        clearEditor.remove("alias");
        // apply updates the in-memory preferences at once and writes to disk in the background.
        clearEditor.apply();
        Logger.info("IFPushChannel", "unregisterPush " + deviceAlias);
    }

    /**
     * 设置别名
     *
     * @param context 上下文
     * @param alias   推送别名
     */
    public void setAlias(final Context context, String alias) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("PUSH_CONFIG", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("alias", alias);
        editor.apply();
        Logger.info("IFPushChannel", "setUserCount " + alias);
    }
}
