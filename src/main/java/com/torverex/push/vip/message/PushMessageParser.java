/*
 * Pulls the app's payload out of a push message's custom JSON; the receivers use it for click and
 * show events.
 */
package com.torverex.push.vip.message;

import com.torverex.base.Logger;

import org.json.JSONObject;

public class PushMessageParser {


    /**
     * 获取推送消息的自定义信息
     *
     * @param messageCustomContent 推送消息的自定义内容
     * @return 解析出的内容，解析失败时为 null
     */
    public static String parseCustomContent(String messageCustomContent) {
        try {
            JSONObject customMessage = new JSONObject(messageCustomContent);
            // A non-null "__content__" value replaces the input: {"__content__":"x"} gives "x",
            // while other JSON objects return unchanged. Input that is not a JSON object ends in
            // the catch and gives null.
            if (!customMessage.isNull("__content__")) {
                messageCustomContent = customMessage.optString("__content__");
            }

            return messageCustomContent;
        } catch (Exception e) {
            Logger.error("Xinge getMessageCustomContent error: ", e);
            return null;
        }
    }
}
