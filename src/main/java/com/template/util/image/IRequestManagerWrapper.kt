package com.template.util.image

/**
 * A Glide request manager that tags its loads with where they come from.
 */
interface IRequestManagerWrapper {
    fun from(from: Int): IRequestManagerWrapper
}
