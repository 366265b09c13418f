/*
 * Turns annotated api interfaces into requests through a dynamic proxy. Each call of an interface
 * method parses the method and parameter annotations into a RequestBuilder and sets the body type
 * from the return type. The first adapter factory that accepts that return type then wraps the
 * request. The getters hold the fixed settings, and this service is handed to HttpManager on init
 * and on config().apply().
 */
package tv.athena.http

import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import kotlinx.coroutines.Deferred
import tv.athena.core.axis.AxisLifecycle
import tv.athena.http.api.IDns
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IResponse
import tv.athena.http.api.RequestAdapter
import tv.athena.http.api.RequestInterceptor
import tv.athena.http.api.ResponseInterceptor
import tv.athena.http.parser.AnnotationConverter
import tv.athena.util.TypeUtils

/**
 * The IHttpService that Axis hands out. Its client is built when Axis makes it, and again on
 * config().apply().
 */
class HttpService : IHttpService, AxisLifecycle {

    private val baseUrlMap = HashMap<String, String>()
    private val requestInterceptors = ArrayList<RequestInterceptor>()
    private val responseInterceptors = ArrayList<ResponseInterceptor>()
    /**
     * Order matters: the coroutine factory is asked before the default one.
     */
    private val adapterFactories = listOf(CoroutineCallAdapterFactory(), DefaultRequestAdapterFactory())

    /** Seconds. */
    fun getConnectTimeout(): Int = 15

    /** Milliseconds. */
    fun getReadTimeout(): Int = 30000

    /** Milliseconds. */
    fun getWriteTimeout(): Int = 30000

    fun getDns(): IDns? = null

    fun getRetryCount(): Int = 1

    fun isCacheEnabled(): Boolean = false

    /** Seconds. */
    fun getMaxAge(): Int = 60

    fun isLogEnabled(): Boolean = false

    fun getRequestInterceptors(): List<RequestInterceptor> = requestInterceptors

    fun getResponseInterceptors(): List<ResponseInterceptor> = responseInterceptors

    override fun init() {
        HttpManager.initHttpService(this)
    }

    override fun unInit() {
    }

    override fun config(): IHttpService.IHttpConfig = object : IHttpService.IHttpConfig {
        override fun apply() {
            HttpManager.initHttpService(this@HttpService)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> create(service: Class<T>): T {
        // Methods declared by Object, such as equals, hashCode and toString, run on this service
        // itself instead of becoming requests.
        return Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { proxy, method, args ->
            if (method.declaringClass == Any::class.java) {
                method.invoke(this, *(args ?: arrayOf()))
            } else {
                buildCall(method, args)
            }
        } as T
    }

    @Suppress("UNCHECKED_CAST")
    private fun buildCall(method: Method, args: Array<Any?>?): Any? {
        val builder = RequestBuilder<Any>()
        method.annotations.forEach { AnnotationConverter.parseMethodAnnotation(builder, it, baseUrlMap, false) }
        val types = method.genericParameterTypes
        // Parameter annotations and generic parameter types line up by index; args is null only
        // for a method without parameters, and then the loop has nothing to read.
        method.parameterAnnotations.forEachIndexed { i, annotations ->
            AnnotationConverter.parseParameAnnotation(builder, annotations, types[i], args?.get(i))
        }
        val request = builder.toRequest()
        request.mResponseType = resultType(method.genericReturnType)
        // The factories are asked lazily in order, stopping at the first non-null adapter, and a
        // return type that no factory accepts throws.
        val adapter = adapterFactories.asSequence()
                .mapNotNull { it.get(method.genericReturnType, method.annotations, this) }
                .firstOrNull() ?: throw IllegalArgumentException("no request adapter for ${method.genericReturnType}")
        return (adapter as RequestAdapter<Any, Any>).adapt(request)
    }

    /** The body type: Foo of IRequest<Foo>, Deferred<Foo> and Deferred<IResponse<Foo>>. */
    private fun resultType(returnType: Type): Type {
        var type = returnType
        // Deferred<User> gives User, Deferred<IResponse<User>> falls through to take User from the
        // IResponse, IRequest<User> gives User, and a type with no type arguments gives Any.
        if (TypeUtils.getRawType(type) == Deferred::class.java && type is ParameterizedType) {
            type = TypeUtils.getParameterUpperBound(0, type)
            if (TypeUtils.getRawType(type) != IResponse::class.java) {
                return type
            }
        }
        return if (type is ParameterizedType) TypeUtils.getParameterUpperBound(0, type) else Any::class.java
    }
}
