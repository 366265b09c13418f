/*
 * Base fragment for one search result tab: subclasses supply the type, adapter, status view, list
 * styling and empty-state content, and this class wires them into the shared layout. The status
 * view becomes the adapter's empty view, so showStatus decides what an empty list displays. Paging
 * goes through the SearchViewModel taken from the host activity, and only while the tab is visible
 * to the user. The fragment joins the Sly message bus in onCreate and leaves it in onDestroy, and
 * its @Subscribe handlers receive events between those two calls.
 */
package com.template.list.home.search

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.template.list.R
import com.template.list.widget.MultiStatusView
import com.template.util.DensityUtils
import tv.athena.annotation.Subscribe
import tv.athena.core.sly.Sly
import tv.athena.klog.api.KLog

abstract class SearchBaseFragment<T, K : BaseViewHolder> : Fragment() {

    var adapter: BaseQuickAdapter<T, K>? = null
        private set
    var statusView: MultiStatusView? = null
        private set

    var viewModel: SearchViewModel? = null
        private set

    /**
     * Mirrors the last visibility hint, so a hidden tab that scrolls to its end sends no
     * searchMore request.
     */
    private var canLoadMore = false

    /**
     * Starts as false (see init) and is updated with every visibility hint, so observers can
     * follow whether this tab is on screen.
     */
    var isVisible2User = MutableLiveData<Boolean>()
    var recyclerView: RecyclerView? = null
        private set

    init {
        isVisible2User.value = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pairs with Sly.unsubscribe in onDestroy; without it the @Subscribe handlers below never
        // receive events.
        Sly.subscribe(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.search_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recycler_view)
        statusView = createStatusView().apply {
            // Bottom padding of 189dp, converted to pixels for the current screen density.
            setPadding(0, 0, 0, DensityUtils.dip2px(189F))
        }
        adapter = createAdapter().apply {
            // As the adapter's empty view, the status view is shown only while the adapter has no
            // items.
            emptyView = statusView
        }

        this.recyclerView?.run {
            adapter = this@SearchBaseFragment.adapter
            setRecyclerStyle(this)
        }
        // The listener is bound to recyclerView, so it fires when that list scrolls to its end.
        adapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            if (canLoadMore) {
                viewModel?.searchMore(type = getType())
            }
        }, recyclerView)

        statusView?.setOuterOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // clicks on the empty state do not trigger a retry
                if (statusView?.status == 0) {
                    return
                }

                // Any other status, such as the error state, broadcasts a SearchRequestEvent so
                // the search can be retried.
                Sly.sendMessage(SearchRequestEvent())

            }
        })

        // Scoped to the activity, so every search fragment in the same activity shares one
        // SearchViewModel. This throws if the fragment is not attached.
        viewModel = ViewModelProviders.of(activity ?: throw NullPointerException()).get(SearchViewModel::class.java)
    }



    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        canLoadMore = isVisibleToUser
        isVisible2User.value = isVisibleToUser
    }

    abstract fun getType(): String

    abstract fun setRecyclerStyle(recyclerView: RecyclerView)

    abstract fun createStatusView(): MultiStatusView

    abstract fun createAdapter(): BaseQuickAdapter<T, K>

    /**
     * For load-more results, only the paging footer is ended and the list keeps its items.
     * Otherwise the image and text are filled in for the error (2) or empty (0) status. For
     * example, showStatus(0, false) sets the empty image and text and then status 0, while
     * showStatus(2, true) ends paging and then sets status 2.
     */
    fun showStatus(status: Int, isLoadMore: Boolean) {
        if (isLoadMore) {
            adapter?.loadMoreEnd(true)
        } else {
            when (status) {
                // error status
                2 -> {
                    statusView?.setErrorImage(errorImage())
                    statusView?.setErrorText(errorText())
                }
                // empty status
                0 -> {
                    statusView?.setEmptyImage(emptyImage())
                    statusView?.setEmptyText(emptyText())
                }
            }
        }
        statusView?.status = status
    }

    /** The error status with its image and text, as after a failed search. */
    fun showErrorView() {
        showStatus(2, false)
    }

    fun resetSearchData() {
        KLog.i(TAG, "resetSearchData")

    }

    private fun errorText(): String {
        return getString(R.string.cui_msv_load_failed_and_retry)

    }

    /**
     * Returns null while the fragment is detached, so the error state can show without an image.
     */
    private fun errorImage(): Drawable? = if (context != null) {
        ContextCompat.getDrawable(context ?: throw NullPointerException(), R.drawable.search_network_error)
    } else {
        null
    }

    abstract fun emptyText(): String
    abstract fun emptyImage(): Drawable?

    override fun onDestroy() {
        super.onDestroy()
        Sly.unsubscribe(this)
        // Also stops the status view's rotation, so it does not keep running after the fragment is
        // gone.
        statusView?.cancelRotation()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        KLog.i(TAG, "onActivityResult requestCode: $requestCode, resultCode: $resultCode")
    }

    @Subscribe
    fun freshUserRecommendFollowState(event: RefreshSearchUserRecommendFollowStateEvent?) {
        KLog.i(TAG, "freshUserRecommendFollowState uid:${event?.uid} followed:${event?.isFollowed}")

    }

    @Subscribe
    fun freshUserRecommendRemoveState(event: RefreshSearchUserRecommendRemoveEvent?) {
        KLog.i(TAG, "$this freshUserRecommendRemoveState uid:${event?.uid} remove position:${event?.position}total = ${event?.total}")

    }


    companion object {
        private const val TAG = "SearchBaseFragment"
    }
}
