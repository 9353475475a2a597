/*
 * Holds one advisor report: text sections plus the properties the analysis suggests.
 */
package com.example.ui

import com.example.data.Property

data class AdvisorReport(
    val summaryTitle: String,
    val executiveSummary: String,
    val projectedRoi: String,
    val yoyGrowth: String,
    val brokerAdvice: String,
    val suggestedProperties: List<Property>
)
