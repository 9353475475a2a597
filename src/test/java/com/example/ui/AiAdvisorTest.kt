/*
 * Runs runAiAdvisorAnalysis against the seeded catalogue with and without a Gemini key and checks
 * the reports. Each call passes fresh state holders except isAnalyzing, report and step, which
 * analyse reads afterwards. The Gemini case points the base URL at a GeminiStandIn server on a
 * free local port.
 */
package com.example.ui

import androidx.compose.runtime.mutableStateOf
import com.example.await
import com.example.freshViewModel
import kotlinx.coroutines.test.runTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.GeminiStandIn

@RunWith(RobolectricTestRunner::class)
class AiAdvisorTest {
    private val vm = freshViewModel()
    /**
     * Waits for all nine seeded listings, so matching never runs over an empty list.
     */
    private val properties = vm.await(vm.propertiesWithFavoriteState) { it.size == 9 }

    private val isAnalyzing = mutableStateOf(false)
    private val report = mutableStateOf<AdvisorReport?>(null)
    private val step = mutableStateOf("")

    private fun analyse(area: String, type: String, budget: String, prompt: String, keyConfigured: Boolean): AdvisorReport {
        runTest {
            runAiAdvisorAnalysis(
                isAnalyzing, report, mutableStateOf(area), step, mutableStateOf(properties),
                mutableStateOf(type), mutableStateOf(budget), mutableStateOf(keyConfigured), mutableStateOf(prompt)
            )
        }
        // isAnalyzing must be reset once runTest returns, and a report must have been set, or the
        // !! throws.
        assertFalse(isAnalyzing.value)
        return report.value!!
    }

    /**
     * System properties are shared by the whole JVM, so each test clears them to keep its key and
     * URL from reaching the next test.
     */
    @After
    fun clearSettings() {
        System.clearProperty(GEMINI_API_KEY_SETTING)
        System.clearProperty(GEMINI_BASE_URL_SETTING)
    }

    @Test
    fun localReportWithoutKey() {
        val found = analyse("Dubai Marina", "For Sale", "AED 3M - 10M", "Family of four", keyConfigured = false)
        assertEquals(listOf(2), found.suggestedProperties.map { it.id })
        assertEquals("For Sale in Dubai Marina", found.summaryTitle)
        assertTrue(found.executiveSummary, found.executiveSummary.startsWith("1 listed property") && "AED 3M - 10M" in found.executiveSummary)
        // These strings follow from the local formulas with an average of 2400 per sqft: a yield
        // of 6.1 and growth of 7.6.
        assertEquals("5.6% - 6.6% gross yield", found.projectedRoi)
        assertEquals("+7.6% YoY", found.yoyGrowth)
        assertTrue(found.brokerAdvice, "Family of four" in found.brokerAdvice && "Marina Heights Penthouse" in found.brokerAdvice)

        // No matches and an empty brief give N/A figures and advice with no brief prefix.
        val none = analyse("JBR", "For Sale", "AED 25M+", "", keyConfigured = false)
        assertTrue(none.suggestedProperties.isEmpty())
        assertEquals("N/A", none.projectedRoi)
        assertTrue(none.brokerAdvice, none.brokerAdvice.startsWith("Widen the budget band"))
    }

    @Test
    fun allAreasAnyTypeFilterByBudgetOnly() {
        val found = analyse("All", "Any", "Under AED 3M", "", keyConfigured = false)
        assertEquals(listOf(5, 6, 8), found.suggestedProperties.map { it.id })
        assertEquals("All Listings in All Communities", found.summaryTitle)
    }

    @Test
    fun geminiReportFromStandIn() {
        // Port 0 lets the system pick a free port, which is read back from server.address.
        val server = GeminiStandIn.start(0)
        try {
            System.setProperty(GEMINI_BASE_URL_SETTING, "http://127.0.0.1:${server.address.port}")
            System.setProperty(GEMINI_API_KEY_SETTING, "test-key")
            val found = analyse("Dubai Marina", "Any", "AED 3M - 10M", "Sea view please", keyConfigured = true)
            assertEquals("Stand-in report: Any in Dubai Marina", found.summaryTitle)
            assertEquals("1 listings received for the AED 3M - 10M band.", found.executiveSummary)
            assertEquals("Brief received: Sea view please", found.brokerAdvice)
            assertEquals(listOf(2), found.suggestedProperties.map { it.id })

            // An empty key reaches the server, which refuses it. The result must then equal the
            // local report built from the same inputs.
            System.setProperty(GEMINI_API_KEY_SETTING, "")
            val refused = analyse("Dubai Marina", "Any", "AED 3M - 10M", "Sea view please", keyConfigured = true)
            assertEquals(
                generateLocalHeuristicReport("Dubai Marina", "Any", "AED 3M - 10M", "Sea view please", refused.suggestedProperties),
                refused
            )
        } finally {
            server.stop(0)
        }
    }
}
