/*
 * Pairs a nullable type string with a label and is private to this file.
 */
package com.example.ui

private data class FilterTypeInfo(val type: String?, val label: String)
