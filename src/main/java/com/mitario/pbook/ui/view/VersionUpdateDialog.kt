/*
 * Shows a prompt whose submit button passes the APK at a fixed external-storage path to the system
 * installer as a FileProvider content URI; the dialog stays open while the installer starts. In a
 * forced upgrade the cancel button is hidden and BACK cannot cancel the dialog.
 */
package com.mitario.pbook.ui.view

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.widget.TextView
import androidx.core.content.FileProvider
import com.mitario.commonlib.utils.ToastUtil
import com.mitario.pbook.R
import com.mitario.pbook.ui.activity.MainActivity2
import java.io.File

/**
 * Offers to install the downloaded new version (/sdcard/kxxq.apk). A forced upgrade
 * (MainActivity2.FORCE_UPGRADE == 1) can be neither cancelled nor dismissed.
 */
class VersionUpdateDialog(context: Context) : Dialog(context, R.style.Dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_version_update)
        val forced = MainActivity2.FORCE_UPGRADE == 1
        setCancelable(!forced)
        val cancel = findViewById<TextView>(R.id.dialogUpdate_cancel)
        cancel.visibility = if (forced) android.view.View.GONE else android.view.View.VISIBLE
        cancel.setOnClickListener { dismiss() }
        val submit = findViewById<TextView>(R.id.dialogUpdate_submit)
        submit.setOnClickListener { install() }
        // Posted, so the focus request runs once the view is attached and the remote starts on
        // install.
        submit.post { submit.requestFocus() }
    }

    private fun install() {
        val apk = File(Environment.getExternalStorageDirectory().toString() + "/kxxq.apk")
        // The authority must match a provider declared under the package name plus
        // ".fileprovider"; otherwise getUriForFile throws.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", apk)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // When no activity can open the APK type, the exception message is shown as a toast.
            ToastUtil.showShortToast(e.message)
        }
    }
}
