/*
 * Immutable record for one off-plan development, with data-class equality and copy over every
 * field.
 */
package com.example.ui

/**
 * Milestone percentages are plain strings that default to 10%, 50% and 40%, totalling 100%.
 */
data class OffPlanProject(
    val id: Int,
    val title: String,
    val developer: String,
    val location: String,
    val priceStarting: String,
    val completionDate: String,
    val paymentPlan: String,
    val imageUrl: String,
    val description: String,
    val unitsType: String,
    val keyFeatures: List<String>,
    val milestoneDownPayment: String = "10%",
    val milestoneDuringConstruction: String = "50%",
    val milestoneOnHandover: String = "40%"
)
