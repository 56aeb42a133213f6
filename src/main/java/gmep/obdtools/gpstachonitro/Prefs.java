/*
 * Keeps the app's settings in the default SharedPreferences through static getters and setters,
 * with one key string per setting. The settings are colors, the color set, the max-speed and
 * day/night choices, the background index, the nickname, the unit flag and two purchase flags.
 * init must run first, since every accessor reads the static field it fills. Each getter returns a
 * default when its key is absent, and each setter writes one key and applies it.
 */
package gmep.obdtools.gpstachonitro;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Prefs {
    /**
     * Stays null until init is called, so any accessor used before that fails on this field.
     */
    private static SharedPreferences preferences;

    static void init(Context context){
        // The application context is used so the stored preferences object does not keep a
        // particular Activity alive.
        preferences=PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static int getColorset(){
        // Color set 0 selects the custom colors stored below, and StatsFragment maps 1 to 8 to
        // resource color sets. The default is 1.
        return preferences.getInt("lastColorset", 1);
    }
    public static int getColor1(){
        // Every custom color defaults to the same opaque ARGB value, so a new user sees uniform
        // colors until each one is set.
        return preferences.getInt("lastColor1", 0xff2a2a2a);
    }
    static int getColor2(){
        return preferences.getInt("lastColor2", 0xff2a2a2a);
    }
    public static int getColor3(){
        return preferences.getInt("lastColor3", 0xff2a2a2a);
    }
    static int getColor4(){
        return preferences.getInt("lastColor4", 0xff2a2a2a);
    }
    static int getColorT(){
        return preferences.getInt("lastColorT", 0xff2a2a2a);
    }
    static int getMaxspeedset(){
        return preferences.getInt("lastMaxspeedset", 7);
    }
    static int getDayNightset(){
        return preferences.getInt("lastDayNightset", 2);
    }
    static int getChoosenBackground(){
        return preferences.getInt("choosenBackground", 1);
    }
    /**
     * The nickname defaults to placeholder text until the user stores one.
     */
    static String getNickname(){ return preferences.getString("userNickname", "your nickname"); }

    static boolean getGallonsActive(){ return preferences.getBoolean("gallonsActive",false); }

    static boolean isLeopardPurchased(){ return preferences.getBoolean("leopardPurchased",false); }
    static boolean isCapamericaPurchased(){ return preferences.getBoolean("capamericaPurchased",false); }

    static void setChoosenBackground(int indexBG){
        // Getter and setter must use the same key string, or a stored value would no longer be
        // found and the default would come back.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("choosenBackground", indexBG);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getter called right afterwards already sees the new value.
        editor.apply();
    }
    static void setGallonsActive(boolean milesActive){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("gallonsActive", milesActive);
        editor.apply();
    }
    static void setCapamericaPurchased(boolean capamericaPurchased){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("capamericaPurchased", capamericaPurchased);
        editor.apply();
    }
    static void setLeopardPurchased(boolean leopardPurchased){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("leopardPurchased", leopardPurchased);
        editor.apply();
    }
    static void setNickname(String nickname){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("userNickname", nickname);
        editor.apply();
    }

    static void setColor1(int color){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("lastColor1", color);
        editor.apply();
    }
    static void setColor2(int color){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("lastColor2", color);
        editor.apply();
    }
    static void setColor3(int color){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("lastColor3", color);
        editor.apply();
    }
    static void setColor4(int color){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("lastColor4", color);
        editor.apply();
    }
    static void setColorT(int color){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("lastColorT", color);
        editor.apply();
    }
    static void setColorset(int set){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("lastColorset", set);
        editor.apply();
    }

    static void setMaxspeedset(int set){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("lastMaxspeedset", set);
        editor.apply();
    }
    static void setDayNightset(int set){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("lastDayNightset", set);
        editor.apply();
    }
}
