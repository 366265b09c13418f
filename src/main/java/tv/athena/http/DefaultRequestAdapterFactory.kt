/*
 * Supplies the default adapter for service methods whose declared return type has IRequest, or a
 * subtype of it, as its raw class. It returns null for every other return type.
 */
package tv.athena.http

import java.lang.reflect.Type
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.RequestAdapter
import tv.athena.util.getCallResponseType
import tv.athena.util.getRawType

/**
 * Default RequestAdapter.Factory
 */
class DefaultRequestAdapterFactory : RequestAdapter.Factory() {

    override fun get(
        returnType: Type,
        annotations: Array<Annotation>,
        httpService: IHttpService
    ): RequestAdapter<*, IRequest<*>>? {
        // A null result means this factory does not handle the type. For example, a method
        // returning String fails this check.
        if (!IRequest::class.java.isAssignableFrom(returnType.getRawType())) return null
        // Extracts the response type and stores it in the adapter.
        val responseType = getCallResponseType(returnType)

        return DefaultRequestAdapter(responseType)
    }

}
