/*
 * Final public class declaring no fields, methods or constructors.
 */
package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public final class ReservedBreak {

}
