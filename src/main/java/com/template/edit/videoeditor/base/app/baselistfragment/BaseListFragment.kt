package com.template.edit.videoeditor.base.app.baselistfragment

import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.template.edit.videoeditor.base.app.basedata.BaseData
import com.template.edit.videoeditor.base.app.basedata.BaseDataPage
import com.template.edit.videoeditor.base.app.baselistviewmodel.BaseListViewModel
import com.template.util.http.Result

import tv.athena.core.sly.Sly

/**
 * 列表 类型 Fragment
 *
 * 主抽象类 封装了一些诸如 Fragment 相关的binding 处理，安全的 注册和销毁Sly相关业务
 *
 * 泛型说明：
 * [T] DataBingdingInvolved ,Databinding混合类型
 * [listItemType] 列表展示 数据项类型
 * [netDataType] net 请求取得的接口 返回data模型 指代
 * [netApiResultType] net 请求取得的接口 业务模型 Result 指代
 * [dataPageType]  页面级 指代
 * [S] BaseListViewModel viewModel 类型 ，必须继承
 */
abstract class BaseListFragment<T : ViewDataBinding,
        listItemType : Any,
        netDataType : BaseData<listItemType>,
        netApiResultType : Result<netDataType>,
        dataPageType : BaseDataPage<listItemType>,
        S : BaseListViewModel<listItemType, netDataType, netApiResultType, dataPageType>> : Fragment() {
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
        // Paired with Sly.unSubscribe(this) in onDestroy, so this instance is passed to Sly once per
        // create/destroy cycle.
        Sly.subscribe(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Sly.unSubscribe(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initDataBinding(inflater, container, savedInstanceState)
        // When getLayoutId() is 0 no binding is made and this returns null. The framework then
        // skips onViewCreated, so none of the init hooks below run.
        return viewDataBinding?.root
    }

    override fun onViewCreated(view: View,
                               savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs first so that listViewModel is set before any later hook reads it.
        // initFirstNetworkCalls runs last, after observers and bindings exist, so the first
        // response is not missed.
        initViewModel()
        initViews()
        initObservers()
        bindViewModel()
        initData()
        initOthers()
        initFirstNetworkCalls()
    }

    private fun initDataBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        if (getLayoutId() != 0) {
            // attachToParent is false because the fragment manager adds the returned root to the
            // container itself.
            viewDataBinding = DataBindingUtil.inflate(inflater,
                    getLayoutId(), container, false)
            if (useLiveDataWithDataBinding()) {
                // Without a lifecycle owner, LiveData used in layout expressions is not observed
                // and the views do not update.
                viewDataBinding?.setLifecycleOwner(this)
            }
        }
    }

    /**
     * 持有 recommendlistview model
     */
    @Suppress("UNCHECKED_CAST")
    protected open fun initViewModel() {
        // Scoped to this fragment: after a configuration change the same instance is returned
        // instead of a new one.
        listViewModel = ViewModelProviders.of(this)
                .get(getViewModelClass()) as S
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }


    protected open fun initObservers() {

    }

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
