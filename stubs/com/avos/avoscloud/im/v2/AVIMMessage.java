// Stand-in for the LeanCloud SDK (not served): an IM message; sending stamps its id and time.
package com.avos.avoscloud.im.v2;

import java.io.Serializable;
import java.util.UUID;

public class AVIMMessage implements Serializable {
    private String content;
    private String messageId;
    private long timestamp;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * This stub stamps the id and time in this process, where the SDK takes them from its server.
     */
    void sent() {
        this.messageId = UUID.randomUUID().toString().replace("-", "");
        this.timestamp = System.currentTimeMillis();
    }
}
