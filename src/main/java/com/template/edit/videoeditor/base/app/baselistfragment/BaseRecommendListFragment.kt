/*
 * Base fragment for recommend-channel lists that inflates a data-binding layout, obtains its
 * ViewModel and runs a fixed chain of overridable setup hooks. onCreateView builds the binding
 * from getLayoutId, and onViewCreated then fetches the ViewModel before views, observers,
 * bindViewModel, data, other setup and the first network calls run, in that order. Subclasses
 * supply the layout id, the ViewModel class and bindViewModel. Permission results and activity
 * results are passed on to an optional permission helper.
 */
package com.template.edit.videoeditor.base.app.baselistfragment

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.template.edit.videoeditor.base.app.basedata.BaseDataPage
import com.template.edit.videoeditor.base.app.basedata.BaseRecommendData
import com.template.edit.videoeditor.base.app.baselistviewmodel.BaseRecommendListViewModel
import com.template.util.http.Result
import com.template.util.permission.RequestPermissionHelper

/**
 * 列表 类型 Fragment
 *
 * 主抽象类 封装了一些诸如 Fragment 相关的binding 处理
 *
 * 泛型说明：
 * [T] DataBingdingInvolved ,Databinding混合类型
 * [recommendRequestType] 推荐频道 列表展示 刷新请求的key
 * [listItemType] 推荐频道 列表展示 数据项类型
 * [netDataType] net 请求取得的接口 返回data模型 指代
 * [netApiResultType] net 请求取得的接口 业务模型 Result 指代
 * [dataPageType]  页面级 指代
 * [S] BaseRecommendListViewModel viewModel 类型 ，必须继承
 */
abstract class BaseRecommendListFragment<T : ViewDataBinding,
        recommendRequestType,
        listItemType,
        netDataType : BaseRecommendData<listItemType>,
        netApiResultType : Result<netDataType>,
        dataPageType : BaseDataPage<listItemType>,
        S : BaseRecommendListViewModel<recommendRequestType, listItemType, netDataType, netApiResultType, dataPageType>> : Fragment() {
    companion object {
    }

    /**
     * Databinding 混合类，若有用到type 均为此 type sake
     */
    protected var viewDataBinding: T? = null
    /**
     * 列表 ViewModel
     */
    protected var listViewModel: S? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initDataBinding(inflater, container, savedInstanceState)
        // Returns null when getLayoutId is 0, because no binding is created in that case and the
        // fragment then has no view of its own.
        return viewDataBinding?.root
    }

    override fun onViewCreated(view: View,
                               savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is fetched first so every later hook can read listViewModel.
        initViewModel()
        initViews()
        initObservers()
        bindViewModel()
        initData()
        initOthers()
        // The first request runs last, after observers and bindings exist, so its results reach
        // them.
        initFirstNetworkCalls()
    }

    private fun initDataBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        if (getLayoutId() != 0) {
            // attachToRoot is false because the fragment manager adds the returned root to the
            // container itself.
            viewDataBinding = DataBindingUtil.inflate(inflater,
                    getLayoutId(), container, false)
            if (useLiveDataWithDataBinding()) {
                // Without a lifecycle owner, LiveData used in layout expressions would not refresh
                // the bound views.
                viewDataBinding?.setLifecycleOwner(this)
            }
        }
    }

    /**
     * 持有 recommendlistview model
     */
    @Suppress("UNCHECKED_CAST")
    protected open fun initViewModel() {
        // ViewModelProviders.of(this) scopes the instance to this fragment, so the same ViewModel
        // is returned across configuration changes; the cast holds only if getViewModelClass
        // returns a class of S.
        listViewModel = ViewModelProviders.of(this)
                .get(getViewModelClass()) as S
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * 权限请求 helper
     */
    private var mRequestPermissionHelper: RequestPermissionHelper? = null

    /**
     * The helper is called through a safe call, so nothing is forwarded while it is null.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // 响应 Fragment 的权限请求回调
        mRequestPermissionHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Like the permission callback, this is a no-op for the helper while it is null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 转发给权限请求 helper
        mRequestPermissionHelper?.onActivityResult(requestCode, resultCode, data)
    }

    protected open fun initObservers() {
    }

    /**
     * Runs after initObservers and before initData, so the ViewModel and binding are connected
     * before data loading starts.
     */
    abstract fun bindViewModel()


    /**
     * 默认使用 databing lifecycle
     */
    protected open fun useLiveDataWithDataBinding(): Boolean = true

    /**
     * 获取当前类 ViewModel class 反射调用 初始化 ViewModel 对象
     */
    abstract fun getViewModelClass(): Class<S>

    protected open fun initData() {}

    protected open fun initOthers() {}
    /**
     * 触发完成所有 view binding ,data handle 之后的第一次业务请求
     */
    protected open fun initFirstNetworkCalls() {}
    /**
     * xmllayout id，为 0 时不创建 binding
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化 view
     */
    protected open fun initViews() {}


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
