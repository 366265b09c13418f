/*
 * Splits back handling into a boolean check, validBackPressed, and a separate void onBackPressed
 * call.
 */
package mt.service.ui;

public interface IMainFragment {
    /**
     * 是否处理了返回事件
     */
    boolean validBackPressed();

    /**
     * 处理了之后返回剩余未处理的
     */
    void onBackPressed();
}
