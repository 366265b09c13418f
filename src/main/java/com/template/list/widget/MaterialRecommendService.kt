package com.template.list.widget

import android.app.Activity
import android.view.View
import mt.service.abtest.IMaterialRecommendService

/**
 * IMaterialRecommendService: the recommendation list is a [MaterialRecommendLayout].
 */
class MaterialRecommendService : IMaterialRecommendService {
    override fun createLayout(activity: Activity): View = MaterialRecommendLayout(activity)
}
