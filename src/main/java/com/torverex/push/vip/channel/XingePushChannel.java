/*
 * Push channel backed by the Tencent XG (Xinge) SDK. The constructor reads Xiaomi, Meizu and OPPO
 * ids and keys from string resources and passes them to XGPushConfig, so configuration is done
 * before any registration. registerPush runs the base alias check, then registers with XG and
 * binds the alias as its account. removeAlias clears the stored alias and deletes the XG account.
 */
package com.torverex.push.vip.channel;

import android.content.Context;

import com.torverex.base.Logger;
import com.torverex.base.util.AppPreferences;
import com.torverex.push.vip.R;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class XingePushChannel extends PushChannel {

    public XingePushChannel(Context context, boolean isDebug) {
        // Resources are read through the AppPreferences context, not the context argument.
        String xiaoMiAppid = AppPreferences.getContext().getString(R.string.xiaomiAppId);
        String xiaoMiAppKey = AppPreferences.getContext().getString(R.string.xiaomiAppKey);
        String meizuAppId = AppPreferences.getContext().getString(R.string.meizuAppId);
        String meizuAppKey = AppPreferences.getContext().getString(R.string.meizuAppKey);
        String oppoAppKey = AppPreferences.getContext().getString(R.string.oppoAppKey);
        String oppoAppSecret = AppPreferences.getContext().getString(R.string.oppoAppSecret);

        // Whether the vendor channels are enabled is decided by the isDebug argument.
        XGPushConfig.enableOtherPush(context, isDebug);

        XGPushConfig.enableDebug(context.getApplicationContext(), false);
        XGPushConfig.setMiPushAppId(context, xiaoMiAppid);
        XGPushConfig.setMiPushAppKey(context, xiaoMiAppKey);
        XGPushConfig.setMzPushAppId(context, meizuAppId);
        XGPushConfig.setMzPushAppKey(context, meizuAppKey);
        XGPushConfig.enableOppoNotification(context.getApplicationContext(), true);
        XGPushConfig.setOppoPushAppId(context.getApplicationContext(), oppoAppKey);
        XGPushConfig.setOppoPushAppKey(context.getApplicationContext(), oppoAppSecret);
        XGPushConfig.setHuaweiDebug(false);
        Logger.info("IFPushChannelXinge", "Init Vip Push Channel");

    }

    @Override
    public void registerPush(Context context, String alias) {
        // unregisterChannel is empty in this class, so the base check only logs a replaced alias
        // and never calls removeAlias here.
        super.registerPush(context, alias);
        try {
            // Exceptions from registering or binding are caught and logged, so a failure never
            // reaches the caller.
            XGPushManager.registerPush(context.getApplicationContext());
            XGPushManager.bindAccount(context.getApplicationContext(), alias);
        } catch (Exception rge) {
            Logger.error("信鸽注册失败", rge);
        }
    }


    /**
     * Left empty, so the alias comparison in registerPush neither clears the stored alias nor
     * deletes an XG account.
     */
    @Override
    protected void unregisterChannel(Context context, String alias) {
        ;
    }

    @Override
    public void removeAlias(Context context, String deviceAlias) {
        super.removeAlias(context, deviceAlias);
        // The stored alias is cleared before the XG call, so it is gone even if delAccount throws.
        try {
            XGPushManager.delAccount(context, deviceAlias);
        } catch (Exception e) {
            Logger.info("IFPushChannelXinge", "error in unregisterPush XinGe");
        }

    }
}
