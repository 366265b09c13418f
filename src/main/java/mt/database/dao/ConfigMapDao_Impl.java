/*
 * Writes and reads key/value rows of config_map through the given RoomDatabase. Each write runs in
 * a transaction that is marked successful only after its statement returns, so a throw rolls the
 * whole call back. Entity writes use the adapters built in the constructor, and key deletes reuse
 * shared statements that are released after the transaction ends. Reads turn cursor rows into
 * ConfigMap through read and then release their query, except the LiveData read, which keeps its
 * query for reruns.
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

import mt.database.entity.ConfigMap;

/**
 * Room-style DAO for the config_map table, keyed by key, in the form of the other *_Impl DAOs.
 */
public class ConfigMapDao_Impl implements ConfigMapDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfConfigMap;
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfConfigMap;
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfConfigMap;
  private final SharedSQLiteStatement __preparedStmtOfDelete;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ConfigMapDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConfigMap = new EntityInsertionAdapter<ConfigMap>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes inserting an existing key overwrite its value instead of
        // failing.
        return "INSERT OR REPLACE INTO `config_map`(`key`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConfigMap value) {
        bindConfigMap(stmt, value);
      }
    };
    this.__deletionAdapterOfConfigMap = new EntityDeletionOrUpdateAdapter<ConfigMap>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `config_map` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConfigMap value) {
        bindString(stmt, 1, value.getKey());
      }
    };
    this.__updateAdapterOfConfigMap = new EntityDeletionOrUpdateAdapter<ConfigMap>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a clash fail this statement; slot 3 gets the same key as slot 1, so the
        // row is found by its key and the key itself never changes.
        return "UPDATE OR ABORT `config_map` SET `key` = ?,`value` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConfigMap value) {
        bindConfigMap(stmt, value);
        bindString(stmt, 3, value.getKey());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM config_map WHERE `key` = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM config_map";
      }
    };
  }

  /**
   * A null key or value is bound as SQL NULL instead of going through bindString.
   */
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  /**
   * Fills slots 1 and 2 in column order, as both the INSERT and the UPDATE's SET expect.
   */
  private static void bindConfigMap(SupportSQLiteStatement stmt, ConfigMap value) {
    bindString(stmt, 1, value.getKey());
    bindString(stmt, 2, value.getValue());
  }

  @Override
  public void insert(ConfigMap configMap) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfConfigMap.insert(configMap);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(ConfigMap... configMap) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfConfigMap.insert(configMap);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrUpdate(ConfigMap configMap) {
    __db.beginTransaction();
    try {
      // Kotlin keeps the interface's default body in DefaultImpls; running it inside this
      // transaction makes everything it writes commit or roll back as one.
      ConfigMapDao.DefaultImpls.insertOrUpdate(this, configMap);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ConfigMap... configMap) {
    __db.beginTransaction();
    try {
      // Each entity is matched by key alone, so its value need not equal the stored one.
      __deletionAdapterOfConfigMap.handleMultiple(configMap);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(ConfigMap configMap) {
    __db.beginTransaction();
    try {
      __updateAdapterOfConfigMap.handle(configMap);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(String key) {
    // Acquired before the transaction and released in finally after endTransaction, so the
    // statement returns to its pool even when execution throws.
    SupportSQLiteStatement stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      bindString(stmt, 1, key);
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

  private static List<ConfigMap> readAll(Cursor _cursor) {
    // The cursor's count sizes the list; an empty table gives an empty list, never null.
    final List<ConfigMap> _result = new ArrayList<ConfigMap>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      _result.add(read(_cursor));
    }
    return _result;
  }

  private static ConfigMap read(Cursor _cursor) {
    // Columns are found by name, so the column order of SELECT * does not matter; a missing column
    // throws IllegalArgumentException.
    final int _key = _cursor.getColumnIndexOrThrow("key");
    final int _value = _cursor.getColumnIndexOrThrow("value");
    return new ConfigMap(_cursor.getString(_key), _cursor.getString(_value));
  }

  @Override
  public LiveData<List<ConfigMap>> getConfigMap() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM config_map", 0);
    return new android.arch.lifecycle.ComputableLiveData<List<ConfigMap>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ConfigMap> compute() {
        // The observer is made on the first compute only and registered weakly, so the field keeps
        // it alive; a change to config_map calls invalidate, which reruns compute.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("config_map") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The same query runs again on every compute, which is why it is released only in
        // finalize.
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
  public ConfigMap getConfigMap(String key) {
    // A null key is bound as NULL, and `key` = NULL never matches in SQL, so the method returns
    // null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM config_map WHERE `key` = ?", 1);
    if (key == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, key);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      return _cursor.moveToFirst() ? read(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ConfigMap> getConfigMapSync() {
    // Returns a snapshot that does not follow later changes, unlike the LiveData getConfigMap().
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM config_map", 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      return readAll(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
