package com.crashlytics.android.answers;

public class SearchEvent extends AnswersEvent<SearchEvent> {
    @Override
    String getType() {
        return "search";
    }
}
