/*
 * Implements the database. On first open it creates the three tables plus a master row holding the
 * schema identity hash, and on every open it checks that each table's live columns match the
 * expected layout. Room calls createOpenDelegate and createInvalidationTracker during setup, and
 * onOpen then starts change tracking, so DAO Flows re-query after writes to properties, favorites
 * or callback_requests. DAOs are built lazily, once each, and all share this database.
 */
package com.example.data

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

@Suppress("ClassName", "RemoveRedundantQualifierName", "UNCHECKED_CAST")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Lazy builds each DAO on the first accessor call and reuses it afterwards; the DAO receives
   * this database to run its queries.
   */
  private val _propertyDao: Lazy<PropertyDao> = lazy {
    PropertyDao_Impl(this)
  }

  private val _favoriteDao: Lazy<FavoriteDao> = lazy {
    FavoriteDao_Impl(this)
  }

  private val _callbackDao: Lazy<CallbackDao> = lazy {
    CallbackDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 1 must equal the @Database version, and the first hash is the same value that
    // createAllTables writes to room_master_table.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "ec6060f3f15c3d78943db0d90bceffd0", "a61a327c2e4fed845b219490cbea4602") {
      // Room calls this for a fresh database; IF NOT EXISTS makes a table that already exists a
      // no-op rather than an error.
      public override fun createAllTables(connection: SQLiteConnection) {
        // price, size and beds are stored twice, as display TEXT and as INTEGER columns; id is a
        // caller-supplied key with no AUTOINCREMENT, so inserting a duplicate id conflicts.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `properties` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `location` TEXT NOT NULL, `type` TEXT NOT NULL, `price` TEXT NOT NULL, `priceNumeric` INTEGER NOT NULL, `size` TEXT NOT NULL, `sizeNumeric` INTEGER NOT NULL, `beds` TEXT NOT NULL, `bedsNumeric` INTEGER NOT NULL, `imageUrl` TEXT NOT NULL, `description` TEXT NOT NULL, `community` TEXT NOT NULL, `askingPricePerSqft` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // Keyed by propertyId, so a property can be a favorite at most once; with no foreign key
        // to properties, a favorite row can outlive its property.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`propertyId` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`propertyId`))")
        // callback_requests takes ids from AUTOINCREMENT, and propertyId and propertyName are its
        // only nullable columns, so a request need not refer to a property.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `callback_requests` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `phone` TEXT NOT NULL, `email` TEXT NOT NULL, `propertyId` INTEGER, `propertyName` TEXT, `message` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `status` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The fixed row id keeps a single row, and OR REPLACE overwrites it instead of adding a
        // second one.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ec6060f3f15c3d78943db0d90bceffd0')")
      }

      // Drops only the three entity tables and leaves room_master_table, which createAllTables
      // later overwrites.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `properties`")
        connection.execSQL("DROP TABLE IF EXISTS `favorites`")
        connection.execSQL("DROP TABLE IF EXISTS `callback_requests`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts invalidation tracking on this connection so that writes to the tracked tables
        // notify observers such as Flow queries.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Clears any FTS content-sync triggers before migration steps run.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks properties, then favorites, then callback_requests, and returns at the first
      // mismatch, so the message names only that table; success requires all three to match.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsProperties: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The arguments are name, SQL type, notNull, primary-key position (1 for the key column, 0
        // otherwise) and default value (none).
        _columnsProperties.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProperties.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProperties.put("location", TableInfo.Column("location", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProperties.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProperties.put("price", TableInfo.Column("price", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProperties.put("priceNumeric", TableInfo.Column("priceNumeric", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProperties.put("size", TableInfo.Column("size", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProperties.put("sizeNumeric", TableInfo.Column("sizeNumeric", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProperties.put("beds", TableInfo.Column("beds", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProperties.put("bedsNumeric", TableInfo.Column("bedsNumeric", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProperties.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProperties.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProperties.put("community", TableInfo.Column("community", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProperties.put("askingPricePerSqft", TableInfo.Column("askingPricePerSqft", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // No foreign keys or indices are expected, so any present in the file make the comparison
        // fail.
        val _foreignKeysProperties: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesProperties: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoProperties: TableInfo = TableInfo("properties", _columnsProperties, _foreignKeysProperties, _indicesProperties)
        // Reads the actual table layout from SQLite through the open connection.
        val _existingProperties: TableInfo = TableInfo.read(connection, "properties")
        if (!_infoProperties.equals(_existingProperties)) {
          // The message gives the table and entity class, followed by the expected and found
          // descriptions, so the difference can be read off.
          return RoomOpenDelegate.ValidationResult(false, """
              |properties(com.example.data.Property).
              | Expected:
              |""".trimMargin() + _infoProperties + """
              |
              | Found:
              |""".trimMargin() + _existingProperties)
        }
        // Same check for favorites: two non-null INTEGER columns, with propertyId as the key.
        val _columnsFavorites: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFavorites.put("propertyId", TableInfo.Column("propertyId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavorites.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFavorites: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFavorites: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFavorites: TableInfo = TableInfo("favorites", _columnsFavorites, _foreignKeysFavorites, _indicesFavorites)
        val _existingFavorites: TableInfo = TableInfo.read(connection, "favorites")
        if (!_infoFavorites.equals(_existingFavorites)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |favorites(com.example.data.FavoriteProperty).
              | Expected:
              |""".trimMargin() + _infoFavorites + """
              |
              | Found:
              |""".trimMargin() + _existingFavorites)
        }
        val _columnsCallbackRequests: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCallbackRequests.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCallbackRequests.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCallbackRequests.put("phone", TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCallbackRequests.put("email", TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // notNull is false here, matching the nullable columns in the CREATE statement; changing
        // nullability in only one of the two places fails validation.
        _columnsCallbackRequests.put("propertyId", TableInfo.Column("propertyId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCallbackRequests.put("propertyName", TableInfo.Column("propertyName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCallbackRequests.put("message", TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCallbackRequests.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCallbackRequests.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCallbackRequests: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCallbackRequests: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCallbackRequests: TableInfo = TableInfo("callback_requests", _columnsCallbackRequests, _foreignKeysCallbackRequests, _indicesCallbackRequests)
        val _existingCallbackRequests: TableInfo = TableInfo.read(connection, "callback_requests")
        if (!_infoCallbackRequests.equals(_existingCallbackRequests)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |callback_requests(com.example.data.CallbackRequest).
              | Expected:
              |""".trimMargin() + _infoCallbackRequests + """
              |
              | Found:
              |""".trimMargin() + _existingCallbackRequests)
        }
        // Reached only when all three tables matched.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    // There are no shadow or view tables, so observers can watch only these three table names.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "properties", "favorites", "callback_requests")
  }

  public override fun clearAllTables() {
    // Deletes the rows of all three tables; false states that there are no foreign keys to handle
    // while clearing.
    super.performClear(false, "properties", "favorites", "callback_requests")
  }

  /**
   * Maps each DAO to the converters it declares, so the builder can check that they were supplied.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(PropertyDao::class, PropertyDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FavoriteDao::class, FavoriteDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CallbackDao::class, CallbackDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set because no automatic migrations are declared, and createAutoMigrations
   * returns an empty list for the same reason.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the single, lazily built DAO for this database.
   */
  public override fun propertyDao(): PropertyDao = _propertyDao.value

  public override fun favoriteDao(): FavoriteDao = _favoriteDao.value

  public override fun callbackDao(): CallbackDao = _callbackDao.value
}
