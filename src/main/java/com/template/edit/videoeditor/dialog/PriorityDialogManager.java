/*
 * Holds one process-wide queue of PriorityTag entries: callers register tags with addDialogTask,
 * drop them with removeDialogTask, and ask isPriorityAvailable whether a tag outranks every tag
 * currently registered.
 */
package com.template.edit.videoeditor.dialog;

import java.util.PriorityQueue;

import tv.athena.klog.api.KLog;

/**
 * <p> PriorityDialog 弹窗管理器
 */
public class PriorityDialogManager {


    private static String TAG = "PriorityDialogManager";
    /**
     * The head is the least task by PriorityTag's own ordering; isPriorityAvailable compares
     * against every queued task.
     */
    private PriorityQueue<PriorityTag> taskQueue = new PriorityQueue<>(2);
    private static PriorityDialogManager instance;

    /**
     * Creates the single instance lazily on first call, rechecking inside the class lock so two
     * racing first calls build only one.
     */
    public static PriorityDialogManager getInstance() {
        if(instance == null){
            synchronized (PriorityDialogManager.class){
                if(instance == null){
                    instance = new PriorityDialogManager();
                }
            }
        }
        return instance;
    }

    private PriorityDialogManager(){

    }


    /**
     * A null task is refused with false and never queued.
     */
    public boolean addDialogTask(PriorityTag task){
        if(task == null){
            return  false;
        }
        KLog.d(TAG,"addDialogTask task:"+ task );
        return taskQueue.add(task);
    }

    /**
     * PriorityQueue.remove drops one entry matched by equals, so a tag added twice needs two
     * removals.
     */
    public boolean removeDialogTask(PriorityTag task){

        if(task == null){
            return  false;
        }
        KLog.d(TAG,"removeDialogTask task:"+ task );
        return taskQueue.remove(task);
    }


    /**
     * 判断优先级：队列为空或优先级高于队首任务时返回 true
     */
    public boolean isPriorityAvailable(PriorityTag task){

        // A null task is treated as always available rather than rejected.
        if(task == null){
            return  true;
        }

        if(taskQueue.isEmpty()){
            KLog.i(TAG,"isPriorityAvailable task:"+ task + " empty");
            return true;
        }else{
            // Strictly greater, so a task equal in priority to any queued task is not available.
            boolean bRet = true;
            // The queue iterates in no sorted order, but every entry is checked, so the order does
            // not change the result.
            for (PriorityTag queued : taskQueue) {
                if (task.comparePriority(queued) <= 0) {
                    bRet = false;
                    break;
                }
            }
            KLog.i(TAG,"isPriorityAvailable task:"+ task +"bRet:" + bRet);
            return bRet;
        }
    }
}
