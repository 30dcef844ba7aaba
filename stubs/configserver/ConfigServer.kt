// Stand-in for the config server, which cannot be had here. POST /config answers from a JSON file
// (configs.json here): status 1 with the config under configKey as configValue (none for a null one),
// status 0 for a key it doesn't hold. POST /feedback keeps the feedback, replying with a text made from it.
package configserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class ConfigServer(private val configFile: File, port: Int) {
    val feedbacks = CopyOnWriteArrayList<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    init {
        server.createContext("/config") { exchange ->
            val key = body(exchange).get("configKey").asString
            val configs = JsonParser.parseString(configFile.readText()).asJsonObject
            val answer = JsonObject()
            answer.addProperty("status", if (configs.has(key)) 1 else 0)
            configs.get(key)?.takeUnless { it.isJsonNull }?.let { answer.addProperty("configValue", it.toString()) }
            reply(exchange, answer.toString())
        }
        server.createContext("/feedback") { exchange ->
            val content = body(exchange).get("content").asString
            feedbacks.add(content)
            reply(exchange, JsonPrimitive("收到反馈：$content").toString())
        }
    }

    private fun body(exchange: HttpExchange) = JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject

    private fun reply(exchange: HttpExchange, json: String) {
        val bytes = json.toByteArray()
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    fun start() = server.start()

    fun stop() = server.stop(0)
}
