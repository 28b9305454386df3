/*
 * Shows centred toasts with a custom layout through one shared Toast object. The work is moved to
 * the main dispatcher, so callers on any thread can use it. init must be given the Application
 * first; before that, showToast throws inside its own try, the exception is caught, and nothing is
 * shown.
 */
package com.mitario.commonlib.utils

import android.app.Application
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.mitario.commonlib.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * desc： toast工具类
 */
class ToastUtil {
    companion object {
        private var mApplication: Application? = null
        /**
         * Created on first use and then reused. Each show sets a newly inflated view on it.
         */
        private var mToast: Toast? = null

        @JvmStatic
        fun init(application: Application?) {
            mApplication = application
        }

        @JvmStatic
        fun showAutoToast(content: String?) {
            // Text of 10 or more characters gets a long toast. For example, "Saved" (5) is short,
            // and null becomes "", which is also short.
            val text = if (content.isNullOrEmpty()) "" else content
            if(text.length >=10){
                showLongToast(text)
            }else{
                showShortToast(text)
            }
        }

        @JvmStatic
        fun showShortToast(content: String?) {
            showToast(content, Toast.LENGTH_SHORT)
        }

        @JvmStatic
        fun showLongToast(content: String?) {
            showToast(content, Toast.LENGTH_LONG)
        }

        private fun showToast(content: String?, duration: Int) {
            try {
                if(mApplication == null) {
                    throw RuntimeException("Must be initialized mApplication first")
                }
                val context = mApplication?.applicationContext?:return
                // Inflation and Toast calls must run on the main thread. The try around this
                // covers only the setup before launch returns.
                GlobalScope.launch(Dispatchers.Main) {
                    val view = LayoutInflater.from(context).inflate(R.layout.layout_custom_toast, null)
                    view.findViewById<TextView>(R.id.tv_toast).text = if (content.isNullOrEmpty()) "" else content
                    if (mToast == null) { mToast = Toast(context) }
                    mToast?.setGravity(Gravity.CENTER, 0, 0)
                    mToast?.setDuration(duration)
                    mToast?.setView(view)
                    mToast?.show()
                }
            } catch (e: Exception) {
            }
        }
    }
}
