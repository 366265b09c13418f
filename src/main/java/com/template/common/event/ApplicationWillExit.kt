package com.template.common.event

import tv.athena.core.sly.SlyMessage

/**
 * Posted when the user is about to leave the app, so a feed page can offer one more material first.
 */
class ApplicationWillExit : SlyMessage
