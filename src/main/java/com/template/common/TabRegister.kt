/*
 * Holds the ordered tabs that MainViewModel turns into a tab bar; the builder adds them in
 * registration order, so each tab's position becomes its index.
 */
package com.template.common

class TabRegister constructor(val tabList: List<TabRegisterTab>?) {
    class TabRegisterTab(val clazz: Class<*>, val tabName: Int, val tabIcon: Int, val lazyInflate: Boolean)
    class TabRegisterBuilder {
        private val fragmentClassList = mutableListOf<TabRegisterTab>()

        fun registerTab(tab: TabRegisterTab): TabRegisterBuilder {
            fragmentClassList.add(tab)
            return this
        }

        fun build(): TabRegister {
            return TabRegister(fragmentClassList)
        }
    }
}
