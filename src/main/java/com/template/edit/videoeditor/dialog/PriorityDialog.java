/*
 * Base for dialogs that take a slot in PriorityDialogManager's queue. Subclasses name their
 * PriorityTag. showWithPriority shows the dialog only if isPriorityAvailable accepts that tag and
 * no fragment already holds the tag; it then enqueues the dialog and shows it. onDestroyView
 * dequeues it.
 */
package com.template.edit.videoeditor.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import tv.athena.klog.api.KLog;

/**
 * 带优先级的dialog
 *
 */
public abstract class PriorityDialog extends DialogFragment {
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Takes this dialog's priority out of the manager's queue whenever its view is destroyed.
        dequeue();
    }

    public abstract @DialogPriority
    PriorityTag getDialogPriority();

    public boolean canShow() {
        return PriorityDialogManager.getInstance().isPriorityAvailable(getDialogPriority());
    }

    /**
     * 将该 dialog 加入候选队列中
     */
    public void enqueue() {
        PriorityDialogManager.getInstance().addDialogTask(getDialogPriority());
    }

    /**
     * 将该 dialog 从候选队列中移除
     */
    public void dequeue() {
        PriorityDialogManager.getInstance().removeDialogTask(getDialogPriority());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        KLog.i("PriorityDialog","showByPriority  tag=%s", tag);
        FragmentTransaction ft = manager.beginTransaction();
        // Removing and re-adding in one transaction lets an already added instance be shown again.
        // Committing with state loss allows the call after the host has saved its state.
        if (isAdded()) {
            ft.remove(this);
        }
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * 带有优先级的显示
     *
     * @param manager 外部fragment manager
     * @param tag     tag
     */
    public void showWithPriority(FragmentManager manager, String tag) {
        if (!canShow()) {
            KLog.i("PriorityDialog","showByPriority not available tag=%s priority=%s", tag,
                    getDialogPriority());
            return;
        }
        if (isAlreadyAdded(manager, tag)) {
            KLog.i("PriorityDialog","showByPriority isAdded tag=%s", tag);
            return;
        }
        enqueue();
        show(manager, tag);
    }

    private boolean isAlreadyAdded(FragmentManager manager, String tag) {
        // The tag must be used only by PriorityDialog fragments, since the fragment found under it
        // is cast.
        PriorityDialog dialog = (PriorityDialog) manager.findFragmentByTag(tag);
        return dialog != null;
    }
}
