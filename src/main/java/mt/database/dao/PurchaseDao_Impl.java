/*
 * Implements the memberless PurchaseDao; it just holds the RoomDatabase passed in.
 */
package mt.database.dao;

import android.arch.persistence.room.RoomDatabase;

public class PurchaseDao_Impl implements PurchaseDao {
  private final RoomDatabase __db;

  public PurchaseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
