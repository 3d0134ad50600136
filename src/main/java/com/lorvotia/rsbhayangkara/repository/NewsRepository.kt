/*
 * Declares two callback-based news loaders, each returning a Disposable the caller can dispose.
 */
package com.lorvotia.rsbhayangkara.repository

import com.lorvotia.rsbhayangkara.model.response.NewsItem
import io.reactivex.disposables.Disposable

interface NewsRepository {

    fun getData(onResult: (Boolean, String, MutableList<NewsItem>?)->Unit):Disposable
    fun getDataHome(onResult: (Boolean, String, MutableList<NewsItem>?)->Unit):Disposable
}
