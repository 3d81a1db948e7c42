/*
 * Implements TraceSink with empty bodies: span-starting calls return an empty string instead of a
 * span id, and the other calls do nothing.
 */
package trace.span

import android.os.Bundle

object NoOpTracer : TraceSink {
    override fun startSpanFromContext(traceCtxJson: String, spanName: String, tags: Map<String, String>?): String = ""
    override fun endSpan(spanId: String?, success: Boolean) {}
    override fun startSpan(spanName: String, tags: Map<String, String>, extras: Bundle?): String = ""
    fun reportError(spanId: String?, code: Int, errorMsg: String) {}
}
