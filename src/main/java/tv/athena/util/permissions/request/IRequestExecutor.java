/*
 * Declares a callback with one method, execute, that takes no arguments and returns nothing.
 */
package tv.athena.util.permissions.request;

public interface IRequestExecutor {

    void execute();

}
