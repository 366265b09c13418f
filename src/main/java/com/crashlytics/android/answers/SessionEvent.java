package com.crashlytics.android.answers;

/**
 * An Answers session event (missing from the tree), with the members its files use: the session's
 * metadata and the event's type. The builders the listeners receive carry nothing their files read.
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
    }
}
