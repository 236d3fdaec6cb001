/*
 * Stand-in for the Audience Network SDK's AdSettings: it keeps the data processing options.
 */
package com.facebook.ads;

public class AdSettings
{
    private static String[] sDataProcessingOptions = new String[0];

    public static void setDataProcessingOptions(String[] options)
    {
        sDataProcessingOptions = options;
    }
}
