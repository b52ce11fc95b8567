/*
 * Defines two custom permission name strings as constants, grouped under a nested permission
 * class.
 */
package com.epson.epsonindonesia;

public final class Manifest
{
  public static final class permission
  {
    public static final String C2D_MESSAGE = "com.epson.epsonindonesia.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE = "com.epson.epsonindonesia.permission.MAPS_RECEIVE";
  }
}
