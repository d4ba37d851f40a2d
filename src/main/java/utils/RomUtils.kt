package utils

import java.io.IOException

/**
 * ROM detection for the floating window's type below API 25.
 */
object RomUtils {
    /** The detected ROM's name, cached by FloatingServer; null until detected. */
    var romName: String? = null

    /** A system property's value, empty or null when it is unset. */
    fun getProp(name: String): String? = try {
        Runtime.getRuntime().exec(arrayOf("getprop", name)).inputStream.bufferedReader().use { it.readLine() }
    } catch (e: IOException) {
        null
    }
}
