package com.lorvotia.rsbhayangkara.base

/**
 * Like BaseViewModel, but onCleared keeps the disposables, so requests outlive the screen.
 */
abstract class BaseNoKillViewModel : BaseViewModel() {
    override fun onCleared() {}
}
