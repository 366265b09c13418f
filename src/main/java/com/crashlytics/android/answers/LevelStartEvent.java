/*
 * Event whose type string is "levelStart".
 */
package com.crashlytics.android.answers;

public class LevelStartEvent extends AnswersEvent<LevelStartEvent> {
    @Override
    String getType() {
        return "levelStart";
    }
}
