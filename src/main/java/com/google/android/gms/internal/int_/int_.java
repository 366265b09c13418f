/*
 * Empty package-private class with no fields or methods.
 */
package com.google.android.gms.internal.int_;

final class int_ {
}
