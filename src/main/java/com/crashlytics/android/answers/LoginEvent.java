/*
 * Event whose type string is "login".
 */
package com.crashlytics.android.answers;

public class LoginEvent extends AnswersEvent<LoginEvent> {
    @Override
    String getType() {
        return "login";
    }
}
