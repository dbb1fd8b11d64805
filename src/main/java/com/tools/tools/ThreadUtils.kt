/*
 * Runs a lambda on the Android main thread or on the RxJava IO scheduler, either at once or after
 * a delay in milliseconds. Each call subscribes a new one-shot Observable whose Disposable is not
 * returned. Errors reach AppLogcat instead of the caller.
 */
package com.tools.tools

import com.tools.log.AppLogcat
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object ThreadUtils {
    fun runOnUIThread(cmd: () -> Unit) {
        // Emitting the lambda itself and switching with observeOn moves its execution to the main
        // thread; an exception it throws goes to the error callback and is logged.
        Observable.create<() -> Unit> {
            it.onNext(cmd)
            it.onComplete()
        }.observeOn(AndroidSchedulers.mainThread()).subscribe({ it() }, { AppLogcat.logger.e(it) })
    }

    fun runOnUIThread(delay: Long, cmd: () -> Unit) {
        // Observable.timer emits once after the delay on the computation scheduler, then observeOn
        // hands that emission to the main thread, where cmd runs.
        Observable.timer(delay, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe({ cmd() }, { AppLogcat.logger.e(it) })
    }

    fun runOnIOThread(cmd: () -> Unit) {
        Observable.create<() -> Unit> {
            it.onNext(cmd)
            it.onComplete()
        }.observeOn(Schedulers.io()).subscribe({ it() }, { AppLogcat.logger.e(it) })
    }

    fun runOnIOThread(delay: Long, cmd: () -> Unit) {
        Observable.timer(delay, TimeUnit.MILLISECONDS).observeOn(Schedulers.io()).subscribe({ cmd() }, { AppLogcat.logger.e(it) })
    }

    /**
     * Prints and swallows any exception from Thread.sleep, such as InterruptedException, so the
     * method returns normally either way.
     */
    fun sleep(millis: Long) {
        try {
            Thread.sleep(millis)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
