/*
 * Persists OrderInfo records (orderId, prodId, status, payContent, hasGuide) in the order_info
 * table of a RoomDatabase. The constructor prepares an insertion adapter, two adapters keyed by
 * orderId for deletion and update, and two shared delete statements. Each write method runs one of
 * them inside its own transaction and releases shared statements in finally. Reads return a
 * LiveData list that re-queries whenever order_info changes, a one-shot list ordered by orderId,
 * or a single record by id. status is a nullable integer and stays nullable on both write and
 * read, while hasGuide is stored as 1 or 0.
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

import mt.database.entity.OrderInfo;

public class OrderInfoDao_Impl implements OrderInfoDao {

	/**
	 * The database every adapter and query in this class runs against and whose transactions the
	 * write methods open.
	 */
	private final RoomDatabase __db;

	public OrderInfoDao_Impl(RoomDatabase database) {
		this.__db = database;
		// Binds fields in column order orderId, prodId, status, payContent, hasGuide; each
		// nullable field becomes SQL NULL instead of being passed through.
		this.__insertionAdapterOfOrderInfo = new EntityInsertionAdapter<OrderInfo>(database) {
			@Override
			public void bind(SupportSQLiteStatement stmt, OrderInfo value) {
				if (value.getOrderId() == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.getOrderId());
				}
				if (value.getProdId() == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.getProdId());
				}
				if (value.getStatus() == null) {
					stmt.bindNull(3);
				} else {
					// The null check above is needed because bindLong takes a primitive long, and
					// unboxing a null status would throw; a status of 3 binds the integer 3.
					stmt.bindLong(3, value.getStatus());
				}
				if (value.getPayContent() == null) {
					stmt.bindNull(4);
				} else {
					stmt.bindString(4, value.getPayContent());
				}
				stmt.bindLong(5, value.getHasGuide() ? 1 : 0);
			}

			@Override
			public String createQuery() {
				// OR REPLACE overwrites a row that conflicts on a unique key instead of failing,
				// so inserting an order already present replaces all five of its columns.
				return "INSERT OR REPLACE INTO `order_info`(`orderId`,`prodId`,`status`,`payContent`,`hasGuide`) VALUES (?,?,?,?,?)";
			}
		};
		// Removes by orderId only; the other fields of each passed object play no part in the
		// match.
		this.__deletionAdapterOfOrderInfo = new EntityDeletionOrUpdateAdapter<OrderInfo>(database) {
			@Override
			public void bind(SupportSQLiteStatement stmt, OrderInfo value) {
				if (value.getOrderId() == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.getOrderId());
				}
			}

			@Override
			public String createQuery() {
				return "DELETE FROM `order_info` WHERE `orderId` = ?";
			}
		};
		// Writes every column of an existing row, locating it by the orderId of the passed object.
		this.__updateAdapterOfOrderInfo = new EntityDeletionOrUpdateAdapter<OrderInfo>(database) {
			@Override
			public void bind(SupportSQLiteStatement stmt, OrderInfo value) {
				if (value.getOrderId() == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.getOrderId());
				}
				if (value.getProdId() == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.getProdId());
				}
				if (value.getStatus() == null) {
					stmt.bindNull(3);
				} else {
					stmt.bindLong(3, value.getStatus());
				}
				if (value.getPayContent() == null) {
					stmt.bindNull(4);
				} else {
					stmt.bindString(4, value.getPayContent());
				}
				stmt.bindLong(5, value.getHasGuide() ? 1 : 0);
				// orderId is bound a second time for the WHERE placeholder; both positions carry
				// the same value, so the row keeps the id it was found by.
				if (value.getOrderId() == null) {
					stmt.bindNull(6);
				} else {
					stmt.bindString(6, value.getOrderId());
				}
			}

			@Override
			public String createQuery() {
				// OR ABORT makes a constraint violation stop the statement with an exception; the
				// calling update then never reaches setTransactionSuccessful, so the transaction
				// rolls back.
				return "UPDATE OR ABORT `order_info` SET `orderId` = ?,`prodId` = ?,`status` = ?,`payContent` = ?,`hasGuide` = ? WHERE `orderId` = ?";
			}
		};
		// Shared statements are compiled once and borrowed through acquire/release, so each method
		// below must release its statement after use to let later calls reuse it.
		this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				String query = "DELETE FROM order_info";
				return query;
			}
		};
		this.__preparedStmtOfDelete = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				String query = "DELETE FROM order_info WHERE orderId = ?";
				return query;
			}
		};
	}

	private final EntityInsertionAdapter __insertionAdapterOfOrderInfo;
	private final EntityDeletionOrUpdateAdapter __deletionAdapterOfOrderInfo;
	private final EntityDeletionOrUpdateAdapter __updateAdapterOfOrderInfo;
	private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
	private final SharedSQLiteStatement __preparedStmtOfDelete;

	/**
	 * Delegates to the interface's bulk insert logic and commits only if it completes, so a
	 * failure part way leaves none of the given orders written.
	 */
	@Override
	public void insert(OrderInfo... infos) {
		__db.beginTransaction();
		try {
			OrderInfoDao.DefaultImpls.insert(this, infos);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	/**
	 * Wraps the interface's insert-or-update logic in one transaction so its steps commit or roll
	 * back together.
	 */
	@Override
	public void insertOrUpdate(OrderInfo info) {
		__db.beginTransaction();
		try {
			OrderInfoDao.DefaultImpls.insertOrUpdate(this, info);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	/**
	 * Inserts a single order through the insertion adapter, replacing any conflicting row, inside
	 * its own transaction.
	 */
	@Override
	public void insert(final OrderInfo info) {
		__db.beginTransaction();
		try {
			__insertionAdapterOfOrderInfo.insert(info);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	/**
	 * Each element triggers one DELETE by orderId; elements matching no row are skipped without
	 * error.
	 */
	@Override
	public void delete(OrderInfo... info) {
		__db.beginTransaction();
		try {
			__deletionAdapterOfOrderInfo.handleMultiple(info);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	/**
	 * Each element is updated separately by its orderId; an element with no stored row changes
	 * nothing, so this never adds missing orders.
	 */
	@Override
	public void update(OrderInfo... info) {
		__db.beginTransaction();
		try {
			__updateAdapterOfOrderInfo.handleMultiple(info);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void deleteAll() {
		// Acquired before the transaction and released after it ends, in finally, so the shared
		// statement is returned even when the delete throws.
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

	@Override
	public void delete(String orderId) {
		SupportSQLiteStatement stmt = __preparedStmtOfDelete.acquire();
		__db.beginTransaction();
		try {
			int _argIndex = 1;
			if (orderId == null) {
				stmt.bindNull(_argIndex);
			} else {
				stmt.bindString(_argIndex, orderId);
			}
			stmt.executeUpdateDelete();
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
			__preparedStmtOfDelete.release(stmt);
		}
	}

	@Override
	public LiveData<List<OrderInfo>> getOrderInfo() {
		final String _sql = "SELECT * FROM order_info ORDER BY orderId ASC";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		return new android.arch.lifecycle.ComputableLiveData<List<OrderInfo>>() {
			private InvalidationTracker.Observer _observer;

			@Override
			protected List<OrderInfo> compute() {
				// The observer is created on the first compute only and registered weakly, so it
				// is added once and the tracker does not keep this LiveData from being collected.
				if (_observer == null) {
					_observer = new InvalidationTracker.Observer("order_info") {
						@Override
						public void onInvalidated(@NonNull Set<String> tables) {
							// invalidate() causes compute() to run again and publish the new list.
							invalidate();
						}
					};
					__db.getInvalidationTracker().addWeakObserver(_observer);
				}
				final Cursor _cursor = __db.query(_statement);
				try {
					final int _cursorIndexOfOrderId = _cursor.getColumnIndexOrThrow("orderId");
					final int _cursorIndexOfProdId = _cursor.getColumnIndexOrThrow("prodId");
					final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
					final int _cursorIndexOfPayContent = _cursor.getColumnIndexOrThrow("payContent");
					final int _cursorIndexOfHasGuide = _cursor.getColumnIndexOrThrow("hasGuide");
					final List<OrderInfo> _result = new ArrayList<OrderInfo>(_cursor.getCount());
					while (_cursor.moveToNext()) {
						final OrderInfo _item;
						final String _tmpOrderId;
						_tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
						final String _tmpProdId;
						_tmpProdId = _cursor.getString(_cursorIndexOfProdId);
						final Integer _tmpStatus;
						// isNull is checked first so a NULL status reads back as null rather than
						// as a number, keeping a missing status distinct from a status of 0.
						if (_cursor.isNull(_cursorIndexOfStatus)) {
							_tmpStatus = null;
						} else {
							_tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
						}
						final String _tmpPayContent;
						_tmpPayContent = _cursor.getString(_cursorIndexOfPayContent);
						final boolean _tmpHasGuide;
						// Any non-zero stored value reads as true; 0 reads as false.
						_tmpHasGuide = _cursor.getInt(_cursorIndexOfHasGuide) != 0;
						_item = new OrderInfo(_tmpOrderId, _tmpProdId, _tmpStatus, _tmpPayContent, _tmpHasGuide);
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
	public List<OrderInfo> getOrderInfoSync() {
		final String _sql = "SELECT * FROM order_info ORDER BY orderId ASC";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		final Cursor _cursor = __db.query(_statement);
		try {
			final int _cursorIndexOfOrderId = _cursor.getColumnIndexOrThrow("orderId");
			final int _cursorIndexOfProdId = _cursor.getColumnIndexOrThrow("prodId");
			final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
			final int _cursorIndexOfPayContent = _cursor.getColumnIndexOrThrow("payContent");
			final int _cursorIndexOfHasGuide = _cursor.getColumnIndexOrThrow("hasGuide");
			final List<OrderInfo> _result = new ArrayList<OrderInfo>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final OrderInfo _item;
				final String _tmpOrderId;
				_tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
				final String _tmpProdId;
				_tmpProdId = _cursor.getString(_cursorIndexOfProdId);
				final Integer _tmpStatus;
				if (_cursor.isNull(_cursorIndexOfStatus)) {
					_tmpStatus = null;
				} else {
					_tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
				}
				final String _tmpPayContent;
				_tmpPayContent = _cursor.getString(_cursorIndexOfPayContent);
				final boolean _tmpHasGuide;
				_tmpHasGuide = _cursor.getInt(_cursorIndexOfHasGuide) != 0;
				_item = new OrderInfo(_tmpOrderId, _tmpProdId, _tmpStatus, _tmpPayContent, _tmpHasGuide);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			// Released right after the cursor closes, since nothing else reuses this statement.
			_statement.release();
		}
	}

	@Override
	public OrderInfo getOrderInfo(String orderId) {
		final String _sql = "SELECT * FROM order_info WHERE orderId = ?";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		if (orderId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, orderId);
		}
		final Cursor _cursor = __db.query(_statement);
		try {
			final int _cursorIndexOfOrderId = _cursor.getColumnIndexOrThrow("orderId");
			final int _cursorIndexOfProdId = _cursor.getColumnIndexOrThrow("prodId");
			final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
			final int _cursorIndexOfPayContent = _cursor.getColumnIndexOrThrow("payContent");
			final int _cursorIndexOfHasGuide = _cursor.getColumnIndexOrThrow("hasGuide");
			final OrderInfo _result;
			// Only the first row of the result is read; when there is none the result is null
			// rather than an exception.
			if (_cursor.moveToFirst()) {
				final String _tmpOrderId;
				_tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
				final String _tmpProdId;
				_tmpProdId = _cursor.getString(_cursorIndexOfProdId);
				final Integer _tmpStatus;
				if (_cursor.isNull(_cursorIndexOfStatus)) {
					_tmpStatus = null;
				} else {
					_tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
				}
				final String _tmpPayContent;
				_tmpPayContent = _cursor.getString(_cursorIndexOfPayContent);
				final boolean _tmpHasGuide;
				_tmpHasGuide = _cursor.getInt(_cursorIndexOfHasGuide) != 0;
				_result = new OrderInfo(_tmpOrderId, _tmpProdId, _tmpStatus, _tmpPayContent, _tmpHasGuide);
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
