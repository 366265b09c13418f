/*
 * Adapts HTTP requests so that a service method declared to return a kotlinx Deferred can be
 * awaited from coroutines. get checks the declared return type and picks one of two adapters from
 * the Deferred's type argument. Each adapter creates a CompletableDeferred and ties its
 * cancellation to request.cancel. It then enqueues the request and completes the deferred from the
 * callback. The body adapter yields only the non-null result, while the response adapter yields
 * the whole IResponse.
 */
package tv.athena.http

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.RequestAdapter
import tv.athena.http.api.callback.ICallback
import tv.athena.util.TypeUtils

class CoroutineCallAdapterFactory private constructor() : RequestAdapter.Factory() {

    companion object {
        @JvmStatic
        @JvmName("create")
        operator fun invoke(): CoroutineCallAdapterFactory = CoroutineCallAdapterFactory()
    }

    override fun get(
        returnType: Type,
        annotations: Array<Annotation>,
        httpService: IHttpService
    ): RequestAdapter<*, *>? {
        // Any return type whose raw type is not Deferred is declined by returning null.
        if (Deferred::class.java != TypeUtils.getRawType(returnType)) {
            return null
        }

        // A raw Deferred has no type argument to take the response type from, so it is rejected
        // with an error rather than declined.
        if (returnType !is ParameterizedType) {
            throw IllegalStateException("Deferred return type must be parameterized as Deferred<Foo> or Deferred<out Foo>")
        }

        val responseType = TypeUtils.getParameterUpperBound(0, returnType)
        // IResponse or any supertype of it other than Object selects the response adapter. For example,
        // Deferred<IResponse<User>> resolves rt to User, while Deferred<User> takes the body path.
        val callAdapter: RequestAdapter<*, *> = if (TypeUtils.getRawType(responseType) != Any::class.java &&
            TypeUtils.getRawType(responseType).isAssignableFrom(IResponse::class.java)) {
            if (responseType !is ParameterizedType) {
                throw IllegalStateException("Response must be parameterized as Response<Foo> or Response<out Foo>")
            }
            // rt is the IResponse's own type argument, the body type carried inside the response.
            val rt = TypeUtils.getParameterUpperBound(0, responseType)
            ResponseCallAdapter<Any>(rt)
        } else {
            BodyCallAdapter<Any>(responseType)
        }

        return callAdapter
    }

    /**
     * Resolves the deferred with the response's result itself, failing it when the result is
     * missing.
     */
    private class BodyCallAdapter<T>(
        private val responseType: Type
    ) : RequestAdapter<T, Deferred<T>> {

        override fun adapt(request: IRequest<T>): Deferred<T> {
            val deferred = CompletableDeferred<T>()
            // Only cancellation of the deferred cancels the request; normal or exceptional
            // completion leaves the request alone.
            deferred.invokeOnCompletion {
                if (deferred.isCancelled) {
                    request.cancel()
                }
            }

            request.enqueue(object : ICallback<T> {
                override fun onResponse(response: IResponse<T>) {
                    val result: T? = response.result
                    // A null result fails the deferred even though a response arrived, so the
                    // Deferred<T> never completes with null.
                    if (result != null) {
                        deferred.complete(result)
                    } else {
                        deferred.completeExceptionally(Exception("http response error $response"))
                    }
                }

                override fun onFailure(request: IRequest<T>, t: Throwable?) {
                    // When no throwable is given, a new exception naming the request is used so
                    // the deferred still fails.
                    deferred.completeExceptionally(t ?: Exception("http request error $request"))
                }

            })
            return deferred
        }
    }

    private class ResponseCallAdapter<T>(
        private val responseType: Type
    ) : RequestAdapter<T, Deferred<IResponse<T>>> {

        override fun adapt(request: IRequest<T>): Deferred<IResponse<T>> {
            val deferred = CompletableDeferred<IResponse<T>>()
            deferred.invokeOnCompletion {
                if (deferred.isCancelled) {
                    request.cancel()
                }
            }

            request.enqueue(object : ICallback<T> {
                override fun onResponse(response: IResponse<T>) {
                    // The response is passed on without checking its result, so a null result
                    // reaches the caller inside the IResponse.
                    deferred.complete(response)
                }

                override fun onFailure(request: IRequest<T>, t: Throwable?) {
                    deferred.completeExceptionally(t ?: Exception("http request error $request"))
                }
            })
            return deferred
        }
    }
}
