package com.crashlytics.android.answers;

public class SearchEvent extends public_<SearchEvent> {
    @Override
    String me() {
        return "search";
    }
}
