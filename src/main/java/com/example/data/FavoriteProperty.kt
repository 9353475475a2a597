/*
 * One favourited property, keyed by propertyId, so each property can appear at most once.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorites")
data class FavoriteProperty(
    @PrimaryKey val propertyId: Int,
    val timestamp: Long = System.currentTimeMillis()
)
