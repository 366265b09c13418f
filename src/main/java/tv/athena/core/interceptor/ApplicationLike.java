package tv.athena.core.interceptor;

import kotlin.for__2;

/**
 * Declares no methods and carries only its annotation.
 */
@for__2
public interface ApplicationLike {
}
