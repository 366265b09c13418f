/*
 * Event whose type string is "signUp".
 */
package com.crashlytics.android.answers;

public class SignUpEvent extends AnswersEvent<SignUpEvent> {
    @Override
    String getType() {
        return "signUp";
    }
}
