/*
 * Process-wide holder for the Room database file "bok_sdk_data_base", which hands out its two
 * DAOs.
 */
package com.alrerix.clogic.in.helper.room;

import android.arch.persistence.room.Room;
import android.content.Context;

public class DatabaseManager {

    private static DatabaseManager instance;
    private SWDataBase database;

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before either DAO getter, because both dereference database. Each call builds a new
     * database object. Main-thread queries are allowed, so DAO calls may run on the UI thread.
     */
    public void init(Context context) {
        database = Room.databaseBuilder(context, SWDataBase.class, "bok_sdk_data_base")
                .allowMainThreadQueries()
                .build();
    }

    public UserDao getUserDao() {
        return database.getUserDao();
    }

    public PayDao getPayDao() {
        return database.getPayDao();
    }
}
