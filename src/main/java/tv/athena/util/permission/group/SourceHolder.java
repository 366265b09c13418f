/*
 * Wraps a source-retention marker annotation named Retained, which the compiler discards before
 * runtime.
 */
package tv.athena.util.permission.group;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class SourceHolder {

  @Retention(RetentionPolicy.SOURCE)
  public @interface Retained {
  }
}
