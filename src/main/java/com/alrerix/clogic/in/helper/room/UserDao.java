/*
 * Room data-access interface for the account rows in SWUserTable. It offers whole-row insert,
 * update and delete, lookups by user name or by the autoLogin flag, and update statements that
 * change only chosen columns of a row by id. The list queries return the newest updateTime first.
 */
package com.alrerix.clogic.in.helper.room;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface UserDao
{

    /**
     * REPLACE removes any existing row with a clashing key and writes this one, so the call acts
     * as insert-or-overwrite.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUser(UserEntity user);

    @Delete
    void deleteUser(UserEntity user);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateUser(UserEntity user);

    @Query("select * from SWUserTable order by updateTime DESC")
    List<UserEntity> getAllUsers();


    // Room 返回 LiveData 被观测
    @Query("select * from SWUserTable order by updateTime DESC")
    LiveData<List<UserEntity>> observeAllUsers();

    /**
     * Returns null when no row has this name, and only one row if several match.
     */
    @Query("select * from SWUserTable where userName = :userName")
    UserEntity findByUserName(String userName);

    /**
     * autoLogin is stored as an integer, with 1 meaning set; this returns null when no row is
     * flagged.
     */
    @Query("select * from SWUserTable where autoLogin = 1")
    UserEntity findAutoLoginUser();

    @Query("select * from SWUserTable where autoLogin = 1")
    LiveData<UserEntity> observeAutoLoginUser();

    @Query("update SWUserTable set autoLogin=:autoLogin where id=:id")
    void updateAutoLogin(int autoLogin, int id);

    // 更新用户名、token、自动登录、密码和更新时间
    @Query("update SWUserTable set autoLogin=:autoLogin,password=:password,userName=:userName,token=:token,updateTime=:updateTime where id=:id")
    void updateAccount(int autoLogin, String password, String userName, String token, int updateTime, int id);

    @Query("update SWUserTable set autoLogin=:autoLogin,password=:password where id=:id")
    void updateAutoLoginAndPassword(int autoLogin, String password, int id);

    /**
     * Blanks the token and stamps updateTime on every auto-login row, keeping the rows themselves.
     */
    @Query("update SWUserTable set token='',updateTime=:updateTime where autoLogin = 1")
    void clearTokens(int updateTime);

    /**
     * 查找本地账号
     *
     * @return 本地账号
     */
    @Query("select * from SWUserTable where loginType = 0")
    UserEntity findLocalLoginUser();

    /**
     * 更新帐号信息
     */
    @Query("update SWUserTable set autoLogin=:autoLogin,password=:password,userName=:userName,token=:token,loginType=:loginType,updateTime=:updateTime where id=:id")
    void updateAccountWithLoginType(int autoLogin, String password, String userName, String token,int loginType, int updateTime, int id);
}
