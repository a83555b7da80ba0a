/*
 * IS_DEBUG switches the banner to AD_TEST_ID and shows the intro debug label; the ID strings feed
 * the ad setup.
 */
package net.elleria.CamiPair;

public class Const {
    public static final String APP_ID = "ca-app-pub-0000000000000000~0000000000";
    public static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String AD_TEST_ID = "ca-app-pub-3940256099942544/6300978111";

    public static final Boolean IS_DEBUG = false;
}
