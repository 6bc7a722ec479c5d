/*
 * Static helpers for three separate jobs: turning wall-clock time into text and two such texts
 * into an elapsed-time string, storing the sound switch and three score slots in one libGDX
 * preferences store named by Constants.SHARED_PREF, and picking a random road extra category. Each
 * preference getter returns a default when its key is absent, and each setter flushes right away.
 */
package com.brisaren.roadfighter.Util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;
import com.brisaren.roadfighter.Constants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {

    public static String getCurrentTimestamp(){
        DateFormat df = new SimpleDateFormat("MM/dd/yyyy  HH:mm:ss");
        return df.format(Calendar.getInstance().getTime());
    }

    /**
     * The start string is expected in the form produced by getCurrentTimestamp, since the end is
     * taken from it.
     */
    public static String getCurrentTimestampDiff(String start){
        String end = Utils.getCurrentTimestamp();

        return getTimestampDiff(start, end);
    }

    /**
     * Returns null when either string fails to parse.
     */
    public static String getTimestampDiff(String start, String end){
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String s;
        try {
            Date dStart = format.parse(start);
            Date dEnd = format.parse(end);

            //in milliseconds
            long diff = dEnd.getTime() - dStart.getTime();

            // Days are dropped by the modulo on hours, so only the time within a day is shown.
            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;

            String returnTime = "";

            // Hours appear only when non-zero: 3725000 ms gives "01:02:05", while 65000 ms gives
            // "01:05".
            if(diffHours > 0){
                returnTime +=Utils.scaleTo2Digit(diffHours);
                returnTime+=":";
            }

            // A negative difference has negative components, so an end before the start falls into
            // the "00" branches and gives "00:00".
            if(diffMinutes > 0){
                returnTime+=Utils.scaleTo2Digit(diffMinutes);
            } else {
                returnTime+="00";
            }
            returnTime+=":";

            if(diffSeconds > 0){
                returnTime+=Utils.scaleTo2Digit(diffSeconds);
            } else {
                returnTime+="00";
            }

            s = returnTime;
        } catch (Exception ex) {
            ex.printStackTrace();
            s = null;
        }
    return s;
    }

    /**
     * Pads only single-character strings, so 7 becomes "07" and 123 stays "123".
     */
    private static String scaleTo2Digit(long data){
        String dataStr = String.valueOf(data);
        if(dataStr.length() == 1)
            dataStr = "0" + dataStr;

        return dataStr;
    }

    public static boolean isSoundOn(){
        Preferences prefs = Gdx.app.getPreferences(Constants.SHARED_PREF);
        // Sound counts as on until a value has been stored.
        return prefs.getBoolean(Constants.IS_SOUND_ON, true);
    }

    public static void setSoundOn(boolean on){
        Preferences prefs = Gdx.app.getPreferences(Constants.SHARED_PREF);
        prefs.putBoolean(Constants.IS_SOUND_ON, on);
        // flush writes the change to storage at once, so it is not lost if the app exits.
        prefs.flush();
    }

    public static int getFirstScore(){
        Preferences prefs = Gdx.app.getPreferences(Constants.SHARED_PREF);
        // The score slots default to 0 when nothing is stored.
        return prefs.getInteger(Constants.FIRST_SCORE, 0);
    }

    public static void setFirstScore(int score){
        Preferences prefs = Gdx.app.getPreferences(Constants.SHARED_PREF);
        prefs.putInteger(Constants.FIRST_SCORE, score);
        prefs.flush();
    }

    public static int getSecondScore(){
        Preferences prefs = Gdx.app.getPreferences(Constants.SHARED_PREF);
        return prefs.getInteger(Constants.SECOND_SCORE, 0);
    }

    public static void setSecondScore(int score){
        Preferences prefs = Gdx.app.getPreferences(Constants.SHARED_PREF);
        prefs.putInteger(Constants.SECOND_SCORE, score);
        prefs.flush();
    }

    public static int getThirdScore(){
        Preferences prefs = Gdx.app.getPreferences(Constants.SHARED_PREF);
        return prefs.getInteger(Constants.THIRD_SCORE, 0);
    }

    public static void setThirdScore(int score){
        Preferences prefs = Gdx.app.getPreferences(Constants.SHARED_PREF);
        prefs.putInteger(Constants.THIRD_SCORE, score);
        prefs.flush();
    }

    public static Constants.ROAD_EXTRA getRoadExtraCategory(){
        // the last two categories are never picked here
        int index = MathUtils.random(0, Constants.ROAD_EXTRA.values().length - 2 - 1);
        // MathUtils.random includes both bounds, so with five values the index is 0 to 2. The enum
        // needs at least three values for the range to be valid.
        return Constants.ROAD_EXTRA.values()[index];
    }
}
