/*
 * Helper for PhoneContactModelDB rows, located through the user_id column. updateRegistration maps
 * a three-value enum onto the has_registered and user_is_friend flags and saves the row.
 */
package com.ixronix.lucky.app.chat.dbutils;

import com.android.pc.ioc.db.sqlite.Selector;
import com.ixronix.lucky.bean.message.PhoneContactModelDB;

public class PhoneContactDBHelper extends BaseDBHelper<PhoneContactModelDB> {

    private static PhoneContactDBHelper instance;

    private PhoneContactDBHelper() {
    }

    public static synchronized PhoneContactDBHelper getInstance() {
        if (instance == null) {
            instance = new PhoneContactDBHelper();
        }
        return instance;
    }

    /**
     * Looks up by user_id rather than the row's id column, which finds the phone contact linked to
     * an app user.
     */
    public static PhoneContactModelDB findByUserId(String userId) {
        Selector selector = Selector.from(PhoneContactModelDB.class);
        selector.where("user_id", "=", userId);
        return getUserDb().findFirst(selector);
    }

    public enum State {
        registed_added,
        registed_not_add,
        not_registed,
    }

    /**
     * Sets (has_registered, user_is_friend) to 1/1 for registed_added, 1/0 for registed_not_add
     * and 0/0 for not_registed. When the user has no row, nothing is changed or inserted.
     */
    public static void updateRegistration(String userId, State state) {
        PhoneContactModelDB phoneContactModelDB = PhoneContactDBHelper.findByUserId(userId);
        if (phoneContactModelDB != null) {
            switch (state) {
                case registed_added:
                    phoneContactModelDB.setHas_registered(1);
                    phoneContactModelDB.setUser_is_friend(1);
                    break;
                case registed_not_add:
                    phoneContactModelDB.setHas_registered(1);
                    phoneContactModelDB.setUser_is_friend(0);
                    break;
                case not_registed:
                    phoneContactModelDB.setHas_registered(0);
                    phoneContactModelDB.setUser_is_friend(0);
                    break;
                default:

                    break;
            }
            save(phoneContactModelDB);
        }
    }

    @Override
    public Class<PhoneContactModelDB> getEntityClass() {
        return PhoneContactModelDB.class;
    }

}
