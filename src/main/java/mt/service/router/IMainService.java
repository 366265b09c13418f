package mt.service.router;

import android.content.Context;

/**
 * Opens the app's main screen, optionally routing it to an in-app action (a deep link).
 */
public interface IMainService {
    void launch(Context context);

    /**
     * @param action a deep link the main screen routes to; empty for the main screen alone
     * @param pushId the push message that was opened, 0 for none
     */
    void launch(Context context, String action, long pushId);
}
