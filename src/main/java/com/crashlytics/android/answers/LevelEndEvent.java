/*
 * Defines the event whose getType name is "levelEnd".
 */
package com.crashlytics.android.answers;

public class LevelEndEvent extends AnswersEvent<LevelEndEvent> {
    @Override
    String getType() {
        return "levelEnd";
    }
}
