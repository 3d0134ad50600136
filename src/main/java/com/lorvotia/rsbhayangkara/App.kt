/*
 * Starts Koin when the Application is created, before any screen runs, giving it the app context
 * and both modules to resolve from.
 */
package com.lorvotia.rsbhayangkara

import android.app.Application
import com.lorvotia.rsbhayangkara.di.appModule
import com.lorvotia.rsbhayangkara.di.appModuleSelf
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@App)
            modules(appModule, appModuleSelf)
        }
    }
}
