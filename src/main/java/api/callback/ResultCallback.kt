package api.callback

import android.app.Activity
import java.lang.reflect.Type

/**
 * Answer of one ApiRequest, delivered on the activity's main thread. type is what the answer's
 * data is parsed into.
 */
abstract class ResultCallback(val activity: Activity, val type: Type) {
    abstract fun onSuccess(result: Any, pages: Int)

    abstract fun onFailure(errorCode: Int, msg: String?)

    abstract fun onException(errorCode: Int, msg: String?)
}
