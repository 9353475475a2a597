/*
 * Builds the advisor report on the device from the matches alone. The summary counts the matches.
 * Yield and growth come from the average asking price per sqft of the sale listings, and the
 * advice names the sale listing with the most square feet per unit of price.
 */
package com.example.ui

import com.example.data.Property
import java.util.Locale

/**
 * The advisor report made on the device when no Gemini key is configured. Yield and growth are
 * rules of thumb on the matches' asking price per sqft (price / size, sale listings only): the
 * dearer the square foot, the lower the rental yield and the steadier the capital growth.
 */
fun generateLocalHeuristicReport(
    targetArea: String,
    targetType: String,
    targetBudget: String,
    userPrompt: String,
    matches: List<Property>
): AdvisorReport {
    val areaLabel = if (targetArea == "All") "All Communities" else targetArea
    val typeLabel = if (targetType == "Any") "All Listings" else targetType
    val prompt = userPrompt.trim()
    // A blank brief adds no prefix, so the advice then begins with its own first word.
    val asked = if (prompt.isEmpty()) "" else "On your brief (\"$prompt\"): "

    // Rentals and zero-size listings are left out, so rents never enter the average and no
    // division by zero occurs.
    val sales = matches.filter { !it.type.equals("For Rent", ignoreCase = true) && it.sizeNumeric > 0 }
    val avgPricePerSqft = if (sales.isEmpty()) null else sales.map { it.priceNumeric.toDouble() / it.sizeNumeric }.average()

    val projectedRoi: String
    val yoyGrowth: String
    if (avgPricePerSqft == null) {
        projectedRoi = "N/A"
        yoyGrowth = "N/A"
    } else {
        // Worked example: an average of 2400 per sqft gives a yield of 8.5 - 2.4 = 6.1, shown as
        // 5.6% - 6.6%, and growth of 4.0 + 2.4 * 1.5 = 7.6, shown as +7.6% YoY. Averages at or
        // below 500 pin the yield at 8.0, and averages at or above 4500 pin it at 4.0. Growth
        // stops at 12.0 from an average of about 5333.
        val yield = (8.5 - avgPricePerSqft / 1000.0).coerceIn(4.0, 8.0)
        val growth = (4.0 + avgPricePerSqft / 1000.0 * 1.5).coerceAtMost(12.0)
        projectedRoi = String.format(Locale.US, "%.1f%% - %.1f%% gross yield", yield - 0.5, yield + 0.5)
        yoyGrowth = String.format(Locale.US, "+%.1f%% YoY", growth)
    }

    val executiveSummary = if (matches.isEmpty()) {
        "No listed property in $areaLabel matches $typeLabel in the $targetBudget band."
    } else {
        // %,d with Locale.US prints the truncated average with comma grouping, for example 2,400.
        val ppsf = if (avgPricePerSqft == null) "" else
            String.format(Locale.US, " at an average of AED %,d / sqft", avgPricePerSqft.toLong())
        "${matches.size} listed ${if (matches.size == 1) "property matches" else "properties match"} " +
            "$typeLabel in $areaLabel within the $targetBudget band$ppsf."
    }

    val brokerAdvice = if (matches.isEmpty()) {
        asked + "Widen the budget band or the area, or ask us for a callback: off-market stock in " +
            "$areaLabel may still fit."
    } else {
        // When every match is a rental, sales is empty and the first match is named instead.
        val best = sales.maxByOrNull { it.sizeNumeric.toDouble() / it.priceNumeric } ?: matches.first()
        asked + "Start with ${best.title} (${best.price}, ${best.size}), the most space for the money " +
            "among the matches, and book a viewing before comparing the rest."
    }

    return AdvisorReport(
        summaryTitle = "$typeLabel in $areaLabel",
        executiveSummary = executiveSummary,
        projectedRoi = projectedRoi,
        yoyGrowth = yoyGrowth,
        brokerAdvice = brokerAdvice,
        suggestedProperties = matches
    )
}
