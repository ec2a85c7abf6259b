/*
 * Room database schema at version 1, with user and payment tables; each DAO comes from one of the
 * two abstract getters.
 */
package com.alrerix.clogic.in.helper.room;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

@Database(entities = {UserEntity.class, PayEntity.class}, version = 1, exportSchema = false)
public abstract class SWDataBase extends RoomDatabase {
    public abstract UserDao getUserDao();
    public abstract PayDao getPayDao();
}
