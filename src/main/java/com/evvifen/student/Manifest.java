/*
 * Holds four custom permission names under the app's package as string constants in the nested
 * permission class, so code can refer to them by name.
 */
package com.evvifen.student;

public final class Manifest {
  public static final class permission {
    public static final String PROCESS_PUSH_MSG_PERMISSION=
        "com.evvifen.student.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER_PERMISSION=
        "com.evvifen.student.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER_PERMISSION=
        "com.evvifen.student.permission.PUSH_WRITE_PROVIDER";
    public static final String MIPUSH_RECEIVE_PERMISSION=
        "com.evvifen.student.permission.MIPUSH_RECEIVE";
  }
}
