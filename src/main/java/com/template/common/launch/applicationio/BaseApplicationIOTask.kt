package com.template.common.launch.applicationio

import com.template.common.launch.task.BaseTask

/**
 * A start-up task that AppInitHelper runs off the main thread.
 */
abstract class BaseApplicationIOTask : BaseTask()
