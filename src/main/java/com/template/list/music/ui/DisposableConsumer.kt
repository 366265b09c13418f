/*
 * Hands each new upload subscription to the fragment's uploadDisposables, so that the upload can
 * be stopped later.
 */
package com.template.list.music.ui

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class DisposableConsumer(private val fragment: LocalMusicSelectFragment) : Consumer<Disposable> {
    override fun accept(it: Disposable) {
        // A disposed composite disposes anything added to it at once. After a cancel, a fresh
        // composite is needed.
        if (fragment.uploadDisposables.isDisposed) {
            fragment.uploadDisposables = CompositeDisposable()
        }
        fragment.uploadDisposables.add(it)
    }
}
