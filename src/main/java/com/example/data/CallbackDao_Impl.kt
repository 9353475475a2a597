/*
 * Stores and reads callback requests in the callback_requests table through Room's
 * connection-level APIs. Writes go through performSuspending, which hands each block a connection
 * from __db. The insert binds an entity through the adapter below, and the delete binds a single
 * id. getAllRequests returns a Flow built by createFlow that reruns its query whenever
 * callback_requests is written, so after an insert or delete, collectors receive the new
 * newest-first list. Each block prepares its own statement and closes it in finally, even when
 * reading a row throws.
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
 * Implements CallbackDao against the callback_requests table. Each method runs its SQL on a
 * connection obtained through __db.
 */
class CallbackDao_Impl(
    __db: RoomDatabase,
) : CallbackDao {
    private val __db: RoomDatabase

    /**
     * createQuery and bind must agree: bind fills the nine placeholders by 1-based index in the
     * column order of the INSERT. Because of OR REPLACE, inserting an entity whose nonzero id
     * already exists overwrites that row instead of failing.
     */
    private val __insertAdapterOfCallbackRequest: EntityInsertAdapter<CallbackRequest> = object : EntityInsertAdapter<CallbackRequest>() {
        // nullif turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT id.
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `callback_requests` (`id`,`name`,`phone`,`email`,`propertyId`,`propertyName`,`message`,`timestamp`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

        protected override fun bind(
            statement: SQLiteStatement,
            entity: CallbackRequest,
        ) {
            statement.bindLong(1, entity.id.toLong())
            statement.bindText(2, entity.name)
            statement.bindText(3, entity.phone)
            statement.bindText(4, entity.email)
            // propertyId and propertyName are optional, so an absent one is bound as SQL NULL
            // rather than as a value.
            val _tmpPropertyId: Int? = entity.propertyId
            if (_tmpPropertyId == null) {
                statement.bindNull(5)
            } else {
                statement.bindLong(5, _tmpPropertyId.toLong())
            }
            val _tmpPropertyName: String? = entity.propertyName
            if (_tmpPropertyName == null) {
                statement.bindNull(6)
            } else {
                statement.bindText(6, _tmpPropertyName)
            }
            statement.bindText(7, entity.message)
            statement.bindLong(8, entity.timestamp)
            statement.bindText(9, entity.status)
        }
    }

    init {
        this.__db = __db
    }

    /**
     * The arguments false and true ask for a writable connection, with the block run inside a
     * transaction.
     */
    override suspend fun insertRequest(request: CallbackRequest): Unit =
        performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfCallbackRequest.insert(_connection, request)
        }

    override fun getAllRequests(): Flow<List<CallbackRequest>> {
        val _sql: String = "SELECT * FROM callback_requests ORDER BY timestamp DESC"
        // false runs the query outside a transaction. The table array names what createFlow
        // watches for changes.
        return createFlow(__db, false, arrayOf("callback_requests")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // SELECT * fixes no column order, so each index is looked up by name. A missing
                // column throws here instead of misreading rows.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
                val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
                val _columnIndexOfPropertyId: Int = getColumnIndexOrThrow(_stmt, "propertyId")
                val _columnIndexOfPropertyName: Int = getColumnIndexOrThrow(_stmt, "propertyName")
                val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
                val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _result: MutableList<CallbackRequest> = mutableListOf()
                while (_stmt.step()) {
                    // The isNull check comes first because reading a NULL column as a long yields
                    // 0. Without it, a request with no property would come back as one for
                    // property 0.
                    val _tmpPropertyId: Int? =
                        if (_stmt.isNull(_columnIndexOfPropertyId)) null else _stmt.getLong(_columnIndexOfPropertyId).toInt()
                    val _tmpPropertyName: String? =
                        if (_stmt.isNull(_columnIndexOfPropertyName)) null else _stmt.getText(_columnIndexOfPropertyName)
                    _result.add(
                        CallbackRequest(
                            id = _stmt.getLong(_columnIndexOfId).toInt(),
                            name = _stmt.getText(_columnIndexOfName),
                            phone = _stmt.getText(_columnIndexOfPhone),
                            email = _stmt.getText(_columnIndexOfEmail),
                            propertyId = _tmpPropertyId,
                            propertyName = _tmpPropertyName,
                            message = _stmt.getText(_columnIndexOfMessage),
                            timestamp = _stmt.getLong(_columnIndexOfTimestamp),
                            status = _stmt.getText(_columnIndexOfStatus),
                        ),
                    )
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Runs the DELETE with a single step. An id with no row deletes nothing and raises no error.
     */
    override suspend fun deleteRequest(id: Int) {
        val _sql: String = "DELETE FROM callback_requests WHERE id = ?"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, id.toLong())
                _stmt.step()
                Unit
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Reports that this DAO needs no type converters, since every column maps directly to Int,
     * Long or String.
     */
    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
