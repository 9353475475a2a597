// Stand-in for Google's Gemini generateContent endpoint, which can't be reached here: not the real
// service. It listens on 127.0.0.1, refuses a request without an x-goog-api-key header, and answers
// with a JSON report whose fields it fills from the prompt it received.
package stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.json.JSONArray
import org.json.JSONObject

object GeminiStandIn {
    /** Starts the stand-in on [port] (0: any free port); the caller stops the returned server. */
    fun start(port: Int): HttpServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/v1beta/models/") { exchange ->
            val (status, reply) = when {
                exchange.requestMethod != "POST" || !exchange.requestURI.path.endsWith(":generateContent") ->
                    404 to error(404, "Not found")
                // Any non-blank key is accepted here, whereas the real service also checks that
                // the key is valid.
                exchange.requestHeaders.getFirst("x-goog-api-key").isNullOrBlank() ->
                    403 to error(403, "Method doesn't allow unregistered callers. Please use an API key.")
                else -> {
                    val request = JSONObject(exchange.requestBody.bufferedReader().readText())
                    val prompt = request.getJSONArray("contents").getJSONObject(0)
                        .getJSONArray("parts").getJSONObject(0).getString("text")
                    200 to answer(prompt)
                }
            }
            val bytes = reply.toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        return server
    }

    /**
     * The reply text is built from the prompt's labelled lines, and projectedRoi and yoyGrowth are
     * fixed strings. The real endpoint returns text generated by the model.
     */
    private fun answer(prompt: String): JSONObject {
        val lines = prompt.lines()
        fun field(name: String) = lines.firstOrNull { it.startsWith("$name: ") }?.removePrefix("$name: ").orEmpty()
        val listings = lines.count { it.startsWith("- ") }
        val report = JSONObject()
            .put("summaryTitle", "Stand-in report: ${field("Type")} in ${field("Area")}")
            .put("executiveSummary", "$listings listings received for the ${field("Budget")} band.")
            .put("projectedRoi", "not estimated by the stand-in")
            .put("yoyGrowth", "not estimated by the stand-in")
            .put("brokerAdvice", "Brief received: ${field("Client brief")}")
        val part = JSONObject().put("text", report.toString())
        val content = JSONObject().put("role", "model").put("parts", JSONArray().put(part))
        return JSONObject().put("candidates", JSONArray().put(JSONObject().put("content", content)))
    }

    private fun error(code: Int, message: String): JSONObject =
        JSONObject().put("error", JSONObject().put("code", code).put("message", message))
}

/** Runs the stand-in on the port given as the first argument until the process is stopped. */
fun main(args: Array<String>) {
    val server = GeminiStandIn.start(args.firstOrNull()?.toInt() ?: 8765)
    println("Gemini stand-in listening on http://127.0.0.1:${server.address.port}")
}
