/*
 * Reads and writes ProductInfo rows in the product_info table through the RoomDatabase passed to
 * the constructor. Each write method opens a transaction on that database, runs a prepared insert,
 * delete or update (or the interface's default logic), marks the transaction successful, and ends
 * it in a finally block, so a thrown exception rolls the work back. Reads turn cursor rows into
 * ProductInfo objects by column name. They do this either once on the calling thread or as
 * LiveData that re-queries whenever the invalidation tracker reports product_info changed. The
 * statement objects held in fields are reused across calls, so each use must be paired with a
 * release.
 */
package mt.database.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.InvalidationTracker;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import mt.database.entity.ProductInfo;

@SuppressWarnings("unchecked")
public class ProductInfoDao_Impl implements ProductInfoDao {
  /**
   * Single database handle shared by every adapter, shared statement and query below; all
   * transactions and cursors come from it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ProductInfo> __insertionAdapterOfProductInfo;

  private final EntityDeletionOrUpdateAdapter<ProductInfo> __deletionAdapterOfProductInfo;

  private final EntityDeletionOrUpdateAdapter<ProductInfo> __updateAdapterOfProductInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public ProductInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Column order in the SQL fixes the bind slots: 1 is prodId, 2 is currency, 3 is amount. OR
    // REPLACE means a row that clashes on a unique constraint is overwritten rather than causing
    // an error.
    this.__insertionAdapterOfProductInfo = new EntityInsertionAdapter<ProductInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `product_info`(`prodId`,`currency`,`amount`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProductInfo value) {
        // Null fields are routed to bindNull so a missing value is stored as SQL NULL instead of
        // being passed to bindString.
        if (value.getProdId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProdId());
        }
        if (value.getCurrency() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCurrency());
        }
        if (value.getAmount() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAmount());
        }
      }
    };
    // Only prodId is bound, so rows are matched purely by that column; currency and amount of the
    // passed object are ignored.
    this.__deletionAdapterOfProductInfo = new EntityDeletionOrUpdateAdapter<ProductInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `product_info` WHERE `prodId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProductInfo value) {
        if (value.getProdId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProdId());
        }
      }
    };
    this.__updateAdapterOfProductInfo = new EntityDeletionOrUpdateAdapter<ProductInfo>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint clash fail the statement, which then escapes update() and
        // rolls the transaction back.
        return "UPDATE OR ABORT `product_info` SET `prodId` = ?,`currency` = ?,`amount` = ? WHERE `prodId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProductInfo value) {
        if (value.getProdId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProdId());
        }
        if (value.getCurrency() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCurrency());
        }
        if (value.getAmount() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAmount());
        }
        // Slot 4 is the WHERE key and gets the same prodId as slot 1, so an update rewrites
        // currency and amount of the matching row but cannot move a row to a different prodId.
        if (value.getProdId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getProdId());
        }
      }
    };
    // Unconditional delete of every row; no arguments are bound.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM product_info";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM product_info WHERE prodId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(ProductInfo... productInfos) {
    __db.beginTransaction();
    try {
      // The varargs overload hands the array to the interface's default implementation, which runs
      // inside this transaction, so all of its writes commit or roll back together.
      ProductInfoDao.DefaultImpls.insert(this, productInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(ProductInfo productInfo) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfProductInfo.insert(productInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrUpdate(ProductInfo productInfo) {
    __db.beginTransaction();
    try {
      // Delegates to the interface's default logic, wrapped in one transaction so its steps are
      // applied as a unit.
      ProductInfoDao.DefaultImpls.insertOrUpdate(this, productInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ProductInfo... products) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per element; an empty array deletes nothing but still
      // commits an empty transaction.
      __deletionAdapterOfProductInfo.handleMultiple(products);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(ProductInfo product) {
    __db.beginTransaction();
    try {
      // If no row has this prodId the UPDATE touches zero rows and nothing is reported back.
      __updateAdapterOfProductInfo.handle(product);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is taken before the transaction and returned only after endTransaction,
    // so it is not handed to another caller while still in use here.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void delete(String prodId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null prodId binds NULL, and since "prodId = NULL" is never true in SQL, this deletes no
      // rows.
      if (prodId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, prodId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public LiveData<List<ProductInfo>> getProductList() {
    final String _sql = "SELECT * FROM product_info";
    // Pooled query object with zero bind arguments. It is kept for the lifetime of the LiveData
    // because compute may run many times.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new android.arch.lifecycle.ComputableLiveData<List<ProductInfo>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ProductInfo> compute() {
        // The observer is created and registered lazily, on the first compute, and only once per
        // LiveData instance.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("product_info") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks the LiveData stale, so compute runs again and active observers receive a
              // fresh list after any write to product_info.
              invalidate();
            }
          };
          // The tracker holds the observer only weakly. The _observer field keeps it reachable for
          // as long as this LiveData object lives.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfProdId = _cursor.getColumnIndexOrThrow("prodId");
          final int _cursorIndexOfCurrency = _cursor.getColumnIndexOrThrow("currency");
          final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("amount");
          // The list is presized from the row count; an empty table yields an empty list, never
          // null.
          final List<ProductInfo> _result = new ArrayList<ProductInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ProductInfo _item;
            final String _tmpProdId;
            _tmpProdId = _cursor.getString(_cursorIndexOfProdId);
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            final String _tmpAmount;
            _tmpAmount = _cursor.getString(_cursorIndexOfAmount);
            _item = new ProductInfo(_tmpProdId,_tmpCurrency,_tmpAmount);
            _result.add(_item);
          }
          return _result;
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
  public List<ProductInfo> getProductListSync() {
    final String _sql = "SELECT * FROM product_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow fails fast with an exception if the table lacks one of these
      // columns, instead of reading index -1.
      final int _cursorIndexOfProdId = _cursor.getColumnIndexOrThrow("prodId");
      final int _cursorIndexOfCurrency = _cursor.getColumnIndexOrThrow("currency");
      final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("amount");
      final List<ProductInfo> _result = new ArrayList<ProductInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ProductInfo _item;
        final String _tmpProdId;
        _tmpProdId = _cursor.getString(_cursorIndexOfProdId);
        final String _tmpCurrency;
        _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
        final String _tmpAmount;
        _tmpAmount = _cursor.getString(_cursorIndexOfAmount);
        _item = new ProductInfo(_tmpProdId,_tmpCurrency,_tmpAmount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released after the cursor is closed, in finally, so the pooled query goes back even when
      // row mapping throws.
      _statement.release();
    }
  }

  @Override
  public ProductInfo getProductInfo(String prodId) {
    final String _sql = "SELECT * FROM product_info WHERE prodId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As with delete, a null prodId can never match, so the method then returns null.
    if (prodId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, prodId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfProdId = _cursor.getColumnIndexOrThrow("prodId");
      final int _cursorIndexOfCurrency = _cursor.getColumnIndexOrThrow("currency");
      final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("amount");
      final ProductInfo _result;
      // Only the first matching row is read. With no match the result is null rather than an
      // exception.
      if(_cursor.moveToFirst()) {
        final String _tmpProdId;
        _tmpProdId = _cursor.getString(_cursorIndexOfProdId);
        final String _tmpCurrency;
        _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
        final String _tmpAmount;
        _tmpAmount = _cursor.getString(_cursorIndexOfAmount);
        _result = new ProductInfo(_tmpProdId,_tmpCurrency,_tmpAmount);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
