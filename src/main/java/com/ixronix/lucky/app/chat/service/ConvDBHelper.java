/*
 * Keeps each user's conversation records in a local SQLite database through one lazily built
 * shared instance. Every write first creates the table if it is missing. Reads and deletes first
 * check that the table exists and return null, 0 or nothing when it does not. resetInstance drops
 * the shared instance, so the next getInstance reads the uid again and opens that user's database.
 * rebuildConvTable and markConvRead are built from the other methods: they read rows, drop or
 * delete them, then save them back.
 */
package com.ixronix.lucky.app.chat.service;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.DbUtils;
import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.db.sqlite.WhereBuilder;
import com.common.util.LogUtils;
import com.base.account.AccountUtils;
import com.ixronix.lucky.bean.message.MConversationDB;

import java.util.List;

public class ConvDBHelper {
  public static final String CONV_UPDATED = "conv_updated";
  private DbUtils dbUtils;
  /**
   * Built on the first getInstance call and bound to the uid that was current at that moment.
   */
  private static ConvDBHelper instance;

  private ConvDBHelper() {
    String uid = AccountUtils.getUid();
    // The database name is "data" followed by the uid, so uid "42" gives "data42".
    dbUtils = Ioc.getIoc().getDb(null, "data" + uid);
    LogUtils.d("ConvDBHelper","uid="+uid);
  }

  public synchronized static ConvDBHelper getInstance() {
    if (instance == null) {
      instance = new ConvDBHelper();
    }
    return instance;
  }

  /**
   * Only the next getInstance builds a new helper; references already handed out keep the old
   * database.
   */
  public static void resetInstance() {
    instance = null;
  }

  public void saveConv(MConversationDB conversation) {
    // Creating the table on demand lets the first save work on a fresh database.
    dbUtils.createTableIfNotExist(MConversationDB.class);
    dbUtils.saveOrUpdate(conversation);
  }

  public void saveConvs(List<MConversationDB> conversationDBs) {
    dbUtils.createTableIfNotExist(MConversationDB.class);
    dbUtils.saveOrUpdateAll(conversationDBs);
  }

  public void dropConvTable() {
    if (dbUtils.tableIsExist(MConversationDB.class)) {
      dbUtils.dropTable(MConversationDB.class);
    }
  }

  /**
   * Returns null, not an empty list, when the table does not exist.
   */
  public List<MConversationDB> findAllConvs() {
    List<MConversationDB> conversationDBList = null;
    if (dbUtils.tableIsExist(MConversationDB.class)) {
      Selector selector = Selector.from(MConversationDB.class);
      conversationDBList = dbUtils.findAll(selector);
    }
    return conversationDBList;
  }

  public MConversationDB findConvById(String id) {
    MConversationDB conversationDB = null;
    if (dbUtils.tableIsExist(MConversationDB.class)) {
      Selector selector = Selector.from(MConversationDB.class);
      selector.where("conv_id", "=", id);
      // Only the first row whose conv_id matches is returned; it is null if no row matches.
      conversationDB = dbUtils.findFirst(selector);
    }
    return conversationDB;
  }

  public void deleteConv(String id) {
    if (dbUtils.tableIsExist(MConversationDB.class)) {
      WhereBuilder builder = WhereBuilder.b("conv_id", "=", id);
      dbUtils.delete(MConversationDB.class, builder);
    }
  }

  public int getUnreadCount(String convId) {
    if (dbUtils.tableIsExist(MConversationDB.class)) {
      Selector selector = Selector.from(MConversationDB.class);
      selector.where("conv_id", "=", convId);
      MConversationDB conversationDB = dbUtils.findFirst(selector);
      // Returns 0 both when the table is missing and when there is no row for the id.
      return conversationDB == null ? 0 : conversationDB.getUnread_count();
    }
    return 0;
  }

  // 删除conversation表，然后再重建
  public void rebuildConvTable() {
    // All rows must be read before the drop, because the drop discards them; saveConvs then
    // recreates the table and saves them back.
    List<MConversationDB> conversationDBs = ConvDBHelper.getInstance().findAllConvs();
    dropConvTable();
    // Null means the table was missing. If the list is empty, the table stays dropped until the
    // next save.
    if (conversationDBs != null && !conversationDBs.isEmpty()) {
      saveConvs(conversationDBs);
    }
  }

  public void markConvRead(String convId) {
    MConversationDB conversationDB = findConvById(convId);
    if (conversationDB != null) {
      // The count is zeroed on the fetched object. The row is then deleted and the object saved
      // again, so the stored record has an unread count of 0.
      conversationDB.setUnread_count(0);
      deleteConv(convId);
      saveConv(conversationDB);
    }
  }
}
