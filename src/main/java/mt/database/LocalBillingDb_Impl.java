/*
 * Defines the on-disk schema for seven tables of billing-related data (SKU details, purchases,
 * orders, user, product and config rows) and hands out one lazily built DAO object per table
 * group. createOpenHelper wires a RoomOpenHelper delegate into the platform's SQLite open helper:
 * the delegate creates or drops the tables, turns on foreign key enforcement on every open, and
 * after a migration compares each table's real structure with the expected one, failing the open
 * on any mismatch. createInvalidationTracker names the same seven tables so writes to them reach
 * observers. clearAllTables empties every table in one transaction while keeping foreign key
 * checks from failing midway. The DAO accessors share this instance as their lock and each caches
 * its DAO in a volatile field.
 */
package mt.database;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.InvalidationTracker;
import android.os.Build;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import mt.database.dao.AugmentedSkuDetailsDao;
import mt.database.dao.AugmentedSkuDetailsDao_Impl;
import mt.database.dao.ConfigMapDao;
import mt.database.dao.ConfigMapDao_Impl;
import mt.database.dao.GpPurchaseDao;
import mt.database.dao.GpPurchaseDao_Impl;
import mt.database.dao.OrderInfoDao;
import mt.database.dao.OrderInfoDao_Impl;
import mt.database.dao.ProductInfoDao;
import mt.database.dao.ProductInfoDao_Impl;
import mt.database.dao.PurchaseDao;
import mt.database.dao.PurchaseDao_Impl;
import mt.database.dao.UserInfoDao;
import mt.database.dao.UserInfoDao_Impl;

