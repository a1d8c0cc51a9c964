/*
 * Defines an AVOS Cloud IM message registered under type 1 whose only payload is a string-keyed
 * attribute map, serialized under the field name "_lcattrs".
 */
package com.ixronix.lucky.app.chat.entity;

import com.avos.avoscloud.im.v2.AVIMMessageField;
import com.avos.avoscloud.im.v2.AVIMMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import java.util.Map;

@AVIMMessageType(
        type = 1
)
public class AVIMUserInfoMessage extends AVIMTypedMessage {
    @AVIMMessageField(
            name = "_lcattrs"
    )
    Map<String, Object> attributes;

    public Map<String, Object> getAttributes() {
        return this.attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }
}
