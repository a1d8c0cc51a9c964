/*
 * Declares only the text itself; every other field, including any id, comes from BaseContact.
 */
package com.ixronix.lucky.bean.share;

import com.common.model.BaseContact;

/**
 * One share text (a title or a body) the server picked, with its id for the share logs.
 */
public class ShareUnit extends BaseContact {
    private String content;

    public String getContent() {
        return content;
    }
}
