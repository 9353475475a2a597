package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets SQLite assign the next one on insert.
 */
@Entity(tableName = "callback_requests")
data class CallbackRequest(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val name: String,
    val phone: String,
    val email: String,
    val propertyId: Int?,
    val propertyName: String?,
    val message: String,
    val timestamp: Long = System.currentTimeMillis(),
    val status: String = "Pending"
)
