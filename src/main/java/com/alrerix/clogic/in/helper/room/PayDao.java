/*
 * Room binds each annotated method to SQL on SWPayTable, and PayDao_Impl carries out those
 * queries.
 */
package com.alrerix.clogic.in.helper.room;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import java.util.List;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public interface PayDao {
    /**
     * REPLACE overwrites a row with the same id, and an entity whose id is 0 gets a new id.
     */
    @Insert(onConflict = REPLACE)
    void insert(PayEntity userEntity);

    @Delete
    void delete(PayEntity userEntity);

    @Query("select * from SWPayTable")
    List<PayEntity> getAll();

    @Query("select * from SWPayTable where userId = :userId")
    LiveData<List<PayEntity>> getLiveDataByUserId(String userId);

    /**
     * Returns the first matching row, or null when no row matches.
     */
    @Query("select * from SWPayTable where orderId = :orderId")
    PayEntity findByOrderId(String orderId);
}
