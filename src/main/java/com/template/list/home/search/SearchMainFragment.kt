/*
 * Hosts a search screen: a title bar with an edit box, and a tabbed ViewPager whose pages show the
 * results. A SearchViewModel scoped to the host activity is shared with other fragments of that
 * activity. Enter, the search button or a SearchRequestEvent runs performSearch, which calls
 * viewModel.search. The LiveData observers then push the list, result code and active tab back
 * into the current page. onViewCreated must build the pager before observeViewModel, because every
 * observer reads the pager adapter.
 */
package com.template.list.home.search

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.InheritedTabLayout
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseViewHolder
import com.template.edit.videoeditor.component.BaseFragment
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.list.R
import com.template.list.binding.SearchMainFragmentBinding
import com.template.util.keyboard.SoftKeyBoardUtils
import com.template.util.toast.ToastUtil
import tv.athena.annotation.Subscribe
import tv.athena.klog.api.KLog
import tv.athena.util.AppContexts
import tv.athena.util.NetworkUtil2

class SearchMainFragment : BaseFragment() {

    /**
     * Taken from the activity's ViewModelProviders in onViewCreated, so it is null until then and
     * is shared with sibling fragments.
     */
    private var viewModel: SearchViewModel? = null
    private var binding: SearchMainFragmentBinding? = null

    private var searchMainViewPagerAdapter: SearchMainViewPagerAdapter? = null

    /**
     * Kept as a field so the same listener object can be handed to the title bar in initView.
     */
    private var editChangeListener: SearchEditTitleBarLayout.ISearchEditChangeListener? = null

    /**
     * ARGB colours with the same RGB: unselected tabs are drawn at alpha 0x99 (about 60% opacity),
     * selected tabs fully opaque.
     */
    private val unSelectedTabTextColor = Color.parseColor("#991C1C1C")
    private val selectedTabTextColor = Color.parseColor("#FF1C1C1C")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates and sets this fragment as lifecycle owner, so LiveData-bound expressions in the
        // layout refresh themselves.
        initDataBinding(inflater, container, savedInstanceState)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // activity!! throws if the fragment is not attached at this point.
        viewModel = ViewModelProviders.of(activity!!).get(SearchViewModel::class.java)

