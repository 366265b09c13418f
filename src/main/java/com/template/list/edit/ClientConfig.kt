package com.template.list.edit

import java.io.Serializable

/**
 * Settings of the client written next to the material as client_config.json for the server.
 */
class ClientConfig : Serializable
