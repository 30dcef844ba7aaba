/*
 * Starts the dependency graph when the process starts and keeps the Application reachable from
 * static code. onCreate stores this instance for appContext and then starts Koin with appModule,
 * where each repository and the main view model resolve their constructor argument through get().
 */
package com.cytaria.powersave.onekey.app

import android.app.Application
import android.content.Context
import com.cytaria.powersave.onekey.R
import com.cytaria.powersave.onekey.repository.FeedbackRepository
import com.cytaria.powersave.onekey.repository.MainRepository
import com.cytaria.powersave.onekey.repository.SplashRepository
import com.cytaria.powersave.onekey.repository.datasource.YJRemoteDataSource
import com.cytaria.powersave.onekey.vm.YJMainViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module

class YJMyxApplication : Application() {

    val appModule = module {
        // single builds one instance for the process, whose base URL comes from the
        // config_server_url resource.
        single { YJRemoteDataSource(androidContext().getString(R.string.config_server_url)) }
        single { MainRepository(get()) }
        single { FeedbackRepository(get()) }
        single { SplashRepository(get()) }
        viewModel { YJMainViewModel(get()) }
    }

    override fun onCreate() {
        super.onCreate()
        // Stored before Koin starts, so startup code that calls appContext already finds it.
        instance = this
        startKoin {
            androidContext(this@YJMyxApplication)
            modules(appModule)
        }
    }

    companion object {
        /**
         * Reading this before onCreate throws UninitializedPropertyAccessException, so appContext
         * needs the app created first.
         */
        private lateinit var instance: YJMyxApplication

        fun appContext(): Context = instance
    }
}
