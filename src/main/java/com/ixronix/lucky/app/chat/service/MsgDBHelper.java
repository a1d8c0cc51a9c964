/*
 * Keeps each user's message records in a local SQLite database through one lazily built shared
 * instance, in the same way as ConvDBHelper. Writes create the table on demand. Reads, deletes and
 * the read-flag update do nothing, or return null, when the table is missing. migrateMessages
 * reads every row, drops the table and saves the rows back on a background thread.
 */
package com.ixronix.lucky.app.chat.service;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.DbUtils;
import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.db.sqlite.WhereBuilder;
import com.base.account.AccountUtils;
import com.ixronix.lucky.bean.message.MMessageDB;

import java.util.List;

public class MsgDBHelper {
  public static final String MSG_UPDATED = "msg_updated";
  private DbUtils dbUtils;
  private static MsgDBHelper instance;

  private MsgDBHelper() {
    String uid = AccountUtils.getUid();
    // This uses the same "data" + uid name as ConvDBHelper, so message and conversation tables sit
    // in the same per-user database.
    dbUtils = Ioc.getIoc().getDb(null, "data" + uid);
  }

  public synchronized static MsgDBHelper getInstance() {
    if (instance == null) {
      instance = new MsgDBHelper();
    }
    return instance;
  }

  public static void resetInstance() {
    instance = null;
  }

  public void saveMessage(MMessageDB message) {
    dbUtils.createTableIfNotExist(MMessageDB.class);
    dbUtils.saveOrUpdate(message);
  }

  public void saveMessages(List<MMessageDB> messageDBs) {
    dbUtils.createTableIfNotExist(MMessageDB.class);
    dbUtils.saveOrUpdateAll(messageDBs);
  }

  public void dropMessageTable() {
    if (dbUtils.tableIsExist(MMessageDB.class)) {
      dbUtils.dropTable(MMessageDB.class);
    }
  }

  public List<MMessageDB> findAllMessages() {
    List<MMessageDB> messageDBs = null;
    if (dbUtils.tableIsExist(MMessageDB.class)) {
      Selector selector = Selector.from(MMessageDB.class);
      messageDBs = dbUtils.findAll(selector);
    }
    return messageDBs;
  }

  /**
   * Returns null if the table is missing; otherwise it returns every message whose conv_id
   * matches.
   */
  public List<MMessageDB> findMessagesByConv(String convId) {
    List<MMessageDB> messageDBs = null;
    if (dbUtils.tableIsExist(MMessageDB.class)) {
      Selector selector = Selector.from(MMessageDB.class);
      selector.where("conv_id", "=", convId);
      messageDBs = dbUtils.findAll(selector);
    }
    return messageDBs;
  }

  public void deleteMessagesByConv(String convId) {
    if (dbUtils.tableIsExist(MMessageDB.class)) {
      WhereBuilder builder = WhereBuilder.b("conv_id", "=", convId);
      dbUtils.delete(MMessageDB.class, builder);
    }
  }

  /**
   * Sets has_been_read on the first row with this msg_id and saves it; it does nothing if the
   * table or the row is missing.
   */
  public void markMessageRead(String msgId) {
    if (dbUtils.tableIsExist(MMessageDB.class)) {
      Selector selector = Selector.from(MMessageDB.class);
      selector.where("msg_id", "=", msgId);
      MMessageDB messageDB = dbUtils.findFirst(selector);
      if (messageDB != null) {
        messageDB.setHas_been_read(true);
        dbUtils.saveOrUpdate(messageDB);
      }
    }
  }

  // 在后台线程读取全部消息，删除表后重新保存
  public void migrateMessages() {
    // The method returns as soon as the thread starts, and nothing reports when the migration is
    // done.
    new Thread(new Runnable() {
      @Override
      public void run() {
        // Rows are read before the drop, because dropping the table discards them.
        List<MMessageDB> messageDBs = MsgDBHelper.getInstance().findAllMessages();
        MsgDBHelper.this.dropMessageTable();
        // If the list is null or empty, no table is recreated here.
        if (messageDBs != null && !messageDBs.isEmpty()) {
          MsgDBHelper.this.saveMessages(messageDBs);
        }
      }
    }).start();
  }

}
