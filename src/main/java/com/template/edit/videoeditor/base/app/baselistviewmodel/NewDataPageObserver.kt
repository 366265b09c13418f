/*
 * Receives the result of one paged list request and writes its outcome into a BaseListViewModel.
 * onSubscribe stores the subscription in the view model, and then onNext or onError publishes a
 * page through constructDataPage. It also updates cursor and noMoreData, adjusts the first-load
 * flags, clears requesting, and disposes and forgets the stored subscription. A response with a
 * non-zero code is handled much like a stream error. Failures after the first load show a toast,
 * while a failure on the first load only changes the onCreate flags.
 */
package com.template.edit.videoeditor.base.app.baselistviewmodel

import com.template.common.network.util.LoadType
import com.template.edit.R
import com.template.edit.videoeditor.base.app.basedata.BaseData
import com.template.edit.videoeditor.base.app.basedata.BaseDataPage
import com.template.edit.videoeditor.base.app.baselistviewmodel.BaseListViewModel.Companion.getDataPageDisposable
import com.template.edit.videoeditor.base.app.baselistviewmodel.BaseListViewModel.Companion.isFirstTimeLoadData
import com.template.edit.videoeditor.base.app.baselistviewmodel.BaseListViewModel.Companion.setDataPageDisposable
import com.template.edit.videoeditor.base.app.baselistviewmodel.BaseListViewModel.Companion.setFirstTimeLoadData
import com.template.util.http.Result

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class NewDataPageObserver<
        listItemType : Any,
        netDataType : BaseData<listItemType>,
        netApiResultType : Result<netDataType>,
        dataPageType : BaseDataPage<listItemType>>(
    private val viewModel: BaseListViewModel<listItemType, netDataType, netApiResultType, dataPageType>,
    private val loadType: LoadType) : Observer<netApiResultType> {

    override fun onNext(t: netApiResultType) {
        handleResult(t)
    }

    /**
     * The stored subscription is what handleResult and onError dispose after a single result.
     */
    override fun onSubscribe(d: Disposable) {
        BaseListViewModel.setDataPageDisposable(viewModel, d)
    }

    private fun handleResult(t: netApiResultType) {
        with(viewModel) {
            // The load type maps PULL_DOWN to "1", PULL_UP to "2" and anything else to "99". The
            // code becomes "-99" whenever data is null, and the size defaults to 0. For example, a
            // pull-up returning code 0 with 20 items reports "2", "0", "20".
            onRequestDataReportListener?.onRequestDataReport(if (loadType == LoadType.PULL_DOWN) "1" else if (loadType == LoadType.PULL_UP) "2" else "99",
                    if (t.data != null) t.code.toString() else "-99", "${t.data?.list?.size ?: 0}"
            )
            if (t.code != 0) {
                // The failure page carries the unchanged cursor, and isFirsPage is true only while
                // that cursor is empty.
                dataPage2.value = constructDataPage(null, false, false, cursor.isEmpty(), cursor)
                tv.athena.klog.api.KLog.i("BaseListViewModel", "request cursor %s failed, code = %d, item size = %d", cursor, t.code,
                        t.data?.list?.size ?: 0)
                // On a first-load failure, data-present is forced true and success false, so the
                // flags describe a failed load rather than an empty one.
                if (isFirstTimeLoadData(this@NewDataPageObserver.viewModel) && onCreateDataExist2.get() == false) {
                    onCreateDataExist2.set(true)
                }
                if (isFirstTimeLoadData(this@NewDataPageObserver.viewModel) && onCreateLoadDataSuccess2.get() == true) {
                    onCreateLoadDataSuccess2.set(false)
                }
                if (!isFirstTimeLoadData(this@NewDataPageObserver.viewModel)) {
                    tv.athena.util.toast.ToastUtil.showToast(R.string.load_failed_biugo)
                }
            } else if (t.code == 0) {
                // This is true only when isEnd is exactly true, so null data yields false.
                noMoreData = t.data?.isEnd == true
                // isFirsPage must be computed here, before the cursor is advanced below. For
                // example, a first request with cursor "" gives true and stores nextCursor "abc",
                // and the next response then sees "abc" and gives false.
                dataPage2.value = constructDataPage(t.data?.list, true, this.noMoreData, this.cursor.isEmpty(), t.data?.nextCursor
                        ?: "")
                tv.athena.klog.api.KLog.i("BaseListViewModel", "request cursor %s success, item size = %d", cursor,
                        t.data?.list?.size ?: 0)
                // During the first load, a null or empty list sets data-present to false and a
                // non-empty list sets it to true.
                if (t.data?.list?.isNotEmpty() == true) {
                    if (isFirstTimeLoadData(this@NewDataPageObserver.viewModel) && onCreateDataExist2.get() == false) {
                        onCreateDataExist2.set(true)
                    }
                } else {
                    if (isFirstTimeLoadData(this@NewDataPageObserver.viewModel) && onCreateDataExist2.get() == true) {
                        onCreateDataExist2.set(false)
                    }
                }
                if (isFirstTimeLoadData(this@NewDataPageObserver.viewModel) && onCreateLoadDataSuccess2.get() == false) {
                    onCreateLoadDataSuccess2.set(true)
                }
                cursor = t.data?.nextCursor ?: ""
            }

            // requesting is cleared for both success and failure codes.
            setRequesting(false)

            // These checks read firstTimeLoadData, so the flag must be cleared only after them or
            // the loading flag would stay true.
            if (isFirstTimeLoadData(this@NewDataPageObserver.viewModel) && onCreateLoading2.get() == true) {
                onCreateLoading2.set(false)
            }
            if (isFirstTimeLoadData(this@NewDataPageObserver.viewModel)) {
                setFirstTimeLoadData(this@NewDataPageObserver.viewModel, false)
            }

            // Disposing here ends the subscription after the first result, which is why onComplete
            // has nothing to do.
            getDataPageDisposable(this@NewDataPageObserver.viewModel)?.dispose()
            setDataPageDisposable(this@NewDataPageObserver.viewModel, null)
        }
    }

    override fun onError(e: Throwable) {
        with(viewModel) {
            // This mirrors the non-zero-code branch of handleResult, publishing a failed page
            // built from the current cursor.
            dataPage2.value = constructDataPage(null, false, false, cursor.isEmpty(), cursor)
            setRequesting(false)

            if (cursor.isEmpty()) {
                cursor = oldCursor
            }

            if (isFirstTimeLoadData(this@NewDataPageObserver.viewModel) && onCreateDataExist2.get() == false) {
                onCreateDataExist2.set(true)
            }
            if (isFirstTimeLoadData(this@NewDataPageObserver.viewModel) && onCreateLoadDataSuccess2.get() == true) {
                onCreateLoadDataSuccess2.set(false)
            }
            if (!isFirstTimeLoadData(this@NewDataPageObserver.viewModel)) {
                tv.athena.util.toast.ToastUtil.showToast(R.string.load_failed_biugo)
            }
            // As in handleResult, the loading flag is cleared before the first-load flag is turned
            // off.
            if (isFirstTimeLoadData(this@NewDataPageObserver.viewModel) && onCreateLoading2.get() == true) {
                onCreateLoading2.set(false)
            }
            if (isFirstTimeLoadData(this@NewDataPageObserver.viewModel)) {
                setFirstTimeLoadData(this@NewDataPageObserver.viewModel, false)
            }

            getDataPageDisposable(this@NewDataPageObserver.viewModel)?.dispose()
            setDataPageDisposable(this@NewDataPageObserver.viewModel, null)

            tv.athena.klog.api.KLog.e("BaseListViewModel", "list request cursor %s error, cause=%s, message=%s", e,
                cursor, e.cause, e.message)
        }
    }

    override fun onComplete() {
    }

}
