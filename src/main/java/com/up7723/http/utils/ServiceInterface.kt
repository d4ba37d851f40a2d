package com.up7723.http.utils

/**
 * API addresses. The server is the system property selmedor.api, by default the score server
 * stand-in on this machine.
 */
object ServiceInterface {
    val host: String
        get() = System.getProperty("selmedor.api", "http://127.0.0.1:8080/")

    /** One page of scores: page, list_rows. */
    val text_tool_gl: String
        get() = host + "text_tool_gl"

    /** Scores whose title or text holds search_word, up to list_rows. */
    val text_tool_s: String
        get() = host + "text_tool_s"
}
