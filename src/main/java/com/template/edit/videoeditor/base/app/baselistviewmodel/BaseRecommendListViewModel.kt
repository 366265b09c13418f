/*
 * Base view model for a paged recommendation list. A subclass subscribes NewDataPageObserver to a
 * network call. Each response or error is turned into a page by the abstract constructDataPage and
 * posted through the dataPage LiveData. Paging is driven by dispatchId: an empty value means an
 * initial load, and each successful response stores the server's dispatchId for the next request.
 * The three ObservableField flags describe the first screen and change only while requesting is
 * true, and the observer disposes its subscription after one result or error.
 */
package com.template.edit.videoeditor.base.app.baselistviewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.databinding.ObservableField
import com.google.gson.Gson
import com.template.edit.R
import com.template.edit.videoeditor.base.app.basedata.BaseDataPage
import com.template.edit.videoeditor.base.app.basedata.BaseRecommendData
import com.template.util.http.Result
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import tv.athena.klog.api.KLog
import tv.athena.util.toast.ToastUtil

/**
 * 推荐数据列表公共界面ViewModel
 */
abstract class BaseRecommendListViewModel<requestObjType, listItemType, netDataType : BaseRecommendData<listItemType>,
        netApiResultType : Result<netDataType>, dataPageType : BaseDataPage<listItemType>>(application: Application) : AndroidViewModel(application) {

    companion object {
        const val TAG = "BaseRecommendListViewModel"
    }

    /**
     * 是否请求中
     */
    private var requesting: Boolean = false

    /**
     * 是否第一次加载数据
     */
    var firstTimeLoadData: Boolean = false

    /**
     * 分发数据的订阅
     */
    private var dataPageDisposable: Disposable? = null

    /**
     * 上报数据接口
     */
    var onRequestDataReportListener: OnRequestDataReportListener? = null

    /**
     * 是否没有更多数据
     */
    var noMoreData = false

    var city = ""

    /**
     * 用户搜索性别偏好
     */
    private var gender = 4

    /**
     * 是否创建加载中
     */
    val onCreateLoading: ObservableField<Boolean> by lazy {
        // Starts true, and only the observer clears it, and only while requesting is true.
        ObservableField(true)
    }

    /**
     * 是否创建加载成功
     */
    val onCreateLoadDataSuccess: ObservableField<Boolean> by lazy {
        ObservableField(true)
    }

    /**
     * 是否存在数据
     */
    val onCreateDataExist: ObservableField<Boolean> by lazy {
        ObservableField(true)
    }

    /**
     * 老的搜索版本
     */
    var oldDispatchId: String = "";

    /**
     * 分发请求的单号，不是第一次请求的时候需要提供此参数
     */
    var dispatchId: String = "";

    /**
     * 一页的长度
     */
    private val pageSize: Int = 20;

    /**
     * 列表数据页
     */
    val dataPage: MutableLiveData<dataPageType> by lazy {
        // Receives one page per response; failures post a page with a null list and requestSuccess
        // false, so observers hear about failed calls too.
        MutableLiveData<dataPageType>()
    }

    private val gson by lazy {
        Gson()
    }

    /**
     * Construct data page.构建数据页
     *
     * @param data                    the data
     * @param requestSuccess          the request success
     * @param noMoreData              the no more data
     * @param noLoadMore              the no load more
     * @param dispatchId              the dispatch id
     * @param strategy              the strategy
     * @param serverTime              the server time
     * @return the data page type
     */
    abstract fun constructDataPage(data: MutableList<listItemType>?, requestSuccess: Boolean, noMoreData: Boolean,
                                   noLoadMore: Boolean, dispatchId: String, strategy: String, serverTime: Long): dataPageType

    /**
     * Called when a view model is no longer used and will be destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        // Cancels an open request so the observer stops touching this view model after it is
        // cleared, then drops the report listener.
        dataPageDisposable?.dispose()
        dataPageDisposable = null
        if (onRequestDataReportListener != null) {
            onRequestDataReportListener = null
        }
    }

    /**
     * New data page observer class.分发数据页的订阅类
     */
    inner class NewDataPageObserver(val viewModel: BaseRecommendListViewModel<requestObjType, listItemType, netDataType, netApiResultType, dataPageType>) : Observer<netApiResultType> {

        override fun onSubscribe(d: Disposable) {
            // Stored on the view model so onCleared and the result handlers can dispose the same
            // subscription.
            viewModel.dataPageDisposable = d
        }

        override fun onNext(t: netApiResultType) {
            handleResult(t)
        }

        override fun onError(e: Throwable) {
            // noLoadMore is true when dispatchId is empty, meaning the failed call was an initial
            // load; the current dispatchId is passed back unchanged, so paging can resume from the
            // same point.
            viewModel.dataPage.value = viewModel.constructDataPage(null, false, false, viewModel.dispatchId.isEmpty(), viewModel.dispatchId, "", 0L)
            viewModel.firstTimeLoadData = false
            // After a failed initial load, the previous value kept in oldDispatchId is restored,
            // so later requests page from where the earlier list was.
            if (viewModel.dispatchId.isEmpty()) {
                viewModel.dispatchId = viewModel.oldDispatchId
            }

            //第一次加载数据，要把界面已经拿到数据这个标志 放true
            if (viewModel.requesting && viewModel.onCreateDataExist.get() == false) {
                // On a first-load failure the screen is marked as having data but not loaded
                // successfully, so the failure is not shown as an empty list.
                viewModel.onCreateDataExist.set(true)
            }

            //第一次加载数据，要把界面已经加载这个标志放false
            if (viewModel.requesting && viewModel.onCreateLoadDataSuccess.get() == true) {
                viewModel.onCreateLoadDataSuccess.set(false)
            }


            // The toast appears only outside the first-load state; during a first load, the flags
            // above carry the error instead.
            if (!viewModel.requesting) {
                // 浮出下拉刷新错误
                ToastUtil.showToast(R.string.load_failed_biugo)
            }

            //关闭正在加载的界面
            if (viewModel.requesting && viewModel.onCreateLoading.get() == true) {
                viewModel.onCreateLoading.set(false)
            }
            if (viewModel.requesting) {
                viewModel.requesting = false
            }

            // 关闭老订阅
            viewModel.dataPageDisposable?.dispose()
            viewModel.dataPageDisposable = null
            // e is the throwable argument, and the values after it fill the three %s placeholders.
            KLog.e(TAG, "list request dispatchId %s error, cause=%s, message=%s", e, viewModel.dispatchId, e.cause, e.message)
        }

        override fun onComplete() {
        }

        /**
         * Handles one response in a fixed order: report it, post a success or failure page, update
         * the first-load flags, then reset the request state and dispose the subscription.
         */
        fun handleResult(t: netApiResultType) {
            viewModel.onRequestDataReportListener?.also {
                // Example: the first call runs with dispatchId "" and reports "1"; once a success
                // stores "abc", the next call reports "2".
                val loadType = if (viewModel.dispatchId.isNotEmpty()) "2" else "1"
                // "-99" marks a response without data, whatever its code; a missing list counts as
                // size 0.
                val code = if (t.data != null) t.code.toString() else "-99"
                val listSize = t.data?.list?.size ?: 0
                it.onRequestDataReport(loadType, code, listSize.toString())
            }

            if (t.code == 0) {
                //请求成功
                viewModel.noMoreData = false

                val msgList = t.data?.list//加载的数据
                val noMoreData = viewModel.noMoreData//Boolean值，标示是否还有数据
                // Read before dispatchId is overwritten below, so it describes the request that
                // produced this response, not the next one.
                val noLoadMore = viewModel.dispatchId.isEmpty()//Boolean值，标示是否初始刷新

                //给界面发送消息
                viewModel.dataPage.value = viewModel.constructDataPage(msgList, true, noMoreData, noLoadMore,
                        t.data?.dispatchId ?: "", t.data?.strategy ?: "", t.data?.serverTime ?: 0)

                // Logs the dispatchId that was sent, because the new one is stored only at the end
                // of this branch.
                KLog.i(TAG, "request dispatchId %s success, item size = %d", viewModel.dispatchId,
                        t.data?.list?.size ?: 0)

                //第一次加载数据，要把界面已经加载这个标志 放true
                val listItemCount = t.data?.list?.size ?: 0 // 接口范围中的数据条数
                // On a first load, a non-empty list sets onCreateDataExist and an empty or missing
                // list clears it.
                if (listItemCount > 0) {
                    if (viewModel.requesting && viewModel.onCreateDataExist.get() == false) {
                        viewModel.onCreateDataExist.set(true)
                    }
                } else {
                    if (viewModel.requesting && viewModel.onCreateDataExist.get() == true) {
                        viewModel.onCreateDataExist.set(false)
                    }
                }

                if (viewModel.requesting && viewModel.onCreateLoadDataSuccess.get() == false) {
                    viewModel.onCreateLoadDataSuccess.set(true)
                }

                // Stored only after the page is built. A missing dispatchId resets it to "", so
                // the next request is an initial load again.
                viewModel.dispatchId = t.data?.dispatchId ?: ""
            } else if (t.code != 0) {
                // Same failure page as onError, but here dispatchId is not restored from
                // oldDispatchId.
                viewModel.dataPage.value = viewModel.constructDataPage(null, false, false,
                        viewModel.dispatchId.isEmpty(), viewModel.dispatchId, "", 0L)
                KLog.i(TAG, "request dispatch %s failed, code = %d, item size = %d",
                        viewModel.dispatchId, t.code, t.data?.list?.size ?: 0)
                //第一次加载数据，要把界面已经拿到数据这个标志 放true
                if (viewModel.requesting && viewModel.onCreateDataExist.get() == false) {
                    viewModel.onCreateDataExist.set(true)
                }

                //第一次加载数据，要把界面已经加载这个标志放false
                if (viewModel.requesting && viewModel.onCreateLoadDataSuccess.get() == true) {
                    viewModel.onCreateLoadDataSuccess.set(false)
                }


                if (!viewModel.requesting) {
                    // 浮出下拉刷新错误
                    ToastUtil.showToast(R.string.load_failed_biugo)
                }
            }

            // Runs after both the success and error-code branches; onError repeats these same
            // steps.
            viewModel.firstTimeLoadData = false
            //关闭正在加载的界面
            if (viewModel.requesting && viewModel.onCreateLoading.get() == true) {
                viewModel.onCreateLoading.set(false)
            }

            if (viewModel.requesting) {
                viewModel.requesting = false
            }

            // 关闭老订阅
            viewModel.dataPageDisposable?.dispose()
            // The subscription is disposed after the first onNext, so later items from the same
            // source are not handled, and onComplete has nothing left to do.
            viewModel.dataPageDisposable = null
        }
    }

    /**
     * Called once per response before the page is posted; every argument is passed as a string.
     */
    interface OnRequestDataReportListener {
        /**
         * 上报异步请求数据
         * @param loadType 加载类型：1首页初次加载数据；2加载更多
         * @param code 后台获取数据返回结果：0获取数据成功，其他失败
         * @param dataSize 拉取数据行数
         */
        fun onRequestDataReport(loadType: String, code: String, dataSize: String)
    }
}
