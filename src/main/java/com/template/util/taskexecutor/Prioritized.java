package com.template.util.taskexecutor;

/**
 * A task with a priority for FifoPriorityThreadPoolExecutor.
 */
public interface Prioritized {

    int getPriority();
}
