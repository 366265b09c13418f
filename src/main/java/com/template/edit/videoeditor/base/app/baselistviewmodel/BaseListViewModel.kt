/*
 * Holds the shared state of a paged list screen: three lazily created observable flags for the
 * first load (loading, succeeded, data present), a LiveData that receives each built page, and a
 * cursor for the next request. Subclasses turn a raw item list into their own page type through
 * constructDataPage. NewDataPageObserver reads and writes the private first-load flag and the
 * in-flight subscription through the internal companion accessors. Request results therefore flow
 * from that observer into dataPage2 and the flags.
 */
package com.template.edit.videoeditor.base.app.baselistviewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.databinding.ObservableField

import com.template.edit.videoeditor.base.app.basedata.BaseData
import com.template.edit.videoeditor.base.app.basedata.BaseDataPage
import com.template.util.http.Result

import io.reactivex.disposables.Disposable

@Suppress("PropertyName")
abstract class BaseListViewModel<listItemType : Any, netDataType : BaseData<listItemType>, netApiResultType : Result<netDataType>, dataPageType : BaseDataPage<listItemType>>(
    application: Application
) : AndroidViewModel(application) {

    /**
     * These internal accessors let the observer in the same module reach private request state
     * without making it public.
     */
    companion object {

        // Access to the private request state for NewDataPageObserver
        internal fun getDataPageDisposable(model: BaseListViewModel<*, *, *, *>): Disposable? {
            return model.dataPageDisposable
        }

        internal fun setDataPageDisposable(model: BaseListViewModel<*, *, *, *>, dataPageDisposable: Disposable?) {
            model.dataPageDisposable = dataPageDisposable
        }

        internal fun setFirstTimeLoadData(model: BaseListViewModel<*, *, *, *>, firstTimeLoadData: Boolean) {
            model.firstTimeLoadData = firstTimeLoadData
        }

        internal fun isFirstTimeLoadData(model: BaseListViewModel<*, *, *, *>): Boolean {
            return model.firstTimeLoadData
        }
    }

    interface OnRequestDataReportListener {
        fun onRequestDataReport(
            loadType: String,
            code: String,
            dataSize: String)
    }

    var onRequestDataReportListener: OnRequestDataReportListener? = null
        private set
    var noMoreData: Boolean = false
    /**
     * Each flag starts true, so a view bound before any result sees loading, success and data
     * present, and each field is only created on first access.
     */
    private val onCreateLoadingDelegate = lazy { ObservableField(true) }
    val onCreateLoading2: ObservableField<Boolean>
        get() = onCreateLoadingDelegate.value
    private val onCreateLoadDataSuccessDelegate = lazy { ObservableField(true) }
    val onCreateLoadDataSuccess2: ObservableField<Boolean>
        get() = onCreateLoadDataSuccessDelegate.value
    private val onCreateDataExistDelegate = lazy { ObservableField(true) }
    val onCreateDataExist2: ObservableField<Boolean>
        get() = onCreateDataExistDelegate.value
    private val dataPageDelegate = lazy { MutableLiveData<dataPageType>() }
    val dataPage2: MutableLiveData<dataPageType>
        get() = dataPageDelegate.value
    val oldCursor = ""
    /**
     * An empty cursor marks the first page, and the observer replaces it with the server's
     * nextCursor after each successful response.
     */
    var cursor = ""
    /**
     * The observer touches the onCreate flags only while this is true, and it sets it back to
     * false after the first result or error.
     */
    private var firstTimeLoadData: Boolean = false
    private var requesting: Boolean = false
    private val itemCount = 27
    private var dataPageDisposable: Disposable? = null

    /**
     * The observer calls this with a null list and isSuccess false on failure, and with the server
     * list and nextCursor on success.
     */
    abstract fun constructDataPage(arrayList: List<listItemType>?, isSuccess: Boolean, isEnd: Boolean, isFirsPage: Boolean, cursor: String): dataPageType

    fun setRequesting(requesting: Boolean) {
        this.requesting = requesting
    }

    override fun onCleared() {
        super.onCleared()
        if (onRequestDataReportListener != null) {
            onRequestDataReportListener = null
        }
    }

}
