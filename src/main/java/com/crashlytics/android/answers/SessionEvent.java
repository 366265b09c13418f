package com.crashlytics.android.answers;

/**
 * An Answers session event (missing from the tree), with the members its files use: the session's
 * metadata and the event's type. The builder the session manager (package_) hands on carries the event's
 * type and the activity's class name; the other builder carries nothing its files read.
 */
final class SessionEvent {
    final SessionAnalyticsMetadata any;
    final Type anz;

    SessionEvent(SessionAnalyticsMetadata metadata, Type type) {
        this.any = metadata;
        this.anz = type;
    }

    enum Type {
        START, RESUME, PAUSE, STOP
    }

    static class Builder {
    }

    static class do_ {
        final Type type;
        final String activityName;

        do_(Type type, String activityName) {
            this.type = type;
            this.activityName = activityName;
        }
    }
}
