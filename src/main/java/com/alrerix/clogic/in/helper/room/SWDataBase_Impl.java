/*
 * Concrete SWDataBase. It builds the SQLite open helper whose callbacks create, drop and check the
 * SWUserTable and SWPayTable schemas. It also sets up change tracking for both tables and creates
 * one DAO object of each kind on first request. RoomOpenHelper drives these callbacks and, on
 * open, compares the stored identity hash with the expected one.
 */
package com.alrerix.clogic.in.helper.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class SWDataBase_Impl extends SWDataBase {
  /**
   * volatile lets getUserDao read the field without a lock and still see a fully built DAO that
   * another thread published.
   */
  private volatile UserDao _userDao;

  private volatile PayDao _payDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries schema version 1, matching @Database on SWDataBase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes each statement do nothing when the table already exists.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SWUserTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `autoLogin` INTEGER NOT NULL, `password` TEXT, `userName` TEXT, `token` TEXT, `loginType` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SWPayTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `orderId` TEXT, `price` TEXT, `payType` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored hash must equal the first hash string passed to RoomOpenHelper below, because
        // Room reads it back on open to confirm the file holds this schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f4d98e79fc7b7e31bad1a21bc5280857\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table stays.
        _db.execSQL("DROP TABLE IF EXISTS `SWUserTable`");
        _db.execSQL("DROP TABLE IF EXISTS `SWPayTable`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Registered RoomDatabase callbacks run after createAllTables, in the order they were
        // added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored and the invalidation tracker set up before the callbacks
        // run, so the callbacks see a database that is ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each TableInfo.Column gives the name, SQL type, NOT NULL flag and position in the
        // primary key, where 1 marks the first key column and 0 a column outside the key. For
        // example, id is INTEGER, NOT NULL, key position 1.
        final HashMap<String, TableInfo.Column> _columnsSWUserTable = new HashMap<String, TableInfo.Column>(7);
        _columnsSWUserTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSWUserTable.put("autoLogin", new TableInfo.Column("autoLogin", "INTEGER", true, 0));
        _columnsSWUserTable.put("password", new TableInfo.Column("password", "TEXT", false, 0));
        _columnsSWUserTable.put("userName", new TableInfo.Column("userName", "TEXT", false, 0));
        _columnsSWUserTable.put("token", new TableInfo.Column("token", "TEXT", false, 0));
        _columnsSWUserTable.put("loginType", new TableInfo.Column("loginType", "INTEGER", true, 0));
        _columnsSWUserTable.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSWUserTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSWUserTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSWUserTable = new TableInfo("SWUserTable", _columnsSWUserTable, _foreignKeysSWUserTable, _indicesSWUserTable);
        final TableInfo _existingSWUserTable = TableInfo.read(_db, "SWUserTable");
        // Any difference between the expected schema and the one on disk after a migration throws
        // IllegalStateException, and the message lists both.
        if (! _infoSWUserTable.equals(_existingSWUserTable)) {
          throw new IllegalStateException("Migration didn't properly handle SWUserTable(com.alrerix.clogic.in.helper.room.SWUserEntity).\n"
                  + " Expected:\n" + _infoSWUserTable + "\n"
                  + " Found:\n" + _existingSWUserTable);
        }
        final HashMap<String, TableInfo.Column> _columnsSWPayTable = new HashMap<String, TableInfo.Column>(5);
        _columnsSWPayTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSWPayTable.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsSWPayTable.put("orderId", new TableInfo.Column("orderId", "TEXT", false, 0));
        _columnsSWPayTable.put("price", new TableInfo.Column("price", "TEXT", false, 0));
        _columnsSWPayTable.put("payType", new TableInfo.Column("payType", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSWPayTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSWPayTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSWPayTable = new TableInfo("SWPayTable", _columnsSWPayTable, _foreignKeysSWPayTable, _indicesSWPayTable);
        final TableInfo _existingSWPayTable = TableInfo.read(_db, "SWPayTable");
        if (! _infoSWPayTable.equals(_existingSWPayTable)) {
          throw new IllegalStateException("Migration didn't properly handle SWPayTable(com.alrerix.clogic.in.helper.room.SWPayEntity).\n"
                  + " Expected:\n" + _infoSWPayTable + "\n"
                  + " Found:\n" + _existingSWPayTable);
        }
      }
    }, "f4d98e79fc7b7e31bad1a21bc5280857", "b46d1b63aa6c5038ada12c12466dd081");
    // The helper opens the file named in the configuration and sends its lifecycle events to the
    // RoomOpenHelper callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only changes to these two tables are tracked, so an observer such as the one in PayDao_Impl
    // must name one of them.
    return new InvalidationTracker(this, "SWUserTable","SWPayTable");
  }

  @Override
  public void clearAllTables() {
    // Room's main-thread check runs before any table is touched.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both tables are emptied in one transaction, so either both DELETEs commit or neither does.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `SWUserTable`");
      _db.execSQL("DELETE FROM `SWPayTable`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint and VACUUM run after the transaction ends. SQLite rejects VACUUM inside
      // a transaction, hence the check for a caller's outer transaction that is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserDao getUserDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      // Double-checked locking: the synchronized block reads the field again, so two threads
      // arriving together still create only one DAO.
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDaoImpl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public PayDao getPayDao() {
    if (_payDao != null) {
      return _payDao;
    } else {
      // Same locked, on-demand creation as getUserDao, giving one PayDao_Impl per database object.
      synchronized(this) {
        if(_payDao == null) {
          _payDao = new PayDao_Impl(this);
        }
        return _payDao;
      }
    }
  }
}
