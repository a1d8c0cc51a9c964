package com.common.util;

/**
 * One phone contact as ContactsUtils reads it: contact id, display name and number.
 */
public class ContactInfo {

    private String contactId;
    private String local_name;
    private String account;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getLocal_name() {
        return local_name;
    }

    public void setLocal_name(String local_name) {
        this.local_name = local_name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
