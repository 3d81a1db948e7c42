/*
 * Holds three string settings, each decoded from a Base64 constant into UTF-8 text on first access
 * and then cached by the lazy delegate.
 */
package com.oplus.flashbacksdk

import android.util.Base64
import java.nio.charset.StandardCharsets

object ViewsConfiguration {
    @JvmStatic
    val SERVICE_PKG: String by lazy {
        String(Base64.decode("Y29tLmFuZHJvaWQuc3lzdGVtdWk=", Base64.DEFAULT), StandardCharsets.UTF_8)
    }

    @JvmStatic
    val SERVICE_ACTION: String by lazy {
        String(Base64.decode("b3BsdXMuaW50ZW50LmFjdGlvbi5GTEFTSF9WSUVXU19TRVJWSUNF", Base64.DEFAULT), StandardCharsets.UTF_8)
    }

    @JvmStatic
    val SERVICE_COMPONENT_NAME: String by lazy {
        String(Base64.decode("Y29tLm9wbHVzLmZsYXNoYmFjay5zZXJ2aWNlLkZsYXNoVmlld3NTZXJ2aWNl", Base64.DEFAULT), StandardCharsets.UTF_8)
    }
}
