/*
 * Builds a form POST from the caller's parameters plus the three ApiConfig values and sends it
 * asynchronously on HttpClientSetup.client, which install must have set first because the field is
 * lateinit. The outcome goes back to the ResultCallback on its activity's UI thread. A transport
 * error calls onException with ERROR_NETWORK. An answer whose code is not SUCCESS calls onFailure
 * with its msg. A SUCCESS answer has its data parsed into callback.type and calls onSuccess with
 * pages. Any exception while reading or parsing calls onException with ERROR_PARSE.
 */
package api.callback

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import http.HttpClientSetup
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Posts a form to the API and parses its answer: {"code", "msg", "pages", "data"}. A code of
 * SUCCESS carries data; any other code reports failure.
 */
object ApiRequest {
    const val SUCCESS = 200
    const val ERROR_NETWORK = -1
    const val ERROR_PARSE = -2

    private val gson = Gson()

    fun sendRequest(context: Context, url: String, params: MutableMap<String, Any>, callback: ResultCallback) {
        val form = FormBody.Builder()
        // Every value is sent as its toString().
        params.forEach { (name, value) -> form.add(name, value.toString()) }
        form.add("version_code", ApiConfig.appVersionCode.toString())
        // A null agent or device id is sent as an empty field rather than left out.
        form.add("agent", ApiConfig.agentCode ?: "")
        form.add("device_id", ApiConfig.deviceId ?: "")
        val request = Request.Builder().url(url).post(form.build()).build()
        HttpClientSetup.client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.activity.runOnUiThread { callback.onException(ERROR_NETWORK, e.message) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // use closes the response even when parsing throws, and a missing body fails
                    // the !! and ends in the catch as ERROR_PARSE.
                    val answer = response.use { gson.fromJson(it.body!!.string(), JsonObject::class.java) }
                    val code = answer.get("code").asInt
                    if (code != SUCCESS) {
                        val msg = answer.get("msg")?.asString
                        callback.activity.runOnUiThread { callback.onFailure(code, msg) }
                        return
                    }
                    val data: Any = gson.fromJson(answer.get("data"), callback.type)
                    // The data is parsed first, so a missing or non-numeric pages field still
                    // reports ERROR_PARSE instead of success.
                    val pages = answer.get("pages").asInt
                    callback.activity.runOnUiThread { callback.onSuccess(data, pages) }
                } catch (e: Exception) {
                    callback.activity.runOnUiThread { callback.onException(ERROR_PARSE, e.message) }
                }
            }
        })
    }
}
