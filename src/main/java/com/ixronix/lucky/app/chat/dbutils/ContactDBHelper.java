/*
 * Table helper for ContactModel rows in the current user's database, reached through a lazily
 * built synchronized singleton. All queries and writes come from BaseDBHelper.
 */
package com.ixronix.lucky.app.chat.dbutils;

import com.ixronix.lucky.bean.message.ContactModel;

public class ContactDBHelper extends BaseDBHelper<ContactModel> {

    private ContactDBHelper() {
    }

    private static ContactDBHelper instance;


    public synchronized static ContactDBHelper getInstance() {
        if (instance == null) {
            instance = new ContactDBHelper();
        }
        return instance;
    }

    @Override
    public Class<ContactModel> getEntityClass() {
        return ContactModel.class;
    }





}
