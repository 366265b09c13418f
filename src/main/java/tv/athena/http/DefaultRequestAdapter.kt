/*
 * Hands each request back unchanged, so methods returning IRequest need no conversion.
 */
package tv.athena.http

import java.lang.reflect.Type
import tv.athena.http.api.IRequest
import tv.athena.http.api.RequestAdapter

/**
 * Default RequestAdapter
 */
class DefaultRequestAdapter(val responseType: Type) : RequestAdapter<Any, IRequest<*>> {


    override fun adapt(request: IRequest<Any>): IRequest<*> {
        return request
    }
}
