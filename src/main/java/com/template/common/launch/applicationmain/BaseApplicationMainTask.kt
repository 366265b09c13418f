package com.template.common.launch.applicationmain

import com.template.common.launch.task.BaseTask

/**
 * A start-up task that AppInitHelper runs on the main thread, before the main screen shows.
 */
abstract class BaseApplicationMainTask : BaseTask()
