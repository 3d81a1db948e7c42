/*
 * Both methods have empty bodies, so calling them changes nothing.
 */
package trace.span

import android.content.Context

object TraceSwitch {
    fun setEnabled(on: Boolean) {}
    fun configure(context: Context, debug: Boolean) {}
}
