// Stand-in for the push vendor's SDK (a push service, unknown and not served here): it takes the device's registration and
// the account alias, and hands each message the vendor delivers (deliver) to the listener the app registered.
package standin.push

import android.content.Context

object PushClient {
    var registeredPackage = ""
        private set
    var alias = ""
        private set
    private var listener: ((Map<String, String>) -> Unit)? = null

    fun register(context: Context, onMessage: (extras: Map<String, String>) -> Unit) {
        registeredPackage = context.packageName
        listener = onMessage
    }

    fun setAlias(alias: String) {
        this.alias = alias
    }

    /** A message from the vendor, with the extras its sender set. */
    fun deliver(extras: Map<String, String>) {
        listener?.invoke(extras)
    }
}
