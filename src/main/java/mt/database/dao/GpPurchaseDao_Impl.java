/*
 * Stores and reads GpPurchase rows (sku, type, payed) in the GpPurchase table through a
 * RoomDatabase. The constructor builds one insertion adapter, one deletion adapter keyed by sku,
 * and three shared statements. Each write method reuses one of these inside its own transaction,
 * so a failure rolls back the whole call. Reads come in two forms: LiveData queries that re-run
 * whenever the GpPurchase table is invalidated, and synchronous queries that run once on the
 * calling thread and release their statement right away. The boolean payed is stored as 1 or 0 and
 * read back as true for any non-zero value.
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

import mt.database.entity.GpPurchase;

public class GpPurchaseDao_Impl implements GpPurchaseDao {

	/**
	 * The database that every adapter and query runs against; each write below begins and ends its
	 * transaction here.
	 */
	private final RoomDatabase __db;

	public GpPurchaseDao_Impl(RoomDatabase database) {
		this.__db = database;
		// Binds a GpPurchase to the three placeholders in column order sku, type, payed; a null
		// string becomes SQL NULL rather than throwing.
		this.__insertionAdapterOfGpPurchase = new EntityInsertionAdapter<GpPurchase>(database) {
			@Override
			public void bind(SupportSQLiteStatement stmt,
							 GpPurchase value) {
				if (value.getSku() == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.getSku());
				}
				if (value.getType() == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.getType());
				}
				// payed is stored as an integer, 1 for true and 0 for false, which the readers
				// below turn back into a boolean with != 0.
				stmt.bindLong(3, value.getPayed() ? 1 : 0);
			}

			@Override
			public String createQuery() {
				// OR REPLACE makes an insert whose row conflicts on a unique key overwrite that
				// row instead of failing, so inserting an existing purchase replaces all three of
				// its columns.
				return "INSERT OR REPLACE INTO `GpPurchase`(`sku`,`type`,`payed`) VALUES (?,?,?)";
			}
		};
		// Deletes by sku alone; the other fields of the passed object play no part, so an object
		// whose type or payed differ from the stored row still removes it.
		this.__deletionAdapterOfGpPurchase = new EntityDeletionOrUpdateAdapter<GpPurchase>(database) {
			@Override
			public void bind(SupportSQLiteStatement stmt,
							 GpPurchase value) {
				if (value.getSku() == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.getSku());
				}
			}

			@Override
			public String createQuery() {
				return "DELETE FROM `GpPurchase` WHERE `sku` = ?";
			}
		};
		// Shared statements are compiled once and handed out through acquire/release, so each use
		// below releases its statement in a finally block to allow the next caller to reuse it.
		this.__preparedStmtOfUpdate = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				String query = "UPDATE GpPurchase SET payed = ? WHERE sku = ?";
				return query;
			}
		};
		this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				String query = "DELETE FROM GpPurchase";
				return query;
			}
		};
		this.__preparedStmtOfDelete = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				String query = "DELETE FROM GpPurchase WHERE sku = ?";
				return query;
			}
		};
	}

	private final EntityInsertionAdapter __insertionAdapterOfGpPurchase;
	private final EntityDeletionOrUpdateAdapter __deletionAdapterOfGpPurchase;
	private final SharedSQLiteStatement __preparedStmtOfUpdate;
	private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
	private final SharedSQLiteStatement __preparedStmtOfDelete;

	/**
	 * Wraps the interface's bulk insert logic in one transaction, so either all given purchases
	 * are written or, if one throws, none are.
	 */
	@Override
	public void insert(GpPurchase... prods) {
		__db.beginTransaction();
		try {
			GpPurchaseDao.DefaultImpls.insert(this, prods);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	/**
	 * Runs the interface's insert-or-update logic inside a single transaction, so any
	 * read-then-write steps it performs commit together.
	 */
	@Override
	public void insertOrUpdate(GpPurchase prod) {
		__db.beginTransaction();
		try {
			GpPurchaseDao.DefaultImpls.insertOrUpdate(this, prod);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void insert(final GpPurchase prod) {
		__db.beginTransaction();
		try {
			__insertionAdapterOfGpPurchase.insert(prod);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	/**
	 * handleMultiple runs the DELETE once per element; an element whose sku matches no row deletes
	 * nothing and raises no error.
	 */
	@Override
	public void delete(GpPurchase... prod) {
		__db.beginTransaction();
		try {
			__deletionAdapterOfGpPurchase.handleMultiple(prod);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void update(String sku, boolean payed) {
		// The statement is acquired before the transaction begins and released only after it ends,
		// in finally, so it is returned even if execution throws.
		SupportSQLiteStatement stmt = __preparedStmtOfUpdate.acquire();
		__db.beginTransaction();
		try {
			int _argIndex = 1;
			// Bind order must follow the SQL text: payed fills the placeholder in SET and sku the
			// one in WHERE; for example update("gold", true) binds 1 at index 1 and "gold" at
			// index 2.
			stmt.bindLong(_argIndex, payed ? 1 : 0);
			_argIndex = 2;
			// A null sku binds SQL NULL, and since "sku = NULL" is never true in SQL, no row is
			// updated.
			if (sku == null) {
				stmt.bindNull(_argIndex);
			} else {
				stmt.bindString(_argIndex, sku);
			}
			stmt.executeUpdateDelete();
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
			__preparedStmtOfUpdate.release(stmt);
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

	@Override
	public void delete(String sku) {
		SupportSQLiteStatement stmt = __preparedStmtOfDelete.acquire();
		__db.beginTransaction();
		try {
			int _argIndex = 1;
			if (sku == null) {
				stmt.bindNull(_argIndex);
			} else {
				stmt.bindString(_argIndex, sku);
			}
			stmt.executeUpdateDelete();
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
			__preparedStmtOfDelete.release(stmt);
		}
	}

	@Override
	public LiveData<List<GpPurchase>> getSubPurchases() {
		final String _sql = "SELECT * FROM GpPurchase WHERE type = 'subs'";
		// The filter value is written into the SQL text itself, so the query takes no bind
		// arguments, hence the count of 0.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		return new android.arch.lifecycle.ComputableLiveData<List<GpPurchase>>() {
			// Created lazily on the first compute and kept in this field, so registration with the
			// tracker happens only once per LiveData instance.
			private InvalidationTracker.Observer _observer;

			@Override
			protected List<GpPurchase> compute() {
				if (_observer == null) {
					_observer = new InvalidationTracker.Observer("GpPurchase") {
						@Override
						public void onInvalidated(@NonNull Set<String> tables) {
							// invalidate() makes compute() run again, which re-queries the table
							// and publishes a fresh list.
							invalidate();
						}
					};
					// Weak registration means the tracker does not keep this LiveData alive; once
					// nothing else refers to it, the observer can be collected with it.
					__db.getInvalidationTracker().addWeakObserver(_observer);
				}
				final Cursor _cursor = __db.query(_statement);
				try {
					final int _cursorIndexOfSku = _cursor.getColumnIndexOrThrow("sku");
					final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
					final int _cursorIndexOfPayed = _cursor.getColumnIndexOrThrow("payed");
					// Column indexes are looked up once per query rather than once per row;
					// getColumnIndexOrThrow fails fast if the result lacks a column.
					final List<GpPurchase> _result = new ArrayList<GpPurchase>(_cursor.getCount());
					while (_cursor.moveToNext()) {
						final GpPurchase _item;
						final String _tmpSku;
						_tmpSku = _cursor.getString(_cursorIndexOfSku);
						final String _tmpType;
						_tmpType = _cursor.getString(_cursorIndexOfType);
						final boolean _tmpPayed;
						// Any non-zero stored value reads as true, so a row holding 1 gives payed
						// == true and 0 gives false.
						_tmpPayed = _cursor.getInt(_cursorIndexOfPayed) != 0;
						_item = new GpPurchase(_tmpSku, _tmpType, _tmpPayed);
						_result.add(_item);
					}
					return _result;
				} finally {
					// Closing the cursor in finally frees it on every path, including when a row
					// fails to map.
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
	public LiveData<List<GpPurchase>> getInappPurchases() {
		final String _sql = "SELECT * FROM GpPurchase WHERE type = 'inapp'";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		return new android.arch.lifecycle.ComputableLiveData<List<GpPurchase>>() {
			private InvalidationTracker.Observer _observer;

			@Override
			protected List<GpPurchase> compute() {
				if (_observer == null) {
					_observer = new InvalidationTracker.Observer("GpPurchase") {
						@Override
						public void onInvalidated(@NonNull Set<String> tables) {
							invalidate();
						}
					};
					__db.getInvalidationTracker().addWeakObserver(_observer);
				}
				final Cursor _cursor = __db.query(_statement);
				try {
					final int _cursorIndexOfSku = _cursor.getColumnIndexOrThrow("sku");
					final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
					final int _cursorIndexOfPayed = _cursor.getColumnIndexOrThrow("payed");
					final List<GpPurchase> _result = new ArrayList<GpPurchase>(_cursor.getCount());
					while (_cursor.moveToNext()) {
						final GpPurchase _item;
						final String _tmpSku;
						_tmpSku = _cursor.getString(_cursorIndexOfSku);
						final String _tmpType;
						_tmpType = _cursor.getString(_cursorIndexOfType);
						final boolean _tmpPayed;
						_tmpPayed = _cursor.getInt(_cursorIndexOfPayed) != 0;
						_item = new GpPurchase(_tmpSku, _tmpType, _tmpPayed);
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
	public LiveData<List<GpPurchase>> getPurchases() {
		final String _sql = "SELECT * FROM GpPurchase";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		return new android.arch.lifecycle.ComputableLiveData<List<GpPurchase>>() {
			private InvalidationTracker.Observer _observer;

			@Override
			protected List<GpPurchase> compute() {
				if (_observer == null) {
					_observer = new InvalidationTracker.Observer("GpPurchase") {
						@Override
						public void onInvalidated(@NonNull Set<String> tables) {
							invalidate();
						}
					};
					__db.getInvalidationTracker().addWeakObserver(_observer);
				}
				final Cursor _cursor = __db.query(_statement);
				try {
					final int _cursorIndexOfSku = _cursor.getColumnIndexOrThrow("sku");
					final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
					final int _cursorIndexOfPayed = _cursor.getColumnIndexOrThrow("payed");
					final List<GpPurchase> _result = new ArrayList<GpPurchase>(_cursor.getCount());
					while (_cursor.moveToNext()) {
						final GpPurchase _item;
						final String _tmpSku;
						_tmpSku = _cursor.getString(_cursorIndexOfSku);
						final String _tmpType;
						_tmpType = _cursor.getString(_cursorIndexOfType);
						final boolean _tmpPayed;
						_tmpPayed = _cursor.getInt(_cursorIndexOfPayed) != 0;
						_item = new GpPurchase(_tmpSku, _tmpType, _tmpPayed);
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
	public List<GpPurchase> getPurchasesSync() {
		final String _sql = "SELECT * FROM GpPurchase";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		final Cursor _cursor = __db.query(_statement);
		try {
			final int _cursorIndexOfSku = _cursor.getColumnIndexOrThrow("sku");
			final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
			final int _cursorIndexOfPayed = _cursor.getColumnIndexOrThrow("payed");
			// The list is sized to the row count up front; an empty table yields an empty list,
			// never null.
			final List<GpPurchase> _result = new ArrayList<GpPurchase>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final GpPurchase _item;
				final String _tmpSku;
				_tmpSku = _cursor.getString(_cursorIndexOfSku);
				final String _tmpType;
				_tmpType = _cursor.getString(_cursorIndexOfType);
				final boolean _tmpPayed;
				_tmpPayed = _cursor.getInt(_cursorIndexOfPayed) != 0;
				_item = new GpPurchase(_tmpSku, _tmpType, _tmpPayed);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public GpPurchase getById(String sku) {
		final String _sql = "SELECT * FROM GpPurchase WHERE sku = ?";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		if (sku == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, sku);
		}
		final Cursor _cursor = __db.query(_statement);
		try {
			final int _cursorIndexOfSku = _cursor.getColumnIndexOrThrow("sku");
			final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
			final int _cursorIndexOfPayed = _cursor.getColumnIndexOrThrow("payed");
			final GpPurchase _result;
			// moveToFirst reads only the first row of the result; with no rows the method returns
			// null instead of throwing.
			if (_cursor.moveToFirst()) {
				final String _tmpSku;
				_tmpSku = _cursor.getString(_cursorIndexOfSku);
				final String _tmpType;
				_tmpType = _cursor.getString(_cursorIndexOfType);
				final boolean _tmpPayed;
				_tmpPayed = _cursor.getInt(_cursorIndexOfPayed) != 0;
				_result = new GpPurchase(_tmpSku, _tmpType, _tmpPayed);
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
