package tv.athena.config.manager.event

import tv.athena.core.sly.SlyMessage

/** Posted after a config update: the keys whose value is new, changed or removed. */
class ConfigChangedEvent(val bssCode: String, val changedKeys: List<String>) : SlyMessage
