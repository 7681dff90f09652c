// Stand-in for the Xiaomi push SDK's message (the SDK is not served here; see
// com.tencent.android.mipush.XMPushMessageReceiver). Holds the fields the app reads; serializable
// so that a click can travel in a broadcast.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private final String title;
    private final String description;
    private final String content;
    private final Map<String, String> extra;

    public MiPushMessage(String title, String description, String content, Map<String, String> extra) {
        this.title = title;
        this.description = description;
        this.content = content;
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
