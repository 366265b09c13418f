// Stand-in for an internal class of Google Play services (no public API, served by no registry
// under this name), written from the tree's copied gms code that uses it: a marker annotation.
package com.google.android.gms.internal.ads;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface contineo {
}
