/*
 * Holds one Gson instance for the app to reuse instead of building new ones.
 */
package com.tools.gson

import com.google.gson.Gson

object GsonInstanceCreator {
    /** One shared Gson with the default settings. */
    val defaultGson: Gson = Gson()
}
