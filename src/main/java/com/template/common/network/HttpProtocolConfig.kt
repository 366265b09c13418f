package com.template.common.network

import android.support.annotation.Keep
import com.template.util.hiido.HiidoManager

/**
 * Which protocol (for example quic) a host uses, for the devices whose hiido value falls in
 * [startPercent, endPercent) percent; newHost, when set, replaces the host.
 */
@Keep
class HttpProtocolConfig(
    val host: String,
    val protocol: String,
    val startPercent: Int,
    val endPercent: Int,
    val newHost: String?
) {
    val isHit: Boolean
        get() {
            val value = HiidoManager.getHiidoValue_1000()
            return value >= 0 && value >= startPercent * 10f && value < endPercent * 10f
        }
}
