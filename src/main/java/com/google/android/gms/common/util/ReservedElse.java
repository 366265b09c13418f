/*
 * Final public class that declares no members of its own.
 */
package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public final class ReservedElse {

}
