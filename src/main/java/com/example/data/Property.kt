package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One listing. The display strings (price, size, beds, askingPricePerSqft) stand beside the
 * numeric fields that filters and sorting use.
 */
@Entity(tableName = "properties")
data class Property(
    @PrimaryKey val id: Int,
    val title: String,
    val location: String,
    val type: String,
    val price: String,
    val priceNumeric: Long,
    val size: String,
    val sizeNumeric: Int,
    val beds: String,
    val bedsNumeric: Int,
    val imageUrl: String,
    val description: String,
    val community: String,
    val askingPricePerSqft: String
)
