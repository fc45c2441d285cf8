/*
 * Static helpers, most of which forward to AndroidInfo. getCurrentLanguage derives a locale tag
 * once and caches it. exitGame finishes the activity and then ends the process.
 */
package com.gardatix;

import android.os.SystemClock;

public final class Tools {

    //UUID
    public static String createUUID(){
        return AndroidInfo.getUuid();
    }

    //Language
    private static String language = null;
    public static String getCurrentLanguage(){
        if (language != null)
            return language;

        String lang     =   AndroidInfo.getLanguage();
        String country  =   AndroidInfo.getCountry();

        // zh with country cn gives zh_CN and zh with any other country gives zh_TW; every other
        // language falls back to zh_CN. The result is cached in language, so later locale changes
        // are ignored.
        if ( lang.equalsIgnoreCase("zh") ){
            if ( country.equalsIgnoreCase("cn")){
                language = "zh_CN";
            } else {
                language = "zh_TW";
            }
        } else {
            language     =   "zh_CN";
        }

        return language;
    }

    //UDID
    public static String getUdid(){

        return AndroidInfo.getUdid();
    }

    //Version
    public static String getVersion(){

        return AndroidInfo.getApkVersion();
    }

    //Exit Game
    public static void exitGame(){
        GameContext.getInstance().getContext().finish();
        // Runs right after finish, so the process exits without waiting for the activity's normal
        // teardown.
        System.exit(0);
    }

    //Elapsed Realtime
    public static long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    //check x86
    public static boolean isX86() {
        return AndroidInfo.isX86();
    }

    public static void playVideo(){
        VungleManager.getInstance().playVideo();
    }
}
