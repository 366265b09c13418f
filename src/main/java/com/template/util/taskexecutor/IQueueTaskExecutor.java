/*
 * A subtype of ITaskExecutor that adds no methods of its own.
 */
package com.template.util.taskexecutor;

public interface IQueueTaskExecutor extends ITaskExecutor{
}
