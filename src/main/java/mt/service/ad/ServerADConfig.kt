package mt.service.ad

/**
 * One ad slot as the app's JSON gives it: {"id":1,"note":"..","show":true,
 * "adItems":[{"adUnitId":"..","adType":1,"style":0}],"noizzAdWeight":0}.
 * The items are tried in order until one loads.
 */
data class ServerADConfig(
    val id: Int = 0,
    val note: String? = null,
    val show: Boolean = false,
    val adItems: List<ServerADItem>? = null,
    val noizzAdWeight: Int = 0
)

data class ServerADItem(
    val adUnitId: String = "",
    val adType: Int = 0,
    val style: Int = 0
)
