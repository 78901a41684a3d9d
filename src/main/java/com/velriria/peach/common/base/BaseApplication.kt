/*
 * Sets up process-wide state at app start. It keeps the application context in a static field,
 * then initializes the utility, crash-page, update and logging libraries. In a non-debug build it
 * then ends the process if the app is flagged debuggable or the device model contains "sdk" or
 * "SDK". Order matters: isDebugMode is set before initApplication because the log adapter reads
 * it.
 */
package com.velriria.peach.common.base

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Process
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import me.drakeet.library.CrashWoodpecker
import me.drakeet.library.PatchMode
import update.UpdateAppUtils

class BaseApplication : Application() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context
        var isDebugMode = false
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        Utils.init(this)
        isDebugMode = AppUtils.isAppDebug()
        initApplication()
        if (!isDebugMode) {
            checkDebug() // 调试检测
            checkIsRunAtEmulator() // 模拟器检测
        }
    }

    private fun initApplication() {
        // The crash page is configured to also pass each crash on to the previous default handler,
        // so the usual crash handling still runs.
        CrashWoodpecker.instance()
            .withKeys("com.examplestudio")
            .setPatchMode(PatchMode.SHOW_LOG_PAGE)
            .setPatchDialogUrlToOpen("http://www.examplestudio.example")
            .setPassToOriginalDefaultHandler(true)
            .flyTo(this)
        UpdateAppUtils.init(this)
        Logger.addLogAdapter(object : AndroidLogAdapter() {
            // Evaluated on every log call, so a non-debug build prints nothing.
            override fun isLoggable(priority: Int, tag: String?) = isDebugMode
        })
    }

    /**
     * APP防调试
     */
    private fun checkDebug() {
        //获取当前调试状态
        val debuggable = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE
        //如果不为0，就为调试状态
        if (debuggable != 0) {
            killProcess()  //退出APP
        }
    }

    /**
     * 模拟器监测
     */
    private fun checkIsRunAtEmulator() {
        //获取手机型号
        if (Build.MODEL.contains("sdk") || Build.MODEL.contains("SDK")) {
            killProcess()  //退出APP
        }
    }

    /**
     * 退出APP
     */
    private fun killProcess() {
        // Ends this process at once, so later code in onCreate and any cleanup callbacks do not
        // run.
        Process.killProcess(Process.myPid())
    }


}
