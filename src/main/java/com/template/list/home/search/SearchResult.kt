/*
 * Search response type that adds an isLoadMore flag to HttpResult<Data>.
 */
package com.template.list.home.search

import android.support.annotation.Keep
import com.template.util.http.HttpResult

@Keep
class SearchResult @JvmOverloads constructor(
		var isLoadMore: Boolean = false
) : HttpResult<Data>()
