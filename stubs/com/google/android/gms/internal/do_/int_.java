// Stand-in for an internal class of Google Play services (no public API, served by no registry
// under this name), written from the tree's copied gms code that uses it: an optional hook of the binder stubs; the stubs never set it.
package com.google.android.gms.internal.do_;

interface int_ {
}
