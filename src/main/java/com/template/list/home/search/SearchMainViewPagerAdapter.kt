package com.template.list.home.search

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup

/** Pages of the search page: the template (material) results, the only type the model keeps. */
class SearchMainViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /** The page shown now; search results are handed to it. */
    var currentFragment: SearchBaseFragment<*, *>? = null
        private set

    override fun getItem(position: Int): Fragment = SearchMaterialFragment()

    override fun getCount(): Int = 1

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        currentFragment = `object` as? SearchBaseFragment<*, *>
    }
}
