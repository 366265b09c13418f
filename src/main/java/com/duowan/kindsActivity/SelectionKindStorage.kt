package com.duowan.kindsActivity

import com.duowan.kindsActivity.store.SelectionStore
import com.duowan.mobile.kind.core.KindRegistry
import com.duowan.mobile.kinds2.Kinds
import com.duowan.mobile.main.kinds.KindStorage

/**
 * Answers an experiment with the variant picked on the debug screen, else with the wrapped
 * storage (the server's value).
 */
class SelectionKindStorage(storage: KindStorage) : DecoratorKindStorage(storage), KindRegistry {
    override fun getInt(key: String, defaultValue: Int?): Int? {
        val index = SelectionStore.getSelectedIndex(key)
        if (index > 0) {
            val picked = Kinds.featuresWrapper.firstOrNull { it.key == key }?.getKeyAt(index - 1) as? Int
            if (picked != null) return picked
        }
        return storage.getInt(key, defaultValue)
    }
}
