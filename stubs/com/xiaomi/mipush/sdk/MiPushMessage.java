// Stand-in for the XiaoMi push SDK's message (com.xiaomi.mipush.sdk, not on Maven Central): holds its content.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private final String content;

    public MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