        binding?.setViewModel(viewModel)
        initView()
        initViewPager()
        initCustomTab(binding?.tabLayout)
        // Must run after initViewPager, since every observer reads searchMainViewPagerAdapter.
        observeViewModel()
    }

    private fun initView() {
        editChangeListener = object : SearchEditTitleBarLayout.ISearchEditChangeListener {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged2(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Only hides the delete-keyword button when the trimmed text is empty; nothing here
            // shows it again.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    if (TextUtils.isEmpty(it.toString().trim())) {
                        binding?.searchTitleBar?.deleteKeywordBtn?.visibility =
                            View.GONE
                    }
                }
            }

            override fun onClearClicked() {
                clearContent()
            }

            // With results visible, back returns to the input state instead of leaving; otherwise
            // the host activity is finished.
            override fun onBackClicked() {

                if (viewModel?.showResult?.value == true) {
                    viewModel?.showResult?.value = false
                    clearContent()
                } else {
                    activity?.finish()
                    clearContent()
                }
            }
        }
        binding?.searchTitleBar?.run {
            searchEdit?.run {
                run {
                    setHint(R.string.search_edit_hit)
                    // The cursor stays hidden until the box is tapped (see the click listener
                    // below) and is hidden again when a search runs.
                    searchEdit?.isCursorVisible = false
                }
                // Enter key starts the search
                setOnKeyListener { _, keyCode, event ->
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                        this@SearchMainFragment.performSearch()
                        true
                    } else {
                        false
                    }
                }
                setOnClickListener {
                    searchEdit?.isCursorVisible = true
                }
            }
            searchBtn?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    performSearch()
                }
            })
            // The title bar keeps this watcher until onDestroyView calls removeTextWatcher.
            setSearchEditChangeListener(editChangeListener)
        }
    }

    /**
     * Shared by the clear and back buttons: resets the view model and hides the keyboard.
     */
    private fun clearContent() {
        viewModel?.clear()
        SoftKeyBoardUtils.hideSoftKeyboard(context, binding?.searchTitleBar?.searchEdit)
    }

    private fun initDataBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        binding = SearchMainFragmentBinding.inflate(inflater, container, false)
        binding?.lifecycleOwner = this
    }

    private fun initViewPager() {
        // childFragmentManager makes the pages children of this fragment, which onActivityResult
        // relies on when it forwards results.
        searchMainViewPagerAdapter = SearchMainViewPagerAdapter(childFragmentManager)
        binding?.viewPager?.adapter = searchMainViewPagerAdapter
        // Keeps three pages alive on each side of the current one, so the four tabs (indices 0..3)
        // are not recreated when switching.
        binding?.viewPager?.offscreenPageLimit = 3
        // Creates the tabs from the adapter. initCustomTab must run after this, or tab 0 would not
        // exist yet.
        binding?.tabLayout?.setupWithViewPager(binding?.viewPager)
        binding?.tabLayout?.addOnInheritedTabSelectedListener(object : InheritedTabLayout.OnInheritedTabSelectedListener {
            override fun onTabSelected(tabSelected: InheritedTabLayout.InheritedTab?, isReselect: Boolean) {
                tabSelected?.run {
                    onTabSelectedChange(binding?.tabLayout, this.position)
                }
            }

            override fun onTabUnselected(tab: InheritedTabLayout.InheritedTab?) {
            }

            override fun onTabReselected(tab: InheritedTabLayout.InheritedTab?) {
            }
        })
    }

    private fun observeViewModel() {
        viewModel?.materialResult?.observe(this, Observer {
            onMaterialResult(it)
        })

        viewModel?.searchResultCode?.observe(this, Observer {
            onSearchResultCode(it)
        })

        viewModel?.activeType?.observe(this, Observer {
            selectTabByType(it)
        })
    }

    /**
     * Only the last element's isEnd() is read, and a missing element counts as end. The list
     * itself comes from the current page's own viewModel, not this fragment's. The current page
     * must be a SearchBaseFragment, or the unchecked cast throws. Example: [a, b] with b.isEnd()
     * false gives isEnd false, so loadMoreComplete is called.
     */
    private fun onMaterialResult(it: ArrayList<MaterialResult>?) {
        it?.let {
            val fragment = this.searchMainViewPagerAdapter?.currentFragment
            fragment?.run {
                val isLoadMore = this.viewModel?.lastMaterialIsLoadMore() ?: false
                val isEnd = it.lastOrNull()?.isEnd() ?: true
                val list: ArrayList<MaterialItem> = this.viewModel?.lastMaterialList() ?: arrayListOf()
                @Suppress("UNCHECKED_CAST")
                this@SearchMainFragment.showResult(
                    this as SearchBaseFragment<MaterialItem, BaseViewHolder>,
                    isLoadMore,
                    list,
                    isEnd,
                    this.viewModel?.searchResultCode?.value
                )
            }
        }
    }

    /**
     * Any non-null code closes the loading dialog. Code 2 is what performSearch posts when there
     * is no network.
     */
    private fun onSearchResultCode(it: Int?) {
        it?.let {
            @Suppress("UNCHECKED_CAST")
            showFailureResult(
                searchMainViewPagerAdapter?.currentFragment as SearchBaseFragment<MaterialItem, BaseViewHolder>?,
                it
            )
            this@SearchMainFragment.dismissLoadingDialog()
        }
    }

    private fun <T, K : BaseViewHolder> showFailureResult(fragment: SearchBaseFragment<T, K>?, code: Int) {
        if (fragment != null) {
            // A page with null adapter data, or data already shown, is left unchanged.
            val data = fragment.adapter?.data
            // Code 2 on an empty list shows the failure status
            if (data != null && data.isEmpty() && code == 2) {
                fragment.showStatus(2, false)
            }
        }
    }

    /**
     * Updates the adapter before reading its data, so the empty check sees the merged list. A null
     * code counts as neither 0 nor -1. Example: a new search with an empty list and a null code
     * gives showStatus(0, false). Code -1 shows the error view even when data exists.
     */
    private fun <T, K : BaseViewHolder> showResult(
        fragment: SearchBaseFragment<T, K>,
        isLoadMore: Boolean,
        list: List<T>,
        isEnd: Boolean,
        searchResultCode: Int?
    ) {
        dismissLoadingDialog()
        if (isLoadMore) {
            fragment.adapter?.addData(list)
        } else {
            fragment.adapter?.setNewData(list)
        }
        if (isEnd) {
            fragment.adapter?.loadMoreEnd(true)
        } else {
            fragment.adapter?.loadMoreComplete()
        }
        val data = fragment.adapter?.data
        // Empty list: status 0 unless the result code is 0 or -1; -1 shows the error view
        if (data != null && data.isEmpty() && searchResultCode != 0 && searchResultCode != -1) {
            fragment.showStatus(0, isLoadMore)
        } else if (searchResultCode == -1) {
            fragment.showErrorView()
        }
        // Only a fresh search jumps back to the top; load-more keeps the scroll position.
        if (!isLoadMore) {
            fragment.recyclerView?.scrollToPosition(0)
        }
        // A null showResult is left as is; only false is switched to true.
        if (viewModel?.showResult?.value == false) {
            viewModel?.showResult?.value = true
        }
    }

    /**
     * Ignored when the fragment is not added. A null or unknown type falls back to tab 0. The
     * index is checked against the adapter count, so with no adapter nothing changes. Example:
     * "video" gives 2, selected without animation only if there are at least 3 pages.
     */
    private fun selectTabByType(type: String?) {
        if (!isAdded) {
            return
        }

        var tabIndex = 0

        if (type != null) {
            when (type) {
                "material" -> tabIndex = 0
                "user" -> tabIndex = 1
                "video" -> tabIndex = 2
                "challenge" -> tabIndex = 3
            }
        }

        if (tabIndex in 0 until (searchMainViewPagerAdapter?.count ?: 0)) {
            binding?.viewPager?.setCurrentItem(tabIndex, false)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe
    fun search(event: SearchRequestEvent) {
        performSearch()
    }

    fun performSearch() {
        binding?.searchTitleBar?.searchEdit?.setCursorVisible(false)
        val searchText = binding?.searchTitleBar?.searchEdit?.text.toString().trim()
        KLog.i("SearchMainFragment", "search Text = $searchText")
        if (!TextUtils.isEmpty(searchText) && !searchText.matches("\\s+".toRegex())) {
            // Offline, the search is not sent. Posting code 2 makes onSearchResultCode show the
            // failure status on an empty page and close the dialog.
            if (!NetworkUtil2.isNetworkAvailable(AppContexts.getAppContext())) {
                ToastUtil.showToast(R.string.str_null_network, 0)
                viewModel?.showResult?.value = true
                viewModel?.searchResultCode?.value = 2
                SoftKeyBoardUtils.hideSoftKeyboard(context, binding?.searchTitleBar?.searchEdit)
                return
            }
            viewModel?.search(searchText)
            activity?.run {
                // The loading dialog is shown only while the host activity is neither destroyed
                // nor finishing and this fragment is not detached.
                if (!isDestroyed && !isFinishing && !isDetached) {
                    showLoadingDialog(true)
                }
            }
            SoftKeyBoardUtils.hideSoftKeyboard(context, binding?.searchTitleBar?.searchEdit)
        } else {
            // Also wipes whitespace-only input from the box before warning the user.
            binding?.searchTitleBar?.searchEdit?.setText("")
            ToastUtil.showToast(R.string.search_content_cannot_empty)
        }
    }

    override fun onPause() {
        super.onPause()
        SoftKeyBoardUtils.hideSoftKeyboard(context, binding?.searchTitleBar?.searchEdit)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.searchTitleBar?.removeTextWatcher()
    }

    /**
     * Only tab 0 gets a CustomCommunityTabView, styled as selected. For tabs without one, the as?
     * casts in onTabSelectedChange yield null and their styling calls do nothing.
     */
    private fun initCustomTab(tabLayout: InheritedTabLayout?) {
        if (tabLayout == null || context == null) {
            return
        }
        val tab = tabLayout.getInheritedTabAt(0)
        val tabMaterial = context?.let { CustomCommunityTabView(it) }
        val tabTitle = getString(R.string.search_tab_template)
        tabMaterial?.setTitleText(tabTitle)
        tabMaterial?.setTitleTextColor(selectedTabTextColor)
        tabMaterial?.setTitleTextBold(true)
        tabMaterial?.setRedDotVisible(View.GONE)
        tab?.setCustomView(tabMaterial)
    }

    /**
     * Gives the chosen index the selected colour and bold text and resets the other three. An
     * index outside 0..3 leaves all tabs unchanged.
     */
    private fun onTabSelectedChange(tabLayout: InheritedTabLayout?, tabIndex: Int) {
        tabLayout ?: return
        val tab1 =
            (tabLayout.getInheritedTabAt(0)?.customView as? CustomCommunityTabView)
        val tab2 =
            (tabLayout.getInheritedTabAt(1)?.customView as? CustomCommunityTabView)
        val tab3 =
            (tabLayout.getInheritedTabAt(2)?.customView as? CustomCommunityTabView)
        val tab4 =
            (tabLayout.getInheritedTabAt(3)?.customView as? CustomCommunityTabView)


        when (tabIndex) {
            0 -> {
                tab1?.setTitleTextColor(selectedTabTextColor)
                tab1?.setTitleTextBold(true)

                tab2?.setTitleTextColor(unSelectedTabTextColor)
                tab2?.setTitleTextBold(false)

                tab3?.setTitleTextColor(unSelectedTabTextColor)
                tab3?.setTitleTextBold(false)

                tab4?.setTitleTextColor(unSelectedTabTextColor)
                tab4?.setTitleTextBold(false)
            }

            1 -> {
                tab1?.setTitleTextColor(unSelectedTabTextColor)
                tab1?.setTitleTextBold(false)

                tab2?.setTitleTextColor(selectedTabTextColor)
                tab2?.setTitleTextBold(true)

                tab3?.setTitleTextColor(unSelectedTabTextColor)
                tab3?.setTitleTextBold(false)

                tab4?.setTitleTextColor(unSelectedTabTextColor)
                tab4?.setTitleTextBold(false)
            }

            2 -> {
                tab1?.setTitleTextColor(unSelectedTabTextColor)
                tab1?.setTitleTextBold(false)

                tab2?.setTitleTextColor(unSelectedTabTextColor)
                tab2?.setTitleTextBold(false)

                tab3?.setTitleTextColor(selectedTabTextColor)
                tab3?.setTitleTextBold(true)

                tab4?.setTitleTextColor(unSelectedTabTextColor)
                tab4?.setTitleTextBold(false)

            }

            3 -> {
                tab1?.setTitleTextColor(unSelectedTabTextColor)
                tab1?.setTitleTextBold(false)

                tab2?.setTitleTextColor(unSelectedTabTextColor)
                tab2?.setTitleTextBold(false)

                tab3?.setTitleTextColor(unSelectedTabTextColor)
                tab3?.setTitleTextBold(false)

                tab4?.setTitleTextColor(selectedTabTextColor)
                tab4?.setTitleTextBold(true)

            }
        }
    }

    // Call the fragments within the viewpager to do the onActivityResult
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results with non-null data are forwarded, to every child fragment, including
        // pages kept alive offscreen.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (data == null) {
            return
        }
        if (childFragmentManager.fragments.isNullOrEmpty()) {
            return
        }
        childFragmentManager.fragments.forEach {
            it?.onActivityResult(requestCode, resultCode, data)
        }
    }
}
