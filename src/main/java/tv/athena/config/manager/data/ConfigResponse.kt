package tv.athena.config.manager.data

import java.io.Serializable

/** One answer of the config server; the file cache keeps the last one per bss code. */
class ConfigResponse() : Serializable {
    var result: Int = 0
    var bssCode: String = ""
    var bssMode: String = "all"
    var bssVersion: Long = 0
    var extendInfo: String? = ""
    var configs: MutableMap<String, String> = HashMap()
    var deletes: List<String>? = null

    constructor(other: ConfigResponse) : this() {
        result = other.result
        bssCode = other.bssCode
        bssMode = other.bssMode
        bssVersion = other.bssVersion
        extendInfo = other.extendInfo
        configs = HashMap(other.configs)
        deletes = other.deletes
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
