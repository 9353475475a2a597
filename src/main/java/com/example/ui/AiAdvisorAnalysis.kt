/*
 * Runs the advisor flow over Compose state holders: it marks analysis as running, shows four
 * progress messages with pauses, and filters the loaded properties by community, type and budget
 * band. It then publishes a report, built locally when no API key is configured and fetched
 * remotely otherwise.
 */
package com.example.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import kotlinx.coroutines.delay

suspend fun runAiAdvisorAnalysis(
    isAnalyzing: MutableState<Boolean>,
    generatedReport: MutableState<AdvisorReport?>,
    selectedCommunity: MutableState<String>,
    analysisStep: MutableState<String>,
    propertiesState: State<List<PropertyWithFavorite>>,
    selectedType: MutableState<String>,
    budgetRangeText: MutableState<String>,
    isApiKeyConfigured: MutableState<Boolean>,
    userPrompt: MutableState<String>,
) {
    isAnalyzing.value = true
    // Clearing the old report first keeps a stale result from showing while the new run is in
    // progress.
    generatedReport.value = null

    val steps = listOf(
        "Polling current Dubai Land Dept index updates...",
        "Filtering matching properties in ${selectedCommunity.value}...",
        "Calculating cash flow projections & yield scenario ratios...",
        "Assembling executive report structure..."
    )
    for (step in steps) {
        analysisStep.value = step
        // Each message stays for 900 ms, so the four steps add about 3.6 seconds before filtering
        // starts.
        delay(900)
    }

    val allProps = propertiesState.value.map { it.property }
    val targetArea = selectedCommunity.value
    val targetType = selectedType.value
    val targetBudget = budgetRangeText.value

    // Filter matches
    val filteredMatches = allProps.filter { p ->
        val matchesArea = targetArea == "All" || p.community.equals(targetArea, ignoreCase = true)
        val matchesType = targetType == "Any" || p.type.equals(targetType, ignoreCase = true)
        // Bands match on the exact label text, and the ranges are inclusive: a price of 3,000,000
        // fits "AED 3M - 10M", not "Under AED 3M", and any other label keeps every property.
        val matchesBudget = when (targetBudget) {
            "Under AED 3M" -> p.priceNumeric < 3_000_000L
            "AED 3M - 10M" -> p.priceNumeric in 3_000_000L..10_000_000L
            "AED 10M - 25M" -> p.priceNumeric in 10_000_000L..25_000_000L
            "AED 25M+" -> p.priceNumeric > 25_000_000L
            else -> true
        }
        matchesArea && matchesType && matchesBudget
    }

    if (!isApiKeyConfigured.value) {
        generatedReport.value = generateLocalHeuristicReport(
            targetArea, targetType, targetBudget, userPrompt.value, filteredMatches
        )
        isAnalyzing.value = false
        // The early return skips the remote fetch and leaves the local report as the result.
        return
    }

    generatedReport.value = fetchGeminiAdvisorReport(
        targetArea, targetType, targetBudget, userPrompt.value, filteredMatches
    )
    isAnalyzing.value = false
}
