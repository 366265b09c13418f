/*
 * Declares how to open a feedback screen from an activity, with an overload that also takes an
 * appid string.
 */
package mt.service.feedback;

import android.app.Activity;
import android.support.annotation.Keep;

import org.jetbrains.annotations.NotNull;

@Keep
public interface IFeedbackService {
    void toFeedbackActivity(@NotNull Activity from);
    void toFeedbackActivity(@NotNull Activity from, @NotNull String appid);
}
