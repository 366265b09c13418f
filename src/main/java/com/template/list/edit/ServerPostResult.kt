package com.template.list.edit

import java.io.Serializable

/**
 * State of a server render: status 10 running, 20 done (resUrl holds the video), 30 stopped.
 */
data class ServerPostResult(val status: Int, val resUrl: String?) : Serializable
