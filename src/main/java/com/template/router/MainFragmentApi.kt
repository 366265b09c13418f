package com.template.router

/**
 * A tab fragment of the main screen. On back, MainActivity first asks validBackPressed; when the
 * tab takes the press, it calls onBackPressed instead of leaving.
 */
interface MainFragmentApi {
    fun validBackPressed(): Boolean

    fun onBackPressed()
}
