package com.template.util.http.cache

/**
 * One item of a FetchData stream: the data (null when none), where it came from (the SOURCE_*
 * values of FetchedDataResultKt) and the error that went with it, if any.
 */
data class FetchedDataResult<R>(val data: R?, @FetchedDataSource val source: Int, val error: Throwable?)
