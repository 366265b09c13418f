/*
 * Static helpers that write a boolean to a Parcel as int 1 or 0 and read any nonzero int back as
 * true.
 */
package com.google.android.gms.internal.do_;

import android.os.Parcel;

public class for_ {

  private static final ClassLoader bKp = for_.class.getClassLoader();

  private for_() {
  }

  public static void do__4(Parcel parcel, boolean topcoolthebeat) {
    parcel.writeInt(topcoolthebeat ? 1 : 0);
  }

  public static boolean throws__2(Parcel parcel) {
    return 0 != parcel.readInt();
  }
}
