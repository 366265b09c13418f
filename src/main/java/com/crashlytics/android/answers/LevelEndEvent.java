package com.crashlytics.android.answers;

public class LevelEndEvent extends public_<LevelEndEvent> {
    @Override
    String me() {
        // Type name this event is reported under.
        return "levelEnd";
    }
}
