/*
 * Exposes the app's custom JPush message permission name as a string constant.
 */
package com.dralevo.dancecoach.paiwu;

public final class Manifest { 
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.dralevo.dancecoach.paiwu.permission.JPUSH_MESSAGE";
  }
}
