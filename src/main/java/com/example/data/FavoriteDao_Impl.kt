/*
 * Keeps the favourites table, one row per property id, through Room's connection APIs. Inserts and
 * deletes run as suspending writes on a connection from __db. getFavoritePropertyIds returns a
 * Flow whose query reruns whenever favorites changes, so toggling a favourite pushes a fresh id
 * list to collectors.
 */
package com.example.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(
    "CAST_NEVER_SUCCEEDS",
    "UNCHECKED_CAST",
    "ktlint:standard:max-line-length",
    "ktlint:standard:property-naming",
)
/**
 * Implements FavoriteDao against the favorites table. Each method runs its SQL on a connection
 * obtained through __db.
 */
class FavoriteDao_Impl(
    __db: RoomDatabase,
) : FavoriteDao {
    private val __db: RoomDatabase

    /**
     * Because propertyId is the primary key, OR REPLACE makes a repeated favourite overwrite its
     * row with the new timestamp instead of failing or adding a duplicate.
     */
    private val __insertAdapterOfFavoriteProperty: EntityInsertAdapter<FavoriteProperty> = object : EntityInsertAdapter<FavoriteProperty>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `favorites` (`propertyId`,`timestamp`) VALUES (?,?)"

        protected override fun bind(
            statement: SQLiteStatement,
            entity: FavoriteProperty,
        ) {
            statement.bindLong(1, entity.propertyId.toLong())
            statement.bindLong(2, entity.timestamp)
        }
    }

    init {
        this.__db = __db
    }

    override suspend fun insertFavorite(favorite: FavoriteProperty): Unit =
        performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfFavoriteProperty.insert(_connection, favorite)
        }

    override fun getFavoritePropertyIds(): Flow<List<Int>> {
        val _sql: String = "SELECT propertyId FROM favorites"
        // No ORDER BY is given, so the ids come back in whatever order SQLite returns them.
        return createFlow(__db, false, arrayOf("favorites")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _result: MutableList<Int> = mutableListOf()
                while (_stmt.step()) {
                    // Only propertyId is selected, so it is always column 0.
                    _result.add(_stmt.getLong(0).toInt())
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Deleting an id that is not a favourite changes nothing and raises no error.
     */
    override suspend fun deleteFavorite(propertyId: Int) {
        val _sql: String = "DELETE FROM favorites WHERE propertyId = ?"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, propertyId.toLong())
                _stmt.step()
                Unit
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
