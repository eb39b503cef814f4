package com.dravavia.store

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

// The app's client for the shop's server: JSON over HTTP, run off the main thread.
object StoreApi {
    // The server's address, a setting: this machine unless pointed elsewhere.
    var baseUrl = "http://localhost:8080"

    // Answers the reply's text, or throws with the server's reason.
    private suspend fun call(path: String, body: JSONObject? = null, token: String = ""): String =
        withContext(Dispatchers.IO) {
            val c = URL(baseUrl + path).openConnection() as HttpURLConnection
            if (token.isNotEmpty()) c.setRequestProperty("Authorization", "Bearer $token")
            if (body != null) {
                c.doOutput = true
                c.setRequestProperty("Content-Type", "application/json")
                c.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            val ok = c.responseCode < 400
            val text = (if (ok) c.inputStream else c.errorStream).bufferedReader().use { it.readText() }
            if (!ok) throw IOException(JSONObject(text).optString("error", "Error ${c.responseCode}"))
            text
        }

    private fun <T> JSONArray.rows(row: JSONObject.() -> T) = (0 until length()).map { getJSONObject(it).row() }

    suspend fun products() = JSONArray(call("/products")).rows {
        Product(getString("id"), getString("name"), getString("category"), getInt("price"), getInt("oldPrice"), getString("image"))
    }

    // path is "/signin" or "/signup"; the reply holds token, userId and email.
    suspend fun auth(path: String, email: String, password: String) =
        JSONObject(call(path, JSONObject().put("email", email).put("password", password)))

    suspend fun orders(token: String) = JSONArray(call("/orders", token = token)).rows {
        OrderRow(getString("code"), getString("total"), getString("status"), getString("createdAt"), getString("payment"), getString("currency"))
    }

    suspend fun placeOrder(token: String, order: JSONObject) = JSONObject(call("/orders", order, token))
}
