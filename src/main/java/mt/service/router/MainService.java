package mt.service.router;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Starts the app's launcher activity (the main screen). The action and push id go along as the
 * extras "action" and "pushId", which the main screen hands to PushDispatcher for routing.
 */
public class MainService implements IMainService {

    @Override
    public void launch(Context context) {
        launch(context, null, 0);
    }

    @Override
    public void launch(Context context, String action, long pushId) {
        if (context == null) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!TextUtils.isEmpty(action)) {
            intent.putExtra("action", action);
            intent.putExtra("pushId", pushId);
        }
        context.startActivity(intent);
    }
}
