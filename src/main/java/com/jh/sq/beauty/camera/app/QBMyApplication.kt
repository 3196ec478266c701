/*
 * Sets up process-wide state at start-up and keeps a registry of live activities. onCreate first
 * publishes the Application as CONTEXT, which MmkvUtil and SharedPreUtils read to open their
 * SharedPreferences. It then initialises utilcode and starts Koin with appModule, so screens can
 * resolve their view models. The lifecycle callbacks add each activity to XIActivityUtil when it
 * is created and remove it when it is destroyed, so the registry holds only activities that have
 * not been destroyed yet.
 */
package com.jh.sq.beauty.camera.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.blankj.utilcode.util.Utils
import com.jh.sq.beauty.camera.util.XIActivityUtil
import com.jljz.ok.XokUtils
import com.jljz.ok.yapi.BuConfig
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

class QBMyApplication : Application() {

    companion object {
        /**
         * Set at the start of onCreate. Reading it before the Application is created throws
         * UninitializedPropertyAccessException. It holds the Application itself, which lives as
         * long as the process.
         */
        lateinit var CONTEXT: Context
    }

    override fun onCreate() {
        super.onCreate()
        CONTEXT = this
        // No manifest merger runs, so utilcode's own provider never initialises it.
        Utils.init(this)
        // Koin is global to the process: a running instance (an earlier Application in the same
        // JVM) is stopped so this one starts with its own context.
        stopKoin()
        startKoin {
            androidContext(this@QBMyApplication)
            modules(appModule)
        }
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                XIActivityUtil.getINSTANCE().addActivity(activity)
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                XIActivityUtil.getINSTANCE().removeActivity(activity)
            }
        })
    }

    /**
     * Runs only after the user agrees to the agreement.
     */
    fun initJLConfig() {
        XokUtils.setConfig(BuConfig(false))
    }
}
