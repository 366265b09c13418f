/*
 * Wraps a source-retention marker annotation that the compiler discards before runtime.
 */
package tv.athena.util.permission.group;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class SourceAnnotations {

  @Retention(RetentionPolicy.SOURCE)
  public @interface Source{
  }
}
