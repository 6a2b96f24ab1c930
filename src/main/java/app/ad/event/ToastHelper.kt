/*
 * Shows a long toast with a custom view. The layout is inflated with AdManager2.application, which
 * must already be set, and the message is written into its tv_toast text view.
 */
package app.ad.event

import ad.show.AdManager2
import android.widget.TextView
import android.widget.Toast
import android.view.LayoutInflater
import android.view.View
import com.example.ad_lib.R

object ToastHelper {
    @JvmStatic
    fun showToast(message: String) {
        val toast = Toast.makeText(AdManager2.application, message, Toast.LENGTH_LONG)
        val inflate = LayoutInflater.from(AdManager2.application).inflate(R.layout.wsdk_layout_toast_custom, null, false)
        (inflate.findViewById<View>(R.id.tv_toast) as TextView).text = message
        toast.setView(inflate)
        toast.setGravity(17, 0, 0)
        toast.show()
    }
}
