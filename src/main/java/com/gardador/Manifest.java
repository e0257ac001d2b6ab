package com.gardador;

/** Fields from the manifest's <permission> elements. */
public final class Manifest {
  public static final class permission {
    /** The android:name attribute for the permission C2D_MESSAGE */
    public static final java.lang.String C2D_MESSAGE = "com.gardador.permission.C2D_MESSAGE";
  }
}