/**
 * Concrete database class: every DAO it returns is built with this instance, and every table it
 * touches must appear consistently in createAllTables, dropAllTables, validateMigration, the
 * invalidation tracker and clearAllTables.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class LocalBillingDb_Impl extends LocalBillingDb {
  // Cached PurchaseDao, null until the first purchaseDao() call. It is volatile so that a thread
  // reading it outside the lock in the double-checked pattern sees a fully constructed object, not
  // a partly initialised one.
  private volatile PurchaseDao _purchaseDao;

  // Cached GpPurchaseDao, filled on the first gpPurchaseDao() call under the same locking rule.
  private volatile GpPurchaseDao _gpPurchaseDao;

  // Cached AugmentedSkuDetailsDao, filled on the first skuDetailsDao() call.
  private volatile AugmentedSkuDetailsDao _augmentedSkuDetailsDao;

  // Cached OrderInfoDao, filled on the first orderInfoDao() call.
  private volatile OrderInfoDao _orderInfoDao;

  // Cached UserInfoDao, filled on the first userInfoDao() call.
  private volatile UserInfoDao _userInfoDao;

  // Cached ProductInfoDao, filled on the first productInfoDao() call.
  private volatile ProductInfoDao _productInfoDao;

  // Cached ConfigMapDao, filled on the first configMapDao() call.
  private volatile ConfigMapDao _configMapDao;

  // Builds the open helper that manages the database file: a RoomOpenHelper holding the schema
  // logic is set as the callback of a SupportSQLiteOpenHelper configuration, and the factory taken
  // from the configuration turns that into the helper that is returned.
  @Override
  protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 13 passed to the delegate is the schema version RoomOpenHelper reports to SQLite, so a
    // file at another version goes through the upgrade path and then validateMigration. The two
    // hash strings at the end are compared with the identity hash stored in room_master_table when
    // the file is opened.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(13) {
      @Override
      public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // sku is the primary key here and is the column that order_info.prodId points at. IF NOT
        // EXISTS lets this statement run against a file that already has the table without
        // failing.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AugmentedSkuDetails` (`canPurchase` INTEGER NOT NULL, `consumables` INTEGER NOT NULL, `sku` TEXT NOT NULL, `type` TEXT, `price` TEXT, `currency` TEXT, `title` TEXT, `description` TEXT, `originalJson` TEXT, `payType` TEXT NOT NULL, `isDefault` INTEGER NOT NULL, `discount` TEXT, `expireDate` INTEGER, PRIMARY KEY(`sku`))");
        // GpPurchase is keyed by sku alone, so a second row with the same sku conflicts with the
        // first.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GpPurchase` (`sku` TEXT NOT NULL, `type` TEXT NOT NULL, `payed` INTEGER NOT NULL, PRIMARY KEY(`sku`))");
        // id uses AUTOINCREMENT, so SQLite assigns increasing ids and does not reuse the ids of
        // deleted rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `purchase_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `order_info` (`orderId` TEXT NOT NULL, `prodId` TEXT NOT NULL, `status` INTEGER, `payContent` TEXT, `hasGuide` INTEGER NOT NULL, PRIMARY KEY(`orderId`), FOREIGN KEY(`prodId`) REFERENCES `AugmentedSkuDetails`(`sku`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // user_info is keyed by hdid; the vip and expireDate columns allow null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_info` (`hdid` TEXT NOT NULL, `adid` TEXT, `vip` INTEGER, `expireDate` INTEGER, PRIMARY KEY(`hdid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `product_info` (`prodId` TEXT NOT NULL, `currency` TEXT, `amount` TEXT, PRIMARY KEY(`prodId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `config_map` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key`))");
        // room_master_table holds the schema identity hash and is not one of the app's data
        // tables, so dropAllTables and clearAllTables leave it alone.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with the fixed id 42 keeps exactly one row, so running createAllTables
        // again overwrites the stored hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"327fe9ee7cd26c0c7d0d938ae13a1381\")");
      }

      // Runs when the file is rebuilt instead of migrated; createAllTables follows it. Only the
      // seven data tables are dropped, so every row in them is lost.
      @Override
      public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `AugmentedSkuDetails`");
        _db.execSQL("DROP TABLE IF EXISTS `GpPurchase`");
        _db.execSQL("DROP TABLE IF EXISTS `purchase_table`");
        _db.execSQL("DROP TABLE IF EXISTS `order_info`");
        _db.execSQL("DROP TABLE IF EXISTS `user_info`");
        _db.execSQL("DROP TABLE IF EXISTS `product_info`");
        _db.execSQL("DROP TABLE IF EXISTS `config_map`");
      }

      // Runs only after createAllTables on a fresh file, not on later opens. It forwards the event
      // to every registered callback in the order they were added. mCallbacks is null when none
      // were registered, so the loop is skipped.
      @Override
      protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any create or migrate step. The order matters: the handle is
      // stored first so the database object can use it, then foreign keys are enabled, then the
      // invalidation tracker is set up. User callbacks run last, so they see foreign keys enforced
      // and change tracking active.
      @Override
      public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // SQLite turns foreign key enforcement off by default for each new connection. Without
        // this line the cascade and reference rules on order_info would be silently ignored.
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      // Called after migrations run. For each table it builds the expected TableInfo from
      // Column(name, type, notNull, primaryKeyPosition) entries and compares it with
      // TableInfo.read of the real file. The first table that differs throws, and the tables after
      // it are not checked. Any schema edit must be mirrored here or every upgraded install fails
      // to open.
      @Override
      protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // The map's initial capacity 13 matches the thirteen columns listed for this table.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsAugmentedSkuDetails = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(13);
        _columnsAugmentedSkuDetails.put("canPurchase", new android.arch.persistence.room.util.TableInfo.Column("canPurchase", "INTEGER", true, 0));
        _columnsAugmentedSkuDetails.put("consumables", new android.arch.persistence.room.util.TableInfo.Column("consumables", "INTEGER", true, 0));
        // Primary key position 1 marks sku as the first and only key column; every other column
        // uses 0.
        _columnsAugmentedSkuDetails.put("sku", new android.arch.persistence.room.util.TableInfo.Column("sku", "TEXT", true, 1));
        _columnsAugmentedSkuDetails.put("type", new android.arch.persistence.room.util.TableInfo.Column("type", "TEXT", false, 0));
        _columnsAugmentedSkuDetails.put("price", new android.arch.persistence.room.util.TableInfo.Column("price", "TEXT", false, 0));
        _columnsAugmentedSkuDetails.put("currency", new android.arch.persistence.room.util.TableInfo.Column("currency", "TEXT", false, 0));
        _columnsAugmentedSkuDetails.put("title", new android.arch.persistence.room.util.TableInfo.Column("title", "TEXT", false, 0));
        _columnsAugmentedSkuDetails.put("description", new android.arch.persistence.room.util.TableInfo.Column("description", "TEXT", false, 0));
        _columnsAugmentedSkuDetails.put("originalJson", new android.arch.persistence.room.util.TableInfo.Column("originalJson", "TEXT", false, 0));
        _columnsAugmentedSkuDetails.put("payType", new android.arch.persistence.room.util.TableInfo.Column("payType", "TEXT", true, 0));
        _columnsAugmentedSkuDetails.put("isDefault", new android.arch.persistence.room.util.TableInfo.Column("isDefault", "INTEGER", true, 0));
        _columnsAugmentedSkuDetails.put("discount", new android.arch.persistence.room.util.TableInfo.Column("discount", "TEXT", false, 0));
        _columnsAugmentedSkuDetails.put("expireDate", new android.arch.persistence.room.util.TableInfo.Column("expireDate", "INTEGER", false, 0));
        // Expected to be empty: the AugmentedSkuDetails table in the file must carry no foreign
        // keys of its own.
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysAugmentedSkuDetails = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesAugmentedSkuDetails = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoAugmentedSkuDetails = new android.arch.persistence.room.util.TableInfo("AugmentedSkuDetails", _columnsAugmentedSkuDetails, _foreignKeysAugmentedSkuDetails, _indicesAugmentedSkuDetails);
        final android.arch.persistence.room.util.TableInfo _existingAugmentedSkuDetails = android.arch.persistence.room.util.TableInfo.read(_db, "AugmentedSkuDetails");
        // On a mismatch, the exception text holds both the expected and the found structure, and
        // opening the database fails.
        if (! _infoAugmentedSkuDetails.equals(_existingAugmentedSkuDetails)) {
          throw new IllegalStateException("Migration didn't properly handle AugmentedSkuDetails(mt.database.entity.AugmentedSkuDetails).\n"
                  + " Expected:\n" + _infoAugmentedSkuDetails + "\n"
                  + " Found:\n" + _existingAugmentedSkuDetails);
        }
        // GpPurchase expects exactly three columns, all of them not null, with sku as the key.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsGpPurchase = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(3);
        _columnsGpPurchase.put("sku", new android.arch.persistence.room.util.TableInfo.Column("sku", "TEXT", true, 1));
        _columnsGpPurchase.put("type", new android.arch.persistence.room.util.TableInfo.Column("type", "TEXT", true, 0));
        _columnsGpPurchase.put("payed", new android.arch.persistence.room.util.TableInfo.Column("payed", "INTEGER", true, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysGpPurchase = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesGpPurchase = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoGpPurchase = new android.arch.persistence.room.util.TableInfo("GpPurchase", _columnsGpPurchase, _foreignKeysGpPurchase, _indicesGpPurchase);
        final android.arch.persistence.room.util.TableInfo _existingGpPurchase = android.arch.persistence.room.util.TableInfo.read(_db, "GpPurchase");
        if (! _infoGpPurchase.equals(_existingGpPurchase)) {
          throw new IllegalStateException("Migration didn't properly handle GpPurchase(mt.database.entity.GpPurchase).\n"
                  + " Expected:\n" + _infoGpPurchase + "\n"
                  + " Found:\n" + _existingGpPurchase);
        }
        // purchase_table expects id as its key and data as a required text column.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsPurchaseTable = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(2);
        _columnsPurchaseTable.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPurchaseTable.put("data", new android.arch.persistence.room.util.TableInfo.Column("data", "TEXT", true, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysPurchaseTable = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesPurchaseTable = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoPurchaseTable = new android.arch.persistence.room.util.TableInfo("purchase_table", _columnsPurchaseTable, _foreignKeysPurchaseTable, _indicesPurchaseTable);
        final android.arch.persistence.room.util.TableInfo _existingPurchaseTable = android.arch.persistence.room.util.TableInfo.read(_db, "purchase_table");
        if (! _infoPurchaseTable.equals(_existingPurchaseTable)) {
          throw new IllegalStateException("Migration didn't properly handle purchase_table(mt.database.entity.CachedPurchase).\n"
                  + " Expected:\n" + _infoPurchaseTable + "\n"
                  + " Found:\n" + _existingPurchaseTable);
        }
        // order_info expects orderId as its key, prodId and hasGuide not null, and status and
        // payContent nullable.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsOrderInfo = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(5);
        _columnsOrderInfo.put("orderId", new android.arch.persistence.room.util.TableInfo.Column("orderId", "TEXT", true, 1));
        _columnsOrderInfo.put("prodId", new android.arch.persistence.room.util.TableInfo.Column("prodId", "TEXT", true, 0));
        _columnsOrderInfo.put("status", new android.arch.persistence.room.util.TableInfo.Column("status", "INTEGER", false, 0));
        _columnsOrderInfo.put("payContent", new android.arch.persistence.room.util.TableInfo.Column("payContent", "TEXT", false, 0));
        _columnsOrderInfo.put("hasGuide", new android.arch.persistence.room.util.TableInfo.Column("hasGuide", "INTEGER", true, 0));
        // The one foreign key expected on order_info is described on the next line.
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysOrderInfo = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(1);
        // The arguments are the referenced table, the ON DELETE action ("CASCADE"), the ON UPDATE
        // action ("NO ACTION"), the local columns and the referenced columns. This matches the
        // order_info CREATE statement, so a migrated table that lost or changed the constraint
        // fails the check.
        _foreignKeysOrderInfo.add(new android.arch.persistence.room.util.TableInfo.ForeignKey("AugmentedSkuDetails", "CASCADE", "NO ACTION",Arrays.asList("prodId"),Arrays.asList("sku")));
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesOrderInfo = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoOrderInfo = new android.arch.persistence.room.util.TableInfo("order_info", _columnsOrderInfo, _foreignKeysOrderInfo, _indicesOrderInfo);
        final android.arch.persistence.room.util.TableInfo _existingOrderInfo = android.arch.persistence.room.util.TableInfo.read(_db, "order_info");
        if (! _infoOrderInfo.equals(_existingOrderInfo)) {
          throw new IllegalStateException("Migration didn't properly handle order_info(mt.database.entity.OrderInfo).\n"
                  + " Expected:\n" + _infoOrderInfo + "\n"
                  + " Found:\n" + _existingOrderInfo);
        }
        // user_info expects hdid as its key and the other three columns nullable.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsUserInfo = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(4);
        _columnsUserInfo.put("hdid", new android.arch.persistence.room.util.TableInfo.Column("hdid", "TEXT", true, 1));
        _columnsUserInfo.put("adid", new android.arch.persistence.room.util.TableInfo.Column("adid", "TEXT", false, 0));
        _columnsUserInfo.put("vip", new android.arch.persistence.room.util.TableInfo.Column("vip", "INTEGER", false, 0));
        _columnsUserInfo.put("expireDate", new android.arch.persistence.room.util.TableInfo.Column("expireDate", "INTEGER", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysUserInfo = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesUserInfo = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoUserInfo = new android.arch.persistence.room.util.TableInfo("user_info", _columnsUserInfo, _foreignKeysUserInfo, _indicesUserInfo);
        final android.arch.persistence.room.util.TableInfo _existingUserInfo = android.arch.persistence.room.util.TableInfo.read(_db, "user_info");
        if (! _infoUserInfo.equals(_existingUserInfo)) {
          throw new IllegalStateException("Migration didn't properly handle user_info(mt.database.entity.UserInfo).\n"
                  + " Expected:\n" + _infoUserInfo + "\n"
                  + " Found:\n" + _existingUserInfo);
        }
        // product_info expects prodId as its key, with currency and amount nullable text columns.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsProductInfo = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(3);
        _columnsProductInfo.put("prodId", new android.arch.persistence.room.util.TableInfo.Column("prodId", "TEXT", true, 1));
        _columnsProductInfo.put("currency", new android.arch.persistence.room.util.TableInfo.Column("currency", "TEXT", false, 0));
        _columnsProductInfo.put("amount", new android.arch.persistence.room.util.TableInfo.Column("amount", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysProductInfo = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesProductInfo = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoProductInfo = new android.arch.persistence.room.util.TableInfo("product_info", _columnsProductInfo, _foreignKeysProductInfo, _indicesProductInfo);
        final android.arch.persistence.room.util.TableInfo _existingProductInfo = android.arch.persistence.room.util.TableInfo.read(_db, "product_info");
        if (! _infoProductInfo.equals(_existingProductInfo)) {
          throw new IllegalStateException("Migration didn't properly handle product_info(mt.database.entity.ProductInfo).\n"
                  + " Expected:\n" + _infoProductInfo + "\n"
                  + " Found:\n" + _existingProductInfo);
        }
        // config_map expects key as its key and value as required, so both columns must be not
        // null in the migrated table.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsConfigMap = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(2);
        _columnsConfigMap.put("key", new android.arch.persistence.room.util.TableInfo.Column("key", "TEXT", true, 1));
        _columnsConfigMap.put("value", new android.arch.persistence.room.util.TableInfo.Column("value", "TEXT", true, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysConfigMap = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesConfigMap = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoConfigMap = new android.arch.persistence.room.util.TableInfo("config_map", _columnsConfigMap, _foreignKeysConfigMap, _indicesConfigMap);
        final android.arch.persistence.room.util.TableInfo _existingConfigMap = android.arch.persistence.room.util.TableInfo.read(_db, "config_map");
        if (! _infoConfigMap.equals(_existingConfigMap)) {
          throw new IllegalStateException("Migration didn't properly handle config_map(mt.database.entity.ConfigMap).\n"
                  + " Expected:\n" + _infoConfigMap + "\n"
                  + " Found:\n" + _existingConfigMap);
        }
      }
    }, "327fe9ee7cd26c0c7d0d938ae13a1381", "7e0bb2a48a34c2cc4222f9e996335301");
    // The configuration carries the application context, the file name from the database
    // configuration, and the RoomOpenHelper as the callback. With a null name, the platform helper
    // opens an in-memory database.
    final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configuration decides which factory is used, so the concrete helper type is not fixed
    // here.
    final android.arch.persistence.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists the tables whose writes are reported to observers. A table left out of this list would
  // change without notifying anyone who watches it.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "AugmentedSkuDetails","GpPurchase","purchase_table","order_info","user_info","product_info","config_map");
  }

  // Deletes every row from the seven data tables but keeps their structure. assertNotMainThread
  // throws when this is called on the main thread, unless the database was built to allow
  // main-thread queries.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final android.arch.persistence.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // With checks deferred until commit, the DELETE order does not matter: by commit time
        // every table is empty, so no reference is left dangling.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Deleting AugmentedSkuDetails first also cascades into order_info while enforcement is on;
      // the later DELETE on order_info then finds nothing left.
      _db.execSQL("DELETE FROM `AugmentedSkuDetails`");
      _db.execSQL("DELETE FROM `GpPurchase`");
      _db.execSQL("DELETE FROM `purchase_table`");
      _db.execSQL("DELETE FROM `order_info`");
      _db.execSQL("DELETE FROM `user_info`");
      _db.execSQL("DELETE FROM `product_info`");
      _db.execSQL("DELETE FROM `config_map`");
      // This is reached only if all seven DELETEs succeed. An exception skips it, so
      // endTransaction rolls back and no table is left half cleared.
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a DELETE throws, so the transaction never stays open. On old API levels
      // enforcement is switched back on afterwards.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full WAL checkpoint writes the deleted pages back into the main file. The returned
      // cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when a caller had a transaction
      // open around this call. Without VACUUM the file keeps its size.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked lazy creation. The unlocked read returns quickly once the DAO exists. The
  // second check inside synchronized(this) stops two threads from each building a
  // PurchaseDao_Impl. Every call then returns the same instance for the life of this database
  // object.
  @Override
  public PurchaseDao purchaseDao() {
    if (_purchaseDao != null) {
      return _purchaseDao;
    } else {
      synchronized(this) {
        if(_purchaseDao == null) {
          _purchaseDao = new PurchaseDao_Impl(this);
        }
        return _purchaseDao;
      }
    }
  }

  // Same pattern as purchaseDao(), building GpPurchaseDao_Impl once and sharing the this monitor
  // with the other accessors.
  @Override
  public GpPurchaseDao gpPurchaseDao() {
    if (_gpPurchaseDao != null) {
      return _gpPurchaseDao;
    } else {
      synchronized(this) {
        if(_gpPurchaseDao == null) {
          _gpPurchaseDao = new GpPurchaseDao_Impl(this);
        }
        return _gpPurchaseDao;
      }
    }
  }

  // Returns the AugmentedSkuDetails DAO under the name skuDetailsDao, caching it in
  // _augmentedSkuDetailsDao with the same locking.
  @Override
  public AugmentedSkuDetailsDao skuDetailsDao() {
    if (_augmentedSkuDetailsDao != null) {
      return _augmentedSkuDetailsDao;
    } else {
      synchronized(this) {
        if(_augmentedSkuDetailsDao == null) {
          _augmentedSkuDetailsDao = new AugmentedSkuDetailsDao_Impl(this);
        }
        return _augmentedSkuDetailsDao;
      }
    }
  }

  // Builds OrderInfoDao_Impl once. Its writes run with foreign keys on, so order rows need an
  // existing sku.
  @Override
  public OrderInfoDao orderInfoDao() {
    if (_orderInfoDao != null) {
      return _orderInfoDao;
    } else {
      synchronized(this) {
        if(_orderInfoDao == null) {
          _orderInfoDao = new OrderInfoDao_Impl(this);
        }
        return _orderInfoDao;
      }
    }
  }

  // Builds UserInfoDao_Impl once under the shared lock and returns the cached copy afterwards.
  @Override
  public UserInfoDao userInfoDao() {
    if (_userInfoDao != null) {
      return _userInfoDao;
    } else {
      synchronized(this) {
        if(_userInfoDao == null) {
          _userInfoDao = new UserInfoDao_Impl(this);
        }
        return _userInfoDao;
      }
    }
  }

  // Builds ProductInfoDao_Impl once under the shared lock and returns the cached copy afterwards.
  @Override
  public ProductInfoDao productInfoDao() {
    if (_productInfoDao != null) {
      return _productInfoDao;
    } else {
      synchronized(this) {
        if(_productInfoDao == null) {
          _productInfoDao = new ProductInfoDao_Impl(this);
        }
        return _productInfoDao;
      }
    }
  }

  // Builds ConfigMapDao_Impl once. Like the other accessors, it holds the this monitor only while
  // the field is still null.
  @Override
  public ConfigMapDao configMapDao() {
    if (_configMapDao != null) {
      return _configMapDao;
    } else {
      synchronized(this) {
        if(_configMapDao == null) {
          _configMapDao = new ConfigMapDao_Impl(this);
        }
        return _configMapDao;
      }
    }
  }
}
