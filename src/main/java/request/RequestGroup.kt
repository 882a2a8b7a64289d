package request

import app.js.injection.JsInjection

/**
 * The scripts a logged-in check runs on the login page, in order.
 */
class RequestGroup {
    @JvmField val requests = ArrayList<JsInjection>()

    fun addRequests(injections: List<JsInjection>) {
        // New scripts go after the ones already held, and duplicates are kept. The order of the
        // list is the order the scripts run in.
        requests.addAll(injections)
    }
}
