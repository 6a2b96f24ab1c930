/*
 * Builds a centered loading dialog from the wsdk_loading_dialog layout with a half-dimmed
 * background, which neither back presses nor outside taps can dismiss; the one-argument
 * constructor applies R.style.loading_dialog.
 */
package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import com.example.ad_lib.R

class LoadingDialog constructor(activity: Activity, themeResId: Int) : Dialog(activity, themeResId) {
    constructor(activity: Activity) : this(activity, R.style.loading_dialog)

    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(R.layout.wsdk_loading_dialog)
        window!!.attributes.run {
            gravity = Gravity.CENTER
        }
        window!!.attributes.run {
            dimAmount = 0.5f
        }
    }
}
