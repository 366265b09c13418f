// Stand-in for an internal class of Google Play services (no public API, served by no registry
// under this name), written from the tree's copied gms code that uses it: the mutable state a publisher ad request builder fills.
package com.google.android.gms.internal.ads;

public final class adi {
}
