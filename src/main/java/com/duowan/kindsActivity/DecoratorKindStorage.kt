/*
 * Abstract KindStorage that wraps another KindStorage, exposing it as storage.
 */
package com.duowan.kindsActivity

import com.duowan.mobile.main.kinds.KindStorage

abstract class DecoratorKindStorage(val storage: KindStorage) : KindStorage { }
