/*
 * Implements a DAO that declares no queries; it only keeps the RoomDatabase it is given.
 */
package mt.database.dao;

import android.arch.persistence.room.RoomDatabase;

public class AugmentedSkuDetailsDao_Impl implements AugmentedSkuDetailsDao {
  private final RoomDatabase __db;

  public AugmentedSkuDetailsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
