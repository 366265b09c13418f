/*
 * Shows the wrapped exception's message as a toast when run.
 */
package com.template.edit.videoeditor.component

import com.template.util.toast.ToastUtil

class ToastRunnable(val e: Exception) :Runnable {

    override fun run(){
        ToastUtil.showToast(e.message)
    }

}
