/*
 * Turns the annotations found on an HTTP service method and on its parameters into calls on a
 * RequestBuilder. parseMethodAnnotation picks the verb and builds the URL from a base-URL map plus
 * the annotation's path. parseParameAnnotation then hands each parameter annotation to
 * applyParameterAnnotation, which checks the parameter's declared type and adds headers, params,
 * multipart parts or a body. Map-typed parameters go through validateMapParameterType, which
 * requires Map<String, String>. Type mismatches surface as IllegalArgumentException from the error
 * helpers.
 */
package tv.athena.http.parser

import android.util.Log
import tv.athena.http.RequestBuilder
import tv.athena.http.api.IMultipartBody
import tv.athena.http.api.annotations.Body
import tv.athena.http.api.annotations.DELETE
import tv.athena.http.api.annotations.Field
import tv.athena.http.api.annotations.FieldMap
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.GetParam
import tv.athena.http.api.annotations.GetParamMap
import tv.athena.http.api.annotations.Header
import tv.athena.http.api.annotations.HeaderMap
import tv.athena.http.api.annotations.PUT
import tv.athena.http.api.annotations.Part
import tv.athena.http.api.annotations.PartList
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.PostParam
import tv.athena.http.api.annotations.PostParamMap
import tv.athena.http.api.annotations.Query
import tv.athena.http.api.annotations.QueryMap
import tv.athena.http.api.annotations.Url
import tv.athena.util.TypeUtils
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

internal object AnnotationConverter {
    private val HTTP = "http:"

    private val HTTPS = "https:"
    /**
     * 若 [baseUrl] 不是 https 且 [convertToHttpsByDefault] 为 true，则将开头的 http 替换为 https
     *
     * @param baseUrl
     * @return the converted [baseUrl]
     */
    private fun convertToHttps(baseUrl: String, convertToHttpsByDefault: Boolean): String {
        // A base already starting with "https:" comes back unchanged, whatever the flag says.
        if (baseUrl.startsWith(AnnotationConverter.HTTPS)) {
            return baseUrl
        } else if (convertToHttpsByDefault) {
            // Only the first regex match of "http:" is replaced, so "http:base/" becomes
            // "https:base/". An empty base has no match and stays empty.
            return baseUrl.replaceFirst(HTTP.toRegex(), HTTPS)
        }
        return baseUrl
    }

    fun <T> parseMethodAnnotation(
        request: RequestBuilder<T>,
        annotation: Annotation,
        baseUrlMap: Map<String, String>?,
        convertToHttpsByDefault: Boolean
    ) {
        // These defaults apply when the annotation is none of the four verbs: the request becomes
        // GET, with the base looked up under key "" and an empty path.
        var method = "GET"
        var baseUrlKey = ""
        var urlPath = ""
        //method annotations
        if (annotation is Get) {
            method = "GET"
            baseUrlKey = annotation.baseUrlKey
            urlPath = annotation.url
        } else if (annotation is Post) {
            method = "POST"
            baseUrlKey = annotation.baseUrlKey
            urlPath = annotation.url
        } else if (annotation is PUT) {
            method = "PUT"
            baseUrlKey = annotation.baseUrlKey
            urlPath = annotation.url
        } else if (annotation is DELETE) {
            method = "DELETE"
            baseUrlKey = annotation.baseUrlKey
            urlPath = annotation.url
        }
        // A null map or an unknown key yields "", so the URL is then just urlPath.
        val baseUrl = baseUrlMap?.get(baseUrlKey) ?: ""
        // Example: the key maps to "http:base/", the path is "user" and the flag is true, giving
        // "https:base/user".
        request.setMethod(method).setRelativeUrl(convertToHttps(baseUrl, convertToHttpsByDefault) + urlPath)
    }

    fun <T> parseParameAnnotation(
        request: RequestBuilder<T>,
        annotations: Array<Annotation>,
        type: Type,
        value: Any?
    ) {
        // Annotations are applied in array order, so a parameter carrying several annotations
        // feeds every one of them.
        for (annotation in annotations) {
            applyParameterAnnotation(request, annotation, type, value)
        }
    }

