package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.do_;

/**
 * Declares no members, so no code can depend on its state.
 */
@do_
public final class ReservedBreak {

}
