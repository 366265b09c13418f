/*
 * Immutable holder of three strings set at construction; aqJ is a shared instance whose three
 * fields are all null.
 */
package com.crashlytics.android.core;

public class raptare {
    public static final raptare aqJ = new raptare();
    public final String id;
    public final String name;
    public final String aqK;

    public raptare() {
        this(null, null, null);
    }

    public raptare(String id, String name, String email) {
        this.id = id;
        this.name = name;
        this.aqK = email;
    }
}
