package com.template.list.home.servercountry

import java.io.Serializable

/**
 * Device location sent with the server-country query. The app reads no location, so it goes empty.
 */
class LocationInfo : Serializable
