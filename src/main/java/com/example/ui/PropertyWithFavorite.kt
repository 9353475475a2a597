/*
 * Pairs a Property with its favourite flag as one immutable value.
 */
package com.example.ui

import com.example.data.Property

data class PropertyWithFavorite(
    val property: Property,
    val isFavorite: Boolean
)
