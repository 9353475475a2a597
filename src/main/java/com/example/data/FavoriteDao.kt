/*
 * Declares the favourites queries: an observed list of favourite property ids, an insert that
 * replaces any row for the same id, and delete by property id.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface FavoriteDao {
    @Query("SELECT propertyId FROM favorites")
    fun getFavoritePropertyIds(): Flow<List<Int>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFavorite(favorite: FavoriteProperty)

    @Query("DELETE FROM favorites WHERE propertyId = :propertyId")
    suspend fun deleteFavorite(propertyId: Int)
}
