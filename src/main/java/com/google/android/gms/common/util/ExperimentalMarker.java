package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.do_;

/**
 * No elements and no declared retention, so the class-file default applies.
 */
@do_
public @interface ExperimentalMarker {
}
