/*
 * Table helper for MMessageDB rows, with static queries by conversation, by message id and by
 * sender. Each static method goes straight to the current user's database.
 */
package com.ixronix.lucky.app.chat.dbutils;

import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.db.sqlite.WhereBuilder;
import com.common.util.AndroidUtils;
import com.ixronix.lucky.bean.message.MMessageDB;

import java.util.List;

/**
 *
 * MMessageDB(msg_table)表的操作类
 */
public class MsgDBHelper extends BaseDBHelper<MMessageDB> {


    private static MsgDBHelper instance;

    private MsgDBHelper() {
    }

    public static synchronized MsgDBHelper getInstance() {
        if (instance == null) {
            instance = new MsgDBHelper();
        }
        return instance;
    }

    /**
     * Returns every row whose conv_id equals convId, in whatever order DbUtils returns them. No
     * sorting is done here.
     */
    public static List<MMessageDB> findByConvId( String convId) {
        Selector selector = Selector.from(MMessageDB.class);
        selector.where("conv_id", "=", convId);
        return getUserDb().findAll(selector);
    }

    /**
     * Removes a whole conversation's messages with one delete statement.
     */
    public static void deleteByConvId(String convId){
        WhereBuilder whereBuilder = WhereBuilder.b("conv_id","=",convId);
        getUserDb().delete(MMessageDB.class,whereBuilder);
    }

    /**
     * Looks up by the msg_id column, not id. An unknown id leaves the table unchanged.
     */
    public static void markRead(String msgId) {
        Selector selector = Selector.from(MMessageDB.class);
        selector.where("msg_id", "=", msgId);
        MMessageDB msgTemp = getUserDb().findFirst(selector);
        if (null != msgTemp) {
            msgTemp.setHas_been_read(true);
            save(msgTemp);
        }
    }

    /**
     * Sets the new name and avatar on every row whose sender_id is uid, then writes them in one
     * batch. No matching rows means no write. UserSyncDBHelper calls this after a profile change.
     */
    public static void updateSenderInfo(String uid, String name, String avatar) {
        List<MMessageDB> list = MsgDBHelper.getInstance().findByColumn("sender_id", uid);
        if (AndroidUtils.isEmpty(list)) return;
        for (MMessageDB messageDB : list) {
            messageDB.setSender_name(name);
            messageDB.setSender_avatar(avatar);
        }
        saveAll(list);
    }


    @Override
    public Class<MMessageDB> getEntityClass() {
        return MMessageDB.class;
    }

}
