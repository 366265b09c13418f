package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.do_;

/**
 * Declares no members; only the implicit public constructor exists.
 */
@do_
public final class ReservedElse {

}
