/*
 * Declares an empty public class with no fields or methods.
 */
package tv.athena.util.file;

public class BaseUtils {

}
