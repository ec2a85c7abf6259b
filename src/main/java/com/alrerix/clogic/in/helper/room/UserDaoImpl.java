/*
 * Keeps the saved login accounts in the SQLite table SWUserTable through Room, with reads and
 * writes built from hand-written SQL. The constructor builds one adapter or shared statement for
 * each write shape, and each write method runs its statement inside a database transaction. The
 * read methods map cursor rows onto UserEntity field by field, always in the same seven-column
 * order. The two observe methods return LiveData that re-runs its query whenever Room reports a
 * change to SWUserTable. All statements and queries use the column name id for the key.
 */
package com.alrerix.clogic.in.helper.room;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class UserDaoImpl implements UserDao {
    /**
     * Shared by every adapter, statement and query below; transactions and change tracking both go
     * through it.
     */
    private final RoomDatabase database;

    /**
     * Used only by insertUser; writes a full UserEntity row and replaces any row with the same
     * key.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Used only by deleteUser; matches the row by key alone, so the other fields of the passed
     * entity are ignored.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    /**
     * Used only by updateUser; rewrites every column of the row whose key equals the entity's key.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Each SharedSQLiteStatement below holds one compiled SQL update that is reused across calls
     * through acquire and release.
     */
    private final SharedSQLiteStatement setAutoLoginStatement;

    /**
     * Blanks the token of the auto-login rows and stamps them with a new update time.
     */
    private final SharedSQLiteStatement clearTokenStatement;

    /**
     * Rewrites every column except the key, loginType included.
     */
    private final SharedSQLiteStatement updateUserStatement;

    /**
     * Same as the statement above but leaves loginType as it is.
     */
    private final SharedSQLiteStatement updateSessionStatement;

    /**
     * Touches only the auto-login flag and the password.
     */
    private final SharedSQLiteStatement updatePasswordStatement;

    /**
     * Only builds the adapters and statements; their SQL text is requested from the createQuery
     * overrides later, when a write first needs it.
     */
    public UserDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<UserEntity>(database) {
            @Override
            public String createQuery() {
                // nullif turns a key of 0 into NULL, so an entity whose userId was never set gets
                // a new key from SQLite, while a nonzero key replaces the existing row with that
                // key.
                return "INSERT OR REPLACE INTO `SWUserTable`(`id`,`autoLogin`,`password`,`userName`,`token`,`loginType`,`updateTime`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserEntity value) {
                // Parameter positions must follow the column list in the INSERT text: 1 id, 2
                // autoLogin, 3 password, 4 userName, 5 token, 6 loginType, 7 updateTime.
                stmt.bindLong(1, value.getUserId());
                stmt.bindLong(2, value.getAutoLogin());
                // Null strings are bound as SQL NULL; empty strings stay empty strings.
                if (value.getPassword() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPassword());
                }
                if (value.getUserName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUserName());
                }
                if (value.getToken() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getToken());
                }
                // The int fields widen to long for bindLong, so no value is lost.
                stmt.bindLong(6, value.getLoginType());
                stmt.bindLong(7, value.getUpdateTime());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<UserEntity>(database) {
            @Override
            public String createQuery() {
                // A key that matches no row deletes nothing and raises no error.
                return "DELETE FROM `SWUserTable` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserEntity value) {
                stmt.bindLong(1, value.getUserId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<UserEntity>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE means that if the new id collides with another row, that row is
                // removed; since id is set to its own value here, the WHERE clause and the SET
                // both use the entity's key.
                return "UPDATE OR REPLACE `SWUserTable` SET `id` = ?,`autoLogin` = ?,`password` = ?,`userName` = ?,`token` = ?,`loginType` = ?,`updateTime` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserEntity value) {
                stmt.bindLong(1, value.getUserId());
                stmt.bindLong(2, value.getAutoLogin());
                if (value.getPassword() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPassword());
                }
                if (value.getUserName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUserName());
                }
                if (value.getToken() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getToken());
                }
                stmt.bindLong(6, value.getLoginType());
                stmt.bindLong(7, value.getUpdateTime());
                // Position 8 fills the WHERE clause; it uses the same key as position 1, so the
                // row keeps its key.
                stmt.bindLong(8, value.getUserId());
            }
        };
        this.setAutoLoginStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String _query = "update SWUserTable set autoLogin=? where id=?";
                return _query;
            }
        };
        this.clearTokenStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Matches on autoLogin = 1 only and leaves that flag set; for example,
                // clearTokens(500) turns an auto-login row's token into '' and its updateTime into
                // 500, and leaves other rows as they are.
                String _query = "update SWUserTable set token='',updateTime=? where autoLogin = 1";
                return _query;
            }
        };
        this.updateUserStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Positions run 1 autoLogin to 6 updateTime, then 7 is the key in the WHERE
                // clause.
                String _query = "update SWUserTable set autoLogin=?,password=?,userName=?,token=?,loginType=?,updateTime=? where id=?";
                return _query;
            }
        };
        this.updateSessionStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // With loginType left out, updateTime moves to position 5 and the key to position
                // 6.
                String _query = "update SWUserTable set autoLogin=?,password=?,userName=?,token=?,updateTime=? where id=?";
                return _query;
            }
        };
        this.updatePasswordStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Position 3 is the key.
                String _query = "update SWUserTable set autoLogin=?,password=? where id=?";
                return _query;
            }
        };
    }

    @Override
    public void insertUser(UserEntity userEntity) {
        // The transaction makes the insert all-or-nothing; if insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the change back.
        database.beginTransaction();
        try {
            insertionAdapter.insert(userEntity);
            database.setTransactionSuccessful();
        } finally {
            // endTransaction runs in finally so the transaction is closed on both success and
            // failure.
            database.endTransaction();
        }
    }

    @Override
    public void deleteUser(UserEntity userEntity) {
        // Same commit-or-roll-back pattern as insertUser; the count of deleted rows that handle
        // returns is dropped.
        this.database.beginTransaction();
        try {
            deletionAdapter.handle(userEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

    }

    @Override
    public void updateUser(UserEntity userEntity) {
        // Same pattern again; an entity whose key matches no row changes nothing.
        this.database.beginTransaction();
        try {
            updateAdapter.handle(userEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateAutoLogin(int autoLogin, int id) {
        // The statement is acquired before the transaction starts and released only after it ends,
        // in finally, so it is always handed back for reuse even if binding or execution throws.
        final SupportSQLiteStatement _stmt = setAutoLoginStatement.acquire();
        database.beginTransaction();
        int _argIndex = 1;
        // Widened to long for bindLong.
        long autoLoginValue = autoLogin;
        try {
            _stmt.bindLong(_argIndex, autoLoginValue);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, id);
            // The count of changed rows is not returned; a key that matches no row just changes
            // nothing.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Released after endTransaction, so the shared statement is handed back only once the
            // transaction is closed.
            setAutoLoginStatement.release(_stmt);
        }
    }

    @Override
    public void clearTokens(int updateTime) {
        // The single parameter is the new update time; no key is bound because the WHERE clause
        // selects on the auto-login flag.
        final SupportSQLiteStatement _stmt = clearTokenStatement.acquire();
        database.beginTransaction();
        int _argIndex = 1;
        long updateTimeValue = updateTime;
        try {
            _stmt.bindLong(_argIndex, updateTimeValue);
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearTokenStatement.release(_stmt);
        }
    }

    @Override
    public void updateAccountWithLoginType(int autoLogin, String password, String userName, String token, int loginType,
            int updateTime, int id) {
        // Binds the seven parameters in the order the SQL text lists them; any null string is
        // written as SQL NULL rather than skipped, so it overwrites the stored value.
        final SupportSQLiteStatement _stmt = updateUserStatement.acquire();
        database.beginTransaction();
        int _argIndex = 1;
        long autoLoginValue = autoLogin;
        try {
            _stmt.bindLong(_argIndex, autoLoginValue);
            _argIndex = 2;
            if (password == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, password);
            }
            _argIndex = 3;
            if (userName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, userName);
            }
            _argIndex = 4;
            if (token == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, token);
            }
            // Position 5 is loginType here; updateAccount, which has no loginType, uses position 5
            // for updateTime instead.
            _argIndex = 5;
            _stmt.bindLong(_argIndex, loginType);
            _argIndex = 6;
            _stmt.bindLong(_argIndex, updateTime);
            _argIndex = 7;
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateUserStatement.release(_stmt);
        }
    }

    @Override
    public void updateAccount(int autoLogin, String password, String userName, String token, int updateTime, int id) {
        // Same as updateAccountWithLoginType without loginType, so the stored login type survives
        // the update.
        final SupportSQLiteStatement _stmt = updateSessionStatement.acquire();
        database.beginTransaction();
        int _argIndex = 1;
        long autoLoginValue = autoLogin;
        try {
            _stmt.bindLong(_argIndex, autoLoginValue);
            _argIndex = 2;
            if (password == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, password);
            }
            _argIndex = 3;
            if (userName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, userName);
            }
            _argIndex = 4;
            if (token == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, token);
            }
            _argIndex = 5;
            _stmt.bindLong(_argIndex, updateTime);
            _argIndex = 6;
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateSessionStatement.release(_stmt);
        }
    }

    @Override
    public void updateAutoLoginAndPassword(int autoLogin, String password, int id) {
        // Writes only the flag and the password, so the stored name, token and time are left
        // unchanged; a null password clears the stored one.
        final SupportSQLiteStatement _stmt = updatePasswordStatement.acquire();
        database.beginTransaction();
        int _argIndex = 1;
        long autoLoginValue = autoLogin;
        try {
            _stmt.bindLong(_argIndex, autoLoginValue);
            _argIndex = 2;
            if (password == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, password);
            }
            _argIndex = 3;
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updatePasswordStatement.release(_stmt);
        }
    }

    @Override
    public UserEntity findAutoLoginUser() {
        // Returns the first auto-login row the cursor yields, or null when there is none; any
        // further rows marked autoLogin = 1 are ignored.
        final String _sql = "select * from SWUserTable where autoLogin = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            // Looking columns up by name, rather than by position, keeps the mapping correct
            // whatever order select * returns; a missing column throws here.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfAutoLogin = _cursor.getColumnIndexOrThrow("autoLogin");
            final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
            final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("userName");
            final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
            final int _cursorIndexOfLoginType = _cursor.getColumnIndexOrThrow("loginType");
            final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
            final UserEntity _result;
            // moveToFirst returns false on an empty result, which sends control to the null
            // branch.
            if (_cursor.moveToFirst()) {
                _result = new UserEntity();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setUserId(_tmpId);
                final int _tmpAutoLogin;
                _tmpAutoLogin = _cursor.getInt(_cursorIndexOfAutoLogin);
                _result.setAutoLogin(_tmpAutoLogin);
                final String _tmpPassword;
                // getString yields null for a NULL column, so null strings written earlier read
                // back as null.
                _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                _result.setPassword(_tmpPassword);
                final String _tmpUserName;
                _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                _result.setUserName(_tmpUserName);
                final String _tmpToken;
                _tmpToken = _cursor.getString(_cursorIndexOfToken);
                _result.setToken(_tmpToken);
                final int _tmpLoginType;
                _tmpLoginType = _cursor.getInt(_cursorIndexOfLoginType);
                _result.setLoginType(_tmpLoginType);
                final int _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getInt(_cursorIndexOfUpdateTime);
                _result.setUpdateTime(_tmpUpdateTime);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the query handed back in finally so both happen even if the
            // mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<UserEntity> observeAutoLoginUser() {
        final String _sql = "select * from SWUserTable where autoLogin = 1";
        // The query object is created once and reused by every recompute, so it cannot be released
        // after each compute.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<UserEntity>() {
            // Created lazily on the first compute and kept for the life of this LiveData, so it is
            // registered only once.
            private InvalidationTracker.Observer _observer;

            @Override
            protected UserEntity compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("SWUserTable") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // invalidate makes the LiveData run compute again, so active observers
                            // receive the current auto-login row after any write to SWUserTable.
                            invalidate();
                        }
                    };
                    // Added as a weak observer, so the tracker does not keep this LiveData alive
                    // once nothing else holds it.
                    database.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Each compute opens a new cursor and closes it in finally, while the shared query
                // object stays open.
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfAutoLogin = _cursor.getColumnIndexOrThrow("autoLogin");
                    final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
                    final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("userName");
                    final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
                    final int _cursorIndexOfLoginType = _cursor.getColumnIndexOrThrow("loginType");
                    final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
                    final UserEntity _result;
                    if (_cursor.moveToFirst()) {
                        _result = new UserEntity();
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _result.setUserId(_tmpId);
                        final int _tmpAutoLogin;
                        _tmpAutoLogin = _cursor.getInt(_cursorIndexOfAutoLogin);
                        _result.setAutoLogin(_tmpAutoLogin);
                        final String _tmpPassword;
                        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                        _result.setPassword(_tmpPassword);
                        final String _tmpUserName;
                        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                        _result.setUserName(_tmpUserName);
                        final String _tmpToken;
                        _tmpToken = _cursor.getString(_cursorIndexOfToken);
                        _result.setToken(_tmpToken);
                        final int _tmpLoginType;
                        _tmpLoginType = _cursor.getInt(_cursorIndexOfLoginType);
                        _result.setLoginType(_tmpLoginType);
                        final int _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getInt(_cursorIndexOfUpdateTime);
                        _result.setUpdateTime(_tmpUpdateTime);
                    } else {
                        // When no row is marked auto-login, observers receive null rather than no
                        // value.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The shared query is handed back only when the wrapper is finalized, because
                // compute may run again at any time before then.
                _statement.release();
            }
        }.getLiveData();
    }


    @Override
    public UserEntity findByUserName(String userName) {
        // Like findAutoLoginUser, this returns only the first matching row, or null.
        final String _sql = "select * from SWUserTable where userName = ?";
        int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // A null name is bound as SQL NULL, and userName = NULL matches no row, so
        // findByUserName(null) always returns null.
        if (userName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userName);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfAutoLogin = _cursor.getColumnIndexOrThrow("autoLogin");
            final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
            final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("userName");
            final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
            final int _cursorIndexOfLoginType = _cursor.getColumnIndexOrThrow("loginType");
            final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
            final UserEntity _result;
            if (_cursor.moveToFirst()) {
                _result = new UserEntity();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setUserId(_tmpId);
                final int _tmpAutoLogin;
                _tmpAutoLogin = _cursor.getInt(_cursorIndexOfAutoLogin);
                _result.setAutoLogin(_tmpAutoLogin);
                final String _tmpPassword;
                _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                _result.setPassword(_tmpPassword);
                final String _tmpUserName;
                _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                _result.setUserName(_tmpUserName);
                final String _tmpToken;
                _tmpToken = _cursor.getString(_cursorIndexOfToken);
                _result.setToken(_tmpToken);
                final int _tmpLoginType;
                _tmpLoginType = _cursor.getInt(_cursorIndexOfLoginType);
                _result.setLoginType(_tmpLoginType);
                final int _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getInt(_cursorIndexOfUpdateTime);
                _result.setUpdateTime(_tmpUpdateTime);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public UserEntity findLocalLoginUser() {
        // Selects rows whose loginType is 0; only the first is returned, or null when none match.
        final String _sql = "select * from SWUserTable where loginType = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

        final Cursor _cursor = database.query(_statement);

        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfAutoLogin = _cursor.getColumnIndexOrThrow("autoLogin");
            final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
            final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("userName");
            final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
            final int _cursorIndexOfLoginType = _cursor.getColumnIndexOrThrow("loginType");
            final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
            final UserEntity _result;
            if (_cursor.moveToFirst()) {
                _result = new UserEntity();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setUserId(_tmpId);
                final int _tmpAutoLogin;
                _tmpAutoLogin = _cursor.getInt(_cursorIndexOfAutoLogin);
                _result.setAutoLogin(_tmpAutoLogin);
                final String _tmpPassword;
                _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                _result.setPassword(_tmpPassword);
                final String _tmpUserName;
                _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                _result.setUserName(_tmpUserName);
                final String _tmpToken;
                _tmpToken = _cursor.getString(_cursorIndexOfToken);
                _result.setToken(_tmpToken);
                final int _tmpLoginType;
                _tmpLoginType = _cursor.getInt(_cursorIndexOfLoginType);
                _result.setLoginType(_tmpLoginType);
                final int _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getInt(_cursorIndexOfUpdateTime);
                _result.setUpdateTime(_tmpUpdateTime);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<UserEntity>> observeAllUsers() {
        // Rows come newest first, ordered by updateTime; rows with equal times have no fixed
        // order.
        final String _sql = "select * from SWUserTable order by updateTime DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<UserEntity>>() {
            // Registered once on the first compute, as in observeAutoLoginUser; any write to
            // SWUserTable re-runs the query and publishes a new list.
            private InvalidationTracker.Observer observer;

            @Override
            protected List<UserEntity> compute() {
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("SWUserTable") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfAutoLogin = _cursor.getColumnIndexOrThrow("autoLogin");
                    final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
                    final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("userName");
                    final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
                    final int _cursorIndexOfLoginType = _cursor.getColumnIndexOrThrow("loginType");
                    final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
                    // Presized from getCount, so rows are appended without the list having to
                    // grow.
                    final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
                    // moveToNext starts before the first row, so an empty table yields an empty
                    // list, never null.
                    while (_cursor.moveToNext()) {
                        final UserEntity _item;
                        _item = new UserEntity();
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setUserId(_tmpId);
                        final int _tmpAutoLogin;
                        _tmpAutoLogin = _cursor.getInt(_cursorIndexOfAutoLogin);
                        _item.setAutoLogin(_tmpAutoLogin);
                        final String _tmpPassword;
                        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                        _item.setPassword(_tmpPassword);
                        final String _tmpUserName;
                        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                        _item.setUserName(_tmpUserName);
                        final String _tmpToken;
                        _tmpToken = _cursor.getString(_cursorIndexOfToken);
                        _item.setToken(_tmpToken);
                        final int _tmpLoginType;
                        _tmpLoginType = _cursor.getInt(_cursorIndexOfLoginType);
                        _item.setLoginType(_tmpLoginType);
                        final int _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getInt(_cursorIndexOfUpdateTime);
                        _item.setUpdateTime(_tmpUpdateTime);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Released only at finalization, since each recompute reuses the same query.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public List<UserEntity> getAllUsers() {
        // Same query and mapping as observeAllUsers, run once on the calling thread and returned
        // directly.
        final String _sql = "select * from SWUserTable order by updateTime DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);

        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfAutoLogin = _cursor.getColumnIndexOrThrow("autoLogin");
            final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
            final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("userName");
            final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
            final int _cursorIndexOfLoginType = _cursor.getColumnIndexOrThrow("loginType");
            final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
            // For example, three rows with updateTime 30, 10 and 20 come back in the order 30, 20,
            // 10.
            final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final UserEntity _item;
                _item = new UserEntity();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setUserId(_tmpId);
                final int _tmpAutoLogin;
                _tmpAutoLogin = _cursor.getInt(_cursorIndexOfAutoLogin);
                _item.setAutoLogin(_tmpAutoLogin);
                final String _tmpPassword;
                _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                _item.setPassword(_tmpPassword);
                final String _tmpUserName;
                _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                _item.setUserName(_tmpUserName);
                final String _tmpToken;
                _tmpToken = _cursor.getString(_cursorIndexOfToken);
                _item.setToken(_tmpToken);
                final int _tmpLoginType;
                _tmpLoginType = _cursor.getInt(_cursorIndexOfLoginType);
                _item.setLoginType(_tmpLoginType);
                final int _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getInt(_cursorIndexOfUpdateTime);
                _item.setUpdateTime(_tmpUpdateTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Released after the cursor is closed, in finally, on both the return path and the
            // exception path.
            _statement.release();
        }
    }
}