    private fun <T> applyParameterAnnotation(
        request: RequestBuilder<T>,
        annotation: Annotation,
        type: Type,
        value: Any?
    ) {

        val rawType = TypeUtils.getRawType(type)
        when (annotation) {
            is Url -> {
                // This replaces whatever relative URL is set at that moment, including base plus
                // path if parseMethodAnnotation ran first.
                if (rawType != String::class.java) throw parameterError("@Url  must be of type String: $rawType")
                request.setRelativeUrl(value.toString())
            }
            is Header -> {
                if (rawType != String::class.java) throw parameterError("@Header  must be of type String: $rawType")
                // The cast fails on a null value, so a @Header argument must not be null.
                request.addHeader(annotation.value, value as String)
            }
            is HeaderMap -> {
                validateMapParameterType(rawType, type)
                request.addHeaders(value as Map<String, String>)
            }
            is PostParam -> request.addPostParam(annotation.name, value.toString())
            is PostParamMap -> {
                validateMapParameterType(rawType, type)
                request.addPostParams(value as Map<String, String>)
            }
            is GetParam -> request.addGetParam(annotation.name, value.toString())
            is GetParamMap -> {
                validateMapParameterType(rawType, type)
                request.addGetParams(value as Map<String, String>)
            }
            is Part -> {
                // The multipart type is set before the value check, so it stays set even when the
                // check throws.
                request.setMultiPartType(annotation.multiPartType)
                if (value !is IMultipartBody) throw parameterError("@Part  must be of type MultipartBody: $rawType")
                request.addMultipartBody(value)
            }
            is PartList -> {
                request.setMultiPartType(annotation.multiPartType)

                // Any List implementation passes, because only assignability to List is tested.
                if (!MutableList::class.java.isAssignableFrom(rawType)) {
                    throw parameterError("List parameter type must be List")
                }
                // Resolving the List supertype lets the element type be read even when the
                // parameter is declared as a subtype of List.
                val listType = TypeUtils.getSupertype(type, rawType!!, MutableList::class.java)

                if (listType is ParameterizedType) {
                    val elementType = TypeUtils.getParameterUpperBound(0, listType)

                    // The raw type of the first type argument must be IMultipartBody or a subtype
                    // of it; otherwise the parameter is rejected.
                    if (IMultipartBody::class.java.isAssignableFrom(TypeUtils.getRawType(elementType))) {
                        request.addMultipartBodys(value as List<IMultipartBody>)
                    } else {
                        throw parameterError("PartList   must be of type IMultipageBody -> Type $elementType")
                    }
                } else {
                    throw parameterError("List must include generic types (e.g., List<IMultipartBody>)")
                }
            }
            is Field -> {
                // @Field does the same as @PostParam, and @Query below does the same as @GetParam;
                // each stores value.toString().
                request.addPostParam(annotation.name, value.toString())
            }
            is FieldMap -> {
                validateMapParameterType(rawType, type)
                request.addPostParams(value as Map<String, String>)
            }
            is Query -> {
                request.addGetParam(annotation.name, value.toString())
            }
            is QueryMap -> {
                validateMapParameterType(rawType, type)
                request.addGetParams(value as Map<String, String>)
            }
            is Body -> {
                // A null body is skipped, which leaves any body set earlier in place.
                if (null != value) {
                    request.setBody(value)
                }
            }
            else -> {
                // Unrecognised annotations are only logged, never rejected, so the request is
                // built without them.
                Log.e(
                    "HttpService:",
                    "else ----------------------->annotation:" + annotation.javaClass.name
                )
            }
        }
    }

    private fun validateMapParameterType(rawType: Class<*>?, type: Type) {
        if (!MutableMap::class.java.isAssignableFrom(rawType)) {
            throw parameterError("Map parameter type must be Map")
        }

        // 获取 Map 的泛型类型
        val mapType = TypeUtils.getSupertype(type, rawType!!, MutableMap::class.java)

        if (mapType is ParameterizedType) {
            val keyType = TypeUtils.getParameterUpperBound(0, mapType)
            val valueType = TypeUtils.getParameterUpperBound(1, mapType)

            // Both type arguments must be exactly String. Map<String, Int> or Map<String, Any> is
            // rejected.
            if (!(String::class.java==keyType&&String::class.java==valueType)) {
                throw parameterError("Map keys or values must be of type String -> keyType:$keyType ,valueType $valueType")
            }
        } else {
            throw parameterError("Map must include generic types (e.g., Map<String, String>)")
        }
    }

    private fun methodError(message: String, vararg args: Any?): RuntimeException {
        return methodError(null, message, *args)
    }

    private fun methodError(cause: Throwable?, message: String, vararg args: Any?): RuntimeException {
        // The message goes through String.format, so the args fill any format specifiers in it.
        val finalMessage = String.format(message, *args)
        return IllegalArgumentException(finalMessage, cause)
    }

    private fun parameterError(message: String, vararg args: Any?): RuntimeException {
        // The fixed " (parameter #)" suffix is appended before formatting.
        return methodError("$message (parameter #)", *args)
    }
}
