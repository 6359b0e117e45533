/*
 * Stand-in for the IronSource mediation SDK's banner size (not served by any registry here).
 */
package com.ironsource.mediationsdk;

public class ISBannerSize {

    public static final ISBannerSize BANNER = new ISBannerSize();
}
