package com.duowan.mobile.main.kinds.wrapper

import com.duowan.mobile.kind.base.KindSpec

/** The spec that picks an experiment's current variant. */
typealias KindWrapper<T, TYPE> = KindSpec<T, TYPE>
