/*
 * Pairs a community name with an integer count.
 */
package com.example.ui

data class CommunityItem(val name: String, val count: Int)
