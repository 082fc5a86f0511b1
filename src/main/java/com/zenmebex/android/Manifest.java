/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.zenmebex.android;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.exampleclient.gd.exampleevent.permission.C2D_MESSAGE";
  }
}
