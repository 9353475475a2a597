/*
 * Builds an investment-advice prompt from the search criteria and the matching listings, posts it
 * to Gemini's generateContent endpoint, and reads back a five-field report. The key and base URL
 * are read from system properties on every call, so tests can point the request at a local server.
 * Any Exception falls back to generateLocalHeuristicReport with the same arguments: a network
 * error, a non-200 status, or a reply missing a field. The function therefore returns a report
 * instead of throwing.
 */
package com.example.ui

import com.example.data.Property
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * System properties read at each call: the API key (none in the source) and the endpoint's base URL.
 */
const val GEMINI_API_KEY_SETTING = "gemini.api.key"
const val GEMINI_BASE_URL_SETTING = "gemini.base.url"
private const val GEMINI_MODEL = "gemini-2.0-flash"

/**
 * Asks Gemini's generateContent for the report's five text fields as JSON. When the call fails or
 * its reply can't be read, the local report is returned instead.
 */
suspend fun fetchGeminiAdvisorReport(
    targetArea: String,
    targetType: String,
    targetBudget: String,
    userPrompt: String,
    matches: List<Property>
): AdvisorReport = withContext(Dispatchers.IO) {
    // withContext(Dispatchers.IO) above keeps the blocking HTTP calls off the caller's thread.
    try {
        val key = System.getProperty(GEMINI_API_KEY_SETTING).orEmpty()
        // The default applies only when the property is unset. trimEnd keeps a trailing slash from
        // doubling the separator before the path.
        val baseUrl = System.getProperty(GEMINI_BASE_URL_SETTING, "https://generativelanguage.googleapis.com").trimEnd('/')
        val prompt = buildString {
            appendLine("You are a Dubai real estate investment advisor. Answer with a JSON object whose string fields are")
            appendLine("summaryTitle, executiveSummary, projectedRoi, yoyGrowth and brokerAdvice.")
            appendLine("Area: $targetArea")
            appendLine("Type: $targetType")
            appendLine("Budget: $targetBudget")
            appendLine("Client brief: $userPrompt")
            appendLine("Matching listings:")
            // Each match becomes one line starting with a hyphen and a space.
            for (p in matches) {
                appendLine("- ${p.title}, ${p.community}, ${p.type}, ${p.price}, ${p.size}, ${p.beds}, ${p.askingPricePerSqft}")
            }
        }
        // responseMimeType asks the model to answer with JSON text, which the parse below depends
        // on.
        val body = JSONObject()
            .put("contents", JSONArray().put(JSONObject().put("parts", JSONArray().put(JSONObject().put("text", prompt)))))
            .put("generationConfig", JSONObject().put("responseMimeType", "application/json"))

        val connection = URL("$baseUrl/v1beta/models/$GEMINI_MODEL:generateContent").openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.connectTimeout = 15_000
            connection.readTimeout = 60_000
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.setRequestProperty("x-goog-api-key", key)
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
            // A non-200 status throws, so the catch below returns the local report. An empty key
            // is still sent, and the server decides whether to refuse it.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IllegalStateException("Gemini answered HTTP ${connection.responseCode}")
            }
            val reply = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
            // The report JSON arrives as text inside the first part of the first candidate. It is
            // parsed twice: once for the envelope and once for that text. A missing field makes
            // getString throw.
            val text = reply.getJSONArray("candidates").getJSONObject(0)
                .getJSONObject("content").getJSONArray("parts").getJSONObject(0).getString("text")
            val report = JSONObject(text)
            // suggestedProperties is the caller's matches, not anything the model returned.
            AdvisorReport(
                summaryTitle = report.getString("summaryTitle"),
                executiveSummary = report.getString("executiveSummary"),
                projectedRoi = report.getString("projectedRoi"),
                yoyGrowth = report.getString("yoyGrowth"),
                brokerAdvice = report.getString("brokerAdvice"),
                suggestedProperties = matches
            )
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        generateLocalHeuristicReport(targetArea, targetType, targetBudget, userPrompt, matches)
    }
}
