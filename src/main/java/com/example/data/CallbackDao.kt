/*
 * Reads, saves and deletes callback requests; the read is a Flow that emits the list again, newest
 * first, whenever callback_requests changes, and an insert with an existing id replaces that row.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface CallbackDao {
    @Query("SELECT * FROM callback_requests ORDER BY timestamp DESC")
    fun getAllRequests(): Flow<List<CallbackRequest>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRequest(request: CallbackRequest)

    @Query("DELETE FROM callback_requests WHERE id = :id")
    suspend fun deleteRequest(id: Int)
}
