package com.template.common

import tv.athena.core.sly.SlyMessage

/**
 * Events of opening a material in the editor. NeedPayMessage tells whether the opened material is a
 * paid one.
 */
class MaterialEditEvent {
    class NeedPayMessage(val needPay: Boolean) : SlyMessage
}
