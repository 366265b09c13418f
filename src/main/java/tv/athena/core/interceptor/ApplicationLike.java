/*
 * Interface with no methods, so implementing it adds no behaviour.
 */
package tv.athena.core.interceptor;


public interface ApplicationLike {
}
