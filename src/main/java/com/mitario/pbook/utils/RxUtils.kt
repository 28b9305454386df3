package com.mitario.pbook.utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxUtils {
    /** Runs the source on the io scheduler and delivers on the main thread. */
    @JvmStatic
    fun <T> bind(o: Observable<T>): Observable<T> {
        return o.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
