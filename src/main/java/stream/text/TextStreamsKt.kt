/*
 * Copies a reader's characters to a writer in buffered chunks. readText builds on this to collect
 * all remaining text into a string.
 */
package stream.text

import java.io.Reader
import java.io.StringWriter
import java.io.Writer

fun Reader.copyTo(out: Writer, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    var charsCopied: Long = 0
    val buffer = CharArray(bufferSize)
    var chars = read(buffer)
    // Stops when read returns -1; with bufferSize 4 and 10 chars, chunks of 4, 4 and 2 give a
    // result of 10.
    while (chars >= 0) {
        out.write(buffer, 0, chars)
        charsCopied += chars
        chars = read(buffer)
    }
    return charsCopied
}

fun Reader.readText(): String {
    val buffer = StringWriter()
    copyTo(buffer)
    return buffer.toString()
}
