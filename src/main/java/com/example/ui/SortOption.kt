package com.example.ui

// Sorting options for property listing
enum class SortOption(val displayName: String) {
    DEFAULT("Featured"),
    PRICE_LOW_HIGH("Price: Low to High"),
    PRICE_HIGH_LOW("Price: High to Low"),
    /**
     * Size sorts only largest first, with no ascending size option.
     */
    SIZE_DESC("Size: Large to Small")
}
