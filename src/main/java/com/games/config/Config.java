/*
 * Static ad settings shared app-wide; Admode reads the app-open ad unit id from here before
 * loading.
 */
package com.games.config;

public class Config {
    //config admode

    //phần mở app
    public static String ADMODE_OPENAD_ID = "";

    //phần full view
    public static int PLACEMENT_INTER=1;

    //phần clip thưởng
    public static int PLACEMENT_REWARD=1;
}
