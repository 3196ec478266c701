/*
 * Registers the app's view models and repositories with Koin: view models get Koin's view model
 * lifecycle handling, repositories and DataSource are single shared instances, and each get()
 * fills a constructor argument by its type.
 */
package com.jh.sq.beauty.camera.app

import com.jh.sq.beauty.camera.model.FeedbackViewModel
import com.jh.sq.beauty.camera.model.HsAiViewModel
import com.jh.sq.beauty.camera.model.MainViewModel
import com.jh.sq.beauty.camera.model.SplashViewModel
import com.jh.sq.beauty.camera.model.repository.FeedbackRepository
import com.jh.sq.beauty.camera.model.repository.HsRepository
import com.jh.sq.beauty.camera.model.repository.MaRepository
import com.jh.sq.beauty.camera.model.repository.SplRepository
import com.jh.sq.beauty.camera.model.repository.datasource.DataSource
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * A get() whose type has no definition in any loaded module fails when that object is first
 * created.
 */
val viewModelModule = module {
    viewModel { FeedbackViewModel(get()) }
    viewModel { SplashViewModel(get()) }

    viewModel { MainViewModel(get()) }
    viewModel { HsAiViewModel(get()) }

}

val repositoryModule = module {
    // single builds one instance on first request and hands that same instance to every later
    // request.
    single { DataSource() }
    single { FeedbackRepository(get()) }
    single { SplRepository(get()) }
    single { MaRepository(get()) }
    single { HsRepository(get()) }

}

/**
 * Loads both modules together, so the view models' get() calls can find the repositories.
 */
val appModule = listOf(viewModelModule, repositoryModule)
