/*
 * Stores and reads `Property` rows in the SQLite table `properties` through a Room database.
 * Writes go through one insert adapter that binds each field to a fixed column position, inside a
 * write transaction. Reads prepare a statement, look up each column's index by name, copy every
 * row into a `Property` and always close the statement. The full listing is a `Flow` that re-runs
 * its query when the `properties` table changes, while single-row and count lookups are one-shot
 * suspending reads.
 */
package com.example.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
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
 * Implements `PropertyDao`; every query borrows a connection from the injected database and never
 * holds one between calls.
 */
class PropertyDao_Impl(
    __db: RoomDatabase,
) : PropertyDao {
    /**
     * Set once in `init`; each method passes it to Room's helpers, which supply connections and
     * track table changes.
     */
    private val __db: RoomDatabase

    /**
     * `INSERT OR REPLACE` makes SQLite delete any existing row that clashes on a unique or primary
     * key and then insert the new one, so re-inserting a property with an existing id overwrites
     * it instead of failing.
     */
    private val __insertAdapterOfProperty: EntityInsertAdapter<Property> = object : EntityInsertAdapter<Property>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `properties` (`id`,`title`,`location`,`type`,`price`,`priceNumeric`,`size`,`sizeNumeric`,`beds`,`bedsNumeric`,`imageUrl`,`description`,`community`,`askingPricePerSqft`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        // Placeholder positions are 1-based and must follow the column order in `createQuery`; for
        // example, `imageUrl` is the eleventh listed column, so it binds at 11. Integer fields are
        // widened with `toLong` because SQLite stores integers as 64-bit values.
        protected override fun bind(
            statement: SQLiteStatement,
            entity: Property,
        ) {
            statement.bindLong(1, entity.id.toLong())
            statement.bindText(2, entity.title)
            statement.bindText(3, entity.location)
            statement.bindText(4, entity.type)
            statement.bindText(5, entity.price)
            statement.bindLong(6, entity.priceNumeric.toLong())
            statement.bindText(7, entity.size)
            statement.bindLong(8, entity.sizeNumeric.toLong())
            statement.bindText(9, entity.beds)
            statement.bindLong(10, entity.bedsNumeric.toLong())
            statement.bindText(11, entity.imageUrl)
            statement.bindText(12, entity.description)
            statement.bindText(13, entity.community)
            statement.bindText(14, entity.askingPricePerSqft)
        }
    }

    init {
        this.__db = __db
    }

    /**
     * The arguments request a writable connection inside a transaction, so the whole list is
     * committed together and an exception partway through commits none of it; an empty list writes
     * nothing.
     */
    override suspend fun insertAll(properties: List<Property>): Unit =
        performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfProperty.insert(_connection, properties)
        }

    /**
     * The trailing table list tells Room which table to watch: any committed write to
     * `properties`, such as `insertAll`, makes the flow run the query again and emit a fresh list.
     */
    override fun getAllProperties(): Flow<List<Property>> {
        // Sorting by id keeps successive emissions in a stable order, so collectors can compare
        // lists position by position.
        val _sql: String = "SELECT * FROM properties ORDER BY id ASC"
        return createFlow(__db, false, arrayOf("properties")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            // The `finally` block closes the statement even when a column lookup or a row read
            // throws.
            try {
                // Column positions are resolved once per query run and reused for every row; a
                // missing column throws here before any row is read.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfLocation: Int = getColumnIndexOrThrow(_stmt, "location")
                val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
                val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
                val _columnIndexOfPriceNumeric: Int = getColumnIndexOrThrow(_stmt, "priceNumeric")
                val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
                val _columnIndexOfSizeNumeric: Int = getColumnIndexOrThrow(_stmt, "sizeNumeric")
                val _columnIndexOfBeds: Int = getColumnIndexOrThrow(_stmt, "beds")
                val _columnIndexOfBedsNumeric: Int = getColumnIndexOrThrow(_stmt, "bedsNumeric")
                val _columnIndexOfImageUrl: Int = getColumnIndexOrThrow(_stmt, "imageUrl")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfCommunity: Int = getColumnIndexOrThrow(_stmt, "community")
                val _columnIndexOfAskingPricePerSqft: Int = getColumnIndexOrThrow(_stmt, "askingPricePerSqft")
                val _result: MutableList<Property> = mutableListOf()
                // Each `step` moves to the next row and returns false after the last one, so an
                // empty table emits an empty list.
                while (_stmt.step()) {
                    val _item: Property
                    // `toInt` keeps only the low 32 bits of the stored 64-bit value, so ids are
                    // assumed to lie in `Int` range.
                    val _tmpId: Int = _stmt.getLong(_columnIndexOfId).toInt()
                    val _tmpTitle: String = _stmt.getText(_columnIndexOfTitle)
                    val _tmpLocation: String = _stmt.getText(_columnIndexOfLocation)
                    val _tmpType: String = _stmt.getText(_columnIndexOfType)
                    val _tmpPrice: String = _stmt.getText(_columnIndexOfPrice)
                    // Unlike the other numeric columns, `priceNumeric` is kept as a full `Long`
                    // with no narrowing.
                    val _tmpPriceNumeric: Long = _stmt.getLong(_columnIndexOfPriceNumeric)
                    val _tmpSize: String = _stmt.getText(_columnIndexOfSize)
                    val _tmpSizeNumeric: Int = _stmt.getLong(_columnIndexOfSizeNumeric).toInt()
                    val _tmpBeds: String = _stmt.getText(_columnIndexOfBeds)
                    val _tmpBedsNumeric: Int = _stmt.getLong(_columnIndexOfBedsNumeric).toInt()
                    val _tmpImageUrl: String = _stmt.getText(_columnIndexOfImageUrl)
                    val _tmpDescription: String = _stmt.getText(_columnIndexOfDescription)
                    val _tmpCommunity: String = _stmt.getText(_columnIndexOfCommunity)
                    val _tmpAskingPricePerSqft: String = _stmt.getText(_columnIndexOfAskingPricePerSqft)
                    _item =
                        Property(
                            id = _tmpId,
                            title = _tmpTitle,
                            location = _tmpLocation,
                            type = _tmpType,
                            price = _tmpPrice,
                            priceNumeric = _tmpPriceNumeric,
                            size = _tmpSize,
                            sizeNumeric = _tmpSizeNumeric,
                            beds = _tmpBeds,
                            bedsNumeric = _tmpBedsNumeric,
                            imageUrl = _tmpImageUrl,
                            description = _tmpDescription,
                            community = _tmpCommunity,
                            askingPricePerSqft = _tmpAskingPricePerSqft,
                        )
                    _result.add(_item)
                }
                // The finished list is the value this query run emits on the flow.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Runs as a read-only connection without a transaction, because a single SELECT needs no
     * atomic grouping.
     */
    override suspend fun getPropertyById(id: Int): Property? {
        // `LIMIT 1` lets SQLite stop after the first match, so at most one row is ever read below.
        val _sql: String = "SELECT * FROM properties WHERE id = ? LIMIT 1"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // Binds the id to the single `?` placeholder, which is at position 1.
                _stmt.bindLong(_argIndex, id.toLong())
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfLocation: Int = getColumnIndexOrThrow(_stmt, "location")
                val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
                val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
                val _columnIndexOfPriceNumeric: Int = getColumnIndexOrThrow(_stmt, "priceNumeric")
                val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
                val _columnIndexOfSizeNumeric: Int = getColumnIndexOrThrow(_stmt, "sizeNumeric")
                val _columnIndexOfBeds: Int = getColumnIndexOrThrow(_stmt, "beds")
                val _columnIndexOfBedsNumeric: Int = getColumnIndexOrThrow(_stmt, "bedsNumeric")
                val _columnIndexOfImageUrl: Int = getColumnIndexOrThrow(_stmt, "imageUrl")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfCommunity: Int = getColumnIndexOrThrow(_stmt, "community")
                val _columnIndexOfAskingPricePerSqft: Int = getColumnIndexOrThrow(_stmt, "askingPricePerSqft")
                val _result: Property?
                if (_stmt.step()) {
                    val _tmpId: Int = _stmt.getLong(_columnIndexOfId).toInt()
                    val _tmpTitle: String = _stmt.getText(_columnIndexOfTitle)
                    val _tmpLocation: String = _stmt.getText(_columnIndexOfLocation)
                    val _tmpType: String = _stmt.getText(_columnIndexOfType)
                    val _tmpPrice: String = _stmt.getText(_columnIndexOfPrice)
                    val _tmpPriceNumeric: Long = _stmt.getLong(_columnIndexOfPriceNumeric)
                    val _tmpSize: String = _stmt.getText(_columnIndexOfSize)
                    val _tmpSizeNumeric: Int = _stmt.getLong(_columnIndexOfSizeNumeric).toInt()
                    val _tmpBeds: String = _stmt.getText(_columnIndexOfBeds)
                    val _tmpBedsNumeric: Int = _stmt.getLong(_columnIndexOfBedsNumeric).toInt()
                    val _tmpImageUrl: String = _stmt.getText(_columnIndexOfImageUrl)
                    val _tmpDescription: String = _stmt.getText(_columnIndexOfDescription)
                    val _tmpCommunity: String = _stmt.getText(_columnIndexOfCommunity)
                    val _tmpAskingPricePerSqft: String = _stmt.getText(_columnIndexOfAskingPricePerSqft)
                    _result =
                        Property(
                            id = _tmpId,
                            title = _tmpTitle,
                            location = _tmpLocation,
                            type = _tmpType,
                            price = _tmpPrice,
                            priceNumeric = _tmpPriceNumeric,
                            size = _tmpSize,
                            sizeNumeric = _tmpSizeNumeric,
                            beds = _tmpBeds,
                            bedsNumeric = _tmpBedsNumeric,
                            imageUrl = _tmpImageUrl,
                            description = _tmpDescription,
                            community = _tmpCommunity,
                            askingPricePerSqft = _tmpAskingPricePerSqft,
                        )
                } else {
                    // No matching id gives `null` instead of an exception, so callers must handle
                    // the missing case.
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns the current row count once; unlike `getAllProperties`, it does not update when the
     * table changes.
     */
    override suspend fun getCount(): Int {
        val _sql: String = "SELECT COUNT(*) FROM properties"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _result: Int
                // `COUNT(*)` always yields exactly one row, so the `else` branch only guards
                // against an unexpected empty result.
                if (_stmt.step()) {
                    // The count is the only result column, at index 0; for example, a table with
                    // 12 rows gives 12.
                    _result = _stmt.getLong(0).toInt()
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * An empty list means no type converters are needed, since every column here maps directly
         * to a text or integer value.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
