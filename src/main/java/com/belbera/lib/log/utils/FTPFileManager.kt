/*
 * Uploads a local log file to an FTP server on a background coroutine. A caller first stores the
 * server settings and device tag through init, then calls readyUpLoadFile. That method builds the
 * local file path, the remote folder and a remote name, and passes them to upLoadFile. upLoadFile
 * connects in passive mode, walks the remote folder one segment at a time, uploads the file and
 * then disconnects. Errors are printed, not rethrown.
 */
package com.belbera.lib.log.utils

import android.os.Environment
import com.enterprisedt.net.ftp.FTPConnectMode
import com.enterprisedt.net.ftp.FileTransferClient
import com.belbera.lib.log.AppLog
import java.io.File
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FTPFileManager {
    /**
     * FTP配置
     */
    var host: String? = null
    /**
     * Must be set through init before uploading; upLoadFile asserts it non-null, so a null port
     * throws inside its try and the upload is skipped.
     */
    var port: Int? = null
    var account: String? = null
    var password: String? = null

    // 设备号
    var deviceNumber: String? = null

    fun init(host: String, port: Int, account: String, password: String, deviceTag: String) {
        this.host = host
        this.port = port
        this.account = account
        this.password = password
        this.deviceNumber = deviceTag
    }

    /**
     * 上传
     */
    fun upLoadFile(upLogFile: File?, saveLogPatrh: String?, serverLogName: String?) {
        // Runs on GlobalScope, so this returns at once and the caller gets neither a result nor an
        // error.
        GlobalScope.launch(Dispatchers.Default) {
            if (!saveLogPatrh.isNullOrEmpty() && !serverLogName.isNullOrEmpty()) {
                var fileTransferClient: FileTransferClient? = null
                try {
                    fileTransferClient = FileTransferClient()
                    //FTP服务器地址
                    fileTransferClient.setRemoteHost(host)
                    //端口
                    fileTransferClient.setRemotePort(port!!)
                    //用户名
                    fileTransferClient.setUserName(account)
                    //密码
                    fileTransferClient.setPassword(password)
                    //传输缓冲区大小
                    fileTransferClient.advancedSettings.transferBufferSize = 128
                    //传输时通知字节程度
                    fileTransferClient.advancedSettings.transferNotifyInterval = 128
                    //设置连接
                    fileTransferClient.connect()
                    //设置被动模式
                    fileTransferClient.advancedFTPSettings.connectMode = FTPConnectMode.PASV

                    // 逐级创建并进入服务器目录
                    saveLogPatrh.split(File.separator.toRegex()).forEach {
                        // A failed create, such as for an existing folder, is only printed so that
                        // changeDirectory still runs; "logs/app" enters "logs" and then "app".
                        try {
                            fileTransferClient.createDirectory(it)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        fileTransferClient.changeDirectory(it)
                    }

                    val uploadLogPath= upLogFile?.absolutePath

                    fileTransferClient.uploadFile(uploadLogPath, serverLogName)
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Runs after success or failure; errors from disconnect are printed too.
                    try {
                        fileTransferClient?.disconnect()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    // 上传日志 日志名称，服务器保存根路径，软件 包名，需要上传日志的 tag（本地的，比如：蓝牙日志，HUILogManager 中）
    fun readyUpLoadFile(
        pushLogName: String?,
        ftpPath: String?,
        tag: String?,
        logFolder: String?,
    ) {
        // Defaults to the formatted current time plus ".log"; a non-empty pushLogName "bt" gives
        // "bt.log" instead.
        var logName = AppLogUtils.formatDate(System.currentTimeMillis()).toString() + ".log"
        try {
            if (!pushLogName.isNullOrEmpty()) {
                logName = "$pushLogName.log"
            }

            // 日志路径
            val localDir: String = getLogPath(logFolder)
            // 保存服务器路径（以报名或者软件名命名，用于和其它软件区分开）
            val saveLogPatrh = "$ftpPath" + File.separator + tag
            // 保存名字 设备号_当前日期_日志名称
            val upLogName = "${deviceNumber}_${DateUtils.getDateString()}_${logName}"

            // The local file is found by the plain logName, while the remote copy uses upLogName,
            // e.g. device "D1" and "bt.log" give "D1_<date>_bt.log".
            val logFile = File(localDir, logName)
            // 文件是否存在
            if (!logFile.isFile || !logFile.exists()) {
                // A missing local file ends the call quietly with no upload.
                return
            }

            upLoadFile(logFile, saveLogPatrh, upLogName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取日志路径
     */
    fun getLogPath(logFolder: String?): String {
        return getSDPath() + File.separator + AppLog.fileName + File.separator + logFolder
    }

    private fun getSDPath(): String {
        // 判断sd卡是否存在
        var sdExist = Environment.getExternalStorageState()
        var sdPath = ""
        // When storage is not mounted the root stays empty, so getLogPath returns a path starting
        // with the separator.
        if (sdExist == Environment.MEDIA_MOUNTED) {
            sdPath = Environment.getExternalStorageDirectory().toString()
        }
        return sdPath
    }

    companion object {
        /**
         * Created once on first access under a lock; settings stored by init are shared by every
         * caller of INSTANCE.
         */
        val INSTANCE: FTPFileManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            FTPFileManager()
        }
    }
}
