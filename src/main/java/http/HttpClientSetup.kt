package http

import okhttp3.OkHttpClient

/**
 * Holds the client that ApiRequest sends with.
 */
object HttpClientSetup {
    lateinit var client: OkHttpClient

    fun install(client: OkHttpClient) {
        this.client = client
    }
}
