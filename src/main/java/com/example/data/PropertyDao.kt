/*
 * Declares catalogue access: a bulk insert that replaces rows with matching ids, a list observed
 * in id order, a single lookup that gives null when the id is absent, and a row count.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface PropertyDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(properties: List<Property>)

    @Query("SELECT * FROM properties ORDER BY id ASC")
    fun getAllProperties(): Flow<List<Property>>

    @Query("SELECT * FROM properties WHERE id = :id LIMIT 1")
    suspend fun getPropertyById(id: Int): Property?

    @Query("SELECT COUNT(*) FROM properties")
    suspend fun getCount(): Int
}
