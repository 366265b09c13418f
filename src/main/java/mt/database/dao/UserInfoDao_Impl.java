/*
 * Reads and writes user_info rows, one per hdid, through the RoomDatabase passed in. Each write
 * runs in a transaction that is marked successful only after its statement returns, so on a throw
 * the endTransaction in the finally block rolls it back. The constructor prepares the write
 * statements, bindUserInfo fills their slots in the column order hdid, adid, vip, expireDate, and
 * read turns a cursor row back into a UserInfo. getUserInfo() yields LiveData that requeries
 * whenever user_info changes, while getUserInfo(hdid) queries once on the caller's thread.
 */
package mt.database.dao;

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

import mt.database.entity.UserInfo;

/**
 * Room-style DAO for the user_info table, keyed by hdid, in the form of the other *_Impl DAOs.
 */
public class UserInfoDao_Impl implements UserInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfUserInfo;
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUserInfo;
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUserInfo;
  private final SharedSQLiteStatement __preparedStmtOfDelete;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserInfo = new EntityInsertionAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: inserting an hdid that already exists overwrites that row instead of
        // failing.
        return "INSERT OR REPLACE INTO `user_info`(`hdid`,`adid`,`vip`,`expireDate`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        bindUserInfo(stmt, value);
      }
    };
    this.__deletionAdapterOfUserInfo = new EntityDeletionOrUpdateAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `user_info` WHERE `hdid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        // Only the key is bound, so the other fields of the passed UserInfo play no part in the
        // delete.
        bindString(stmt, 1, value.getHdid());
      }
    };
    this.__updateAdapterOfUserInfo = new EntityDeletionOrUpdateAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // Slot 5 repeats the entity's hdid for the WHERE clause, so update matches the row by the
        // same key it writes. OR ABORT makes a constraint clash throw.
        return "UPDATE OR ABORT `user_info` SET `hdid` = ?,`adid` = ?,`vip` = ?,`expireDate` = ? WHERE `hdid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        bindUserInfo(stmt, value);
        bindString(stmt, 5, value.getHdid());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM user_info WHERE hdid = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM user_info";
      }
    };
  }

  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  /**
   * vip and expireDate are boxed, so each is null-checked and bound as NULL rather than unboxed
   * into a NullPointerException.
   */
  private static void bindUserInfo(SupportSQLiteStatement stmt, UserInfo value) {
    bindString(stmt, 1, value.getHdid());
    bindString(stmt, 2, value.getAdid());
    if (value.getVip() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindLong(3, value.getVip());
    }
    if (value.getExpireDate() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindLong(4, value.getExpireDate());
    }
  }

  @Override
  public void insert(UserInfo userInfo) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserInfo.insert(userInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(UserInfo... userInfo) {
    __db.beginTransaction();
    try {
      // Runs the body the UserInfoDao interface gives this method, so all it writes commits or
      // rolls back as one.
      UserInfoDao.DefaultImpls.insert(this, userInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrUpdate(UserInfo userInfo) {
    __db.beginTransaction();
    try {
      // Same wrapping for insertOrUpdate, so no other write can land between whatever it reads and
      // what it writes.
      UserInfoDao.DefaultImpls.insertOrUpdate(this, userInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(UserInfo... userInfo) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfUserInfo.handleMultiple(userInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(UserInfo userInfo) {
    __db.beginTransaction();
    try {
      __updateAdapterOfUserInfo.handle(userInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(String hdid) {
    // The shared statement is released only after endTransaction, which lets the next delete call
    // reuse it. The key is bound inside the try, so a failure still releases the statement.
    SupportSQLiteStatement stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      bindString(stmt, 1, hdid);
      stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(stmt);
    }
  }

  @Override
  public void deleteAll() {
    SupportSQLiteStatement stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(stmt);
    }
  }

  private static List<UserInfo> readAll(Cursor _cursor) {
    // Sized to the row count up front; an empty cursor yields an empty list, never null.
    final List<UserInfo> _result = new ArrayList<UserInfo>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      _result.add(read(_cursor));
    }
    return _result;
  }

  private static UserInfo read(Cursor _cursor) {
    // Columns are found by name, so the order of SELECT * does not matter; a missing column
    // throws.
    final int _hdid = _cursor.getColumnIndexOrThrow("hdid");
    final int _adid = _cursor.getColumnIndexOrThrow("adid");
    final int _vip = _cursor.getColumnIndexOrThrow("vip");
    final int _expireDate = _cursor.getColumnIndexOrThrow("expireDate");
    // Checked with isNull first because getInt and getLong can return 0 for NULL; a NULL vip reads
    // back as null, not 0.
    final Integer _tmpVip = _cursor.isNull(_vip) ? null : _cursor.getInt(_vip);
    final Long _tmpExpireDate = _cursor.isNull(_expireDate) ? null : _cursor.getLong(_expireDate);
    return new UserInfo(_cursor.getString(_hdid), _cursor.getString(_adid), _tmpVip, _tmpExpireDate);
  }

  @Override
  public LiveData<List<UserInfo>> getUserInfo() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user_info", 0);
    return new android.arch.lifecycle.ComputableLiveData<List<UserInfo>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<UserInfo> compute() {
        // The observer is built and registered on the first compute only. Any change to user_info
        // calls invalidate, which reruns compute. The tracker holds the observer weakly, so this
        // field is what keeps it alive.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("user_info") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Every recompute reuses the same statement, which is why it is released in finalize, not
        // here.
        final Cursor _cursor = __db.query(_statement);
        try {
          return readAll(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public UserInfo getUserInfo(String hdid) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user_info WHERE hdid = ?", 1);
    if (hdid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, hdid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // An empty result gives null; hdid is the primary key, so at most one row matches.
      return _cursor.moveToFirst() ? read(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
