/*
 * App-wide checks: a version 2 database upgraded when opened through Ioc's DbUtils, the launcher
 * shortcut sent on first start, and DownloadService's handling of a restart with no intent. The
 * database test writes the old schema by hand with table names taken from Table.get, so the
 * upgrade finds the tables under the names the ORM maps, then reads the old rows back and saves a
 * new one.
 */
package com.ixronix.lucky.app.other;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.DbUtils;
import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.db.table.Table;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.app.ui.WelcomeActivity;
import com.ixronix.lucky.bean.message.MConversationDB;
import com.ixronix.lucky.bean.message.MMessageDB;
import com.ixronix.lucky.bean.message.NewFriendModel;
import com.ixronix.lucky.bean.message.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LuckyTestRunner.class)
public class AppTest {

    /**
     * The name is wrapped in double quotes so SQLite accepts it as one identifier whatever
     * characters the mapped name holds.
     */
    private static String table(Class<?> type) {
        return "\"" + Table.get(type).getTableName() + "\"";
    }

    /** A database as version 2 of the app left it: the tables without the columns added since. */
    private static void writeVersion2Database(String name) {
        // Created under the app's database path, so opening the same name through Ioc later
        // reaches this very file.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath(name), null);
        db.execSQL("CREATE TABLE " + table(NewFriendModel.class) + " (id TEXT PRIMARY KEY, name TEXT, avatar TEXT,"
                + " sex INTEGER, content TEXT, is_friend INTEGER, requested_at TEXT, accepted_at TEXT)");
        db.execSQL("CREATE TABLE " + table(MConversationDB.class) + " (id TEXT PRIMARY KEY, avatar TEXT, name TEXT,"
                + " sex INTEGER, last_message_id TEXT, last_message_type INTEGER, last_message_content TEXT,"
                + " last_message_created_at TEXT, conv_id TEXT, conversation_id TEXT, unread_count INTEGER)");
        db.execSQL("CREATE TABLE " + table(User.class) + " (id TEXT PRIMARY KEY, name TEXT, avatar TEXT, sex INTEGER,"
                + " conversation_id TEXT)");
        db.execSQL("CREATE TABLE " + table(MMessageDB.class) + " (id TEXT PRIMARY KEY, has_been_read INTEGER,"
                + " conv_id TEXT, msg_id TEXT, type INTEGER, content TEXT, created_at TEXT, conversation_id TEXT,"
                + " sender_avatar TEXT, sender_id TEXT, sender_name TEXT, sender_sex INTEGER, success INTEGER,"
                + " error INTEGER)");
        db.execSQL("INSERT INTO " + table(NewFriendModel.class) + " (id, name, content) VALUES (?, ?, ?)",
                new Object[]{"f1", "Bob", "Hello"});
        db.execSQL("INSERT INTO " + table(MConversationDB.class) + " (id, name, unread_count) VALUES (?, ?, ?)",
                new Object[]{"c1", "Bob", 2});
        db.execSQL("INSERT INTO " + table(User.class) + " (id, name) VALUES (?, ?)", new Object[]{"u1", "Bob"});
        // m1 is stored with success 1 and m2 with success 0; after the upgrade these must show up
        // as msg_send_status 1 and 0.
        db.execSQL("INSERT INTO " + table(MMessageDB.class) + " (id, content, success) VALUES (?, ?, ?), (?, ?, ?)",
                new Object[]{"m1", "sent", 1, "m2", "not sent", 0});
        // Version 2 must be recorded, because opening the file then runs the upgrade from that
        // version.
        db.setVersion(2);
        db.close();
    }

    @Test
    public void theUpgradeMigrationKeepsTheRowsAndLetsNewOnesBeSaved() throws Exception {
        // A random file name means each run starts from a database written only by
        // writeVersion2Database.
        String name = "old-" + UUID.randomUUID() + ".db";
        writeVersion2Database(name);

        DbUtils db = Ioc.getIoc().getDb(null, name); // opening it upgrades it through App.onUpgrade
        List<NewFriendModel> friends = db.findAll(Selector.from(NewFriendModel.class));
        assertEquals(1, friends.size());
        assertEquals("Bob", friends.get(0).getName());
        assertEquals("Hello", friends.get(0).getContent());
        List<MConversationDB> conversations = db.findAll(Selector.from(MConversationDB.class));
        assertEquals(1, conversations.size());
        assertEquals(1, db.<List<User>>findAll(Selector.from(User.class)).size());
        MMessageDB sent = db.findFirst(Selector.from(MMessageDB.class).where("id", "=", "m1"));
        MMessageDB failed = db.findFirst(Selector.from(MMessageDB.class).where("id", "=", "m2"));
        assertEquals(1, sent.getMsg_send_status());
        assertEquals(0, failed.getMsg_send_status());

        // A new row with only its id set must save, so the columns added since version 2 accept
        // rows that leave them empty; the count then goes from 1 to 2.
        NewFriendModel request = new NewFriendModel();
        request.setId("f2");
        db.saveOrUpdate(request);
        assertEquals(2, db.<List<NewFriendModel>>findAll(Selector.from(NewFriendModel.class)).size());
    }

    @Test
    public void theFirstStartAddsALauncherShortcutToTheWelcomeScreen() {
        // Reads the broadcasts sent since the app started; if no INSTALL_SHORTCUT broadcast was
        // sent, get throws NoSuchElementException.
        Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()))
                .findFirst().get();
        assertEquals("Lucky", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
    }

    /** After the process died, the system restarts the sticky service with no intent. */
    @Test
    public void aStickyRestartWithNoIntentStopsTheDownloadService() {
        // A null intent with start id 1 must return START_NOT_STICKY and make the service stop
        // itself.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
