/*
 * Wraps DialogFragment so that showing and dismissing log failures instead of throwing, and so one
 * instance is not added twice. show() checks, in order, a pending view creation, the manager's
 * saved or destroyed state, and whether this fragment is already added, before it calls the base
 * show. isCreatingView and isShowing are set after a successful show and cleared by view creation,
 * dismissal or teardown. The instance is registered with Sly while its view exists.
 */
package com.template.util.widget.dialog

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.util.Log
import android.view.View
import com.template.util.log.MLog
import tv.athena.core.sly.Sly

open class BaseDialogFragment : DialogFragment() {
    /**
     * True from a successful base show until onViewCreated runs, so a second show() in that window
     * is refused.
     */
    private var isCreatingView = false
    var isShowing: Boolean = false
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCreatingView = false
        Sly.register(this)
        MLog.info(TAG, "onViewCreated created!!")
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        MLog.debug(TAG, "onAttach! ")
    }

    /**
     * Shows in the given fragment's child manager; any exception from reaching that manager or
     * from showing is only logged.
     */
    fun show(fragment: Fragment, tag: String) {
        try {
            show(fragment.childFragmentManager, tag)
        } catch (e: Exception) {
            MLog.error(TAG, "Dialog show failed:" + e)
        }

    }

    override fun show(manager: FragmentManager?, tag: String) {
        if (isCreatingView || manager == null) {
            MLog.warn(TAG, "Maybe Something Error! Fragment is Creating!!!! Trace: %s", Log.getStackTraceString(Exception())) // 打印出当前调用栈
            return
        }

        // Committing after state is saved would throw, so the request is dropped rather than
        // deferred.
        if (manager.isStateSaved || manager.isDestroyed) {
            MLog.warn(TAG, "Fragment Manager State Invalid!show now Hash: %d TAG:%s", hashCode(), tag)
            return
        }

        // If already added, the existing dialog is re-shown when it still exists; otherwise the
        // stale fragment is removed and control falls through to a fresh super.show below.
        if (isAdded || manager.fragments.contains(this)) {
            if (dialog != null) {
                manager.beginTransaction().show(this).commit()
                MLog.info(TAG, "Fragment had Added! show now Hash: %d TAG:%s", hashCode(), tag)
                return
            } else { //如果这个时候Dialog被回收了，此处需要进行清理，重新创建
                manager.beginTransaction().remove(this).commitAllowingStateLoss()
                MLog.info(TAG, "Remove pre destoryed dialog! show now Hash: %d TAG:%s", hashCode(), tag)
            }
        }

        try {
            MLog.info(TAG, "Start create View! Hash:%d TAG:%s", hashCode(), tag)
            super.show(manager, tag)
            isCreatingView = true
            isShowing = true
        } catch (e: Throwable) {
            MLog.error(TAG, "Dialog show failed! Hash: " + hashCode() + " TAG:" + tag + " " + Log.getStackTraceString(e))
        }
    }

    override fun dismiss() {
        try {
            isShowing = false
            // A plain dismiss also takes the state-loss path, so it does not throw after state is
            // saved.
            super.dismissAllowingStateLoss()
        } catch (e: Throwable) {
            MLog.info(
                TAG, "Dismiss Error! Dismiss %s", e.localizedMessage
            )
        }

    }

    override fun dismissAllowingStateLoss() {
        try {
            isShowing = false
            super.dismissAllowingStateLoss()
        } catch (e: Throwable) {
            MLog.info(TAG, "DismissAllowingStateLoss Error! Dismiss now Hash: %d TAG:%s", hashCode(), tag)
        }

    }

    override fun onDestroyView() {
        // Paired with Sly.register in onViewCreated, so registration lasts only as long as the
        // view.
        Sly.unregister(this)
        super.onDestroyView()
        isCreatingView = false
        isShowing = false
        MLog.info(TAG, "Dialog had destroyed! Hash: %d TAG:%s", hashCode(), tag)
    }

    override fun onDetach() {
        super.onDetach()
        isCreatingView = false
        isShowing = false
        MLog.debug(TAG, "onDetach! ")
    }

    companion object {
        const val TAG = "BaseDialogFragment"
    }
}
