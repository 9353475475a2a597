/*
 * Holds one navigation entry's route, label, selected and unselected icons, and tag.
 */
package com.example

import androidx.compose.ui.graphics.vector.ImageVector

private data class NavigationItemInfo(
    val route: String,
    val displayName: String,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector,
    val tag: String
)
