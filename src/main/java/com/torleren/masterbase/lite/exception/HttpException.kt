/*
 * Maps a free-form exception name or message to one of a fixed set of network failure kinds. It
 * matches by substring and returns null when nothing matches or the input is null.
 */
package com.torleren.masterbase.lite.exception

enum class HttpException (
    val value: String
) {
    UNKNOWN_HOST_EXCEPTION("UNKNOWN_HOST_EXCEPTION"),
    NO_ROUTE_TO_HOST_EXCEPTION("NO_ROUTE_TO_HOST_EXCEPTION"),
    SOCKET_TIMEOUT_EXCEPTION("SOCKET_TIMEOUT_EXCEPTION"),
    SSL_CERTIFICATION_EXCEPTION ("SSL_CERTIFICATION_EXCEPTION"),
    SSL_HANDSHAKE_EXCEPTION ("SSL_HANDSHAKE_EXCEPTION"),
    CONNECT_EXCEPTION ("CONNECT_EXCEPTION"),
    SOCKET_EXCEPTION("SOCKET_EXCEPTION"),
    IO_EXCEPTION("IO_EXCEPTION"),
    OTHER_HTTPS_EXCEPTION ("OTHER_HTTPS_EXCEPTION");

    companion object {
        operator fun get(name: String?): HttpException? {
            if (name == null) {
                return null
            }
            // Constants are tried in declaration order, so if the input contains several values,
            // the earliest declared constant wins.
            return  HttpException.values().firstOrNull() {
                it ->
                name.contains(it.value)
            }
        }
    }
}
