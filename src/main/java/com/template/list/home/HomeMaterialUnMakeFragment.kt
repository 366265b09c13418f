/*
 * Fragment whose newInstance stores material data, type and source under argument keys, and whose
 * initAdapter installs the un-make adapter.
 */
package com.template.list.home

import android.os.Bundle
import com.template.list.materialresources.pojo.MaterialData

class HomeMaterialUnMakeFragment : HomeMaterialSubFragment() {

    companion object {
        fun newInstance(materialData: MaterialData?, type: String?, from: Int): HomeMaterialSubFragment {
            val args = Bundle()
            args.putSerializable("extra_material", materialData)
            args.putString("extra_material_type", type)
            args.putInt("extra_from", from)
            val fragment = HomeMaterialUnMakeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initAdapter() {
        // Requires the fragment to be attached to an activity, because activity!! throws
        // otherwise.
        mMaterialAdapter = HomeMaterialUnMakeRecyclerAdapter(activity!!)
    }
}
