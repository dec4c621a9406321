/*
 * Chooses zero-padding prefixes for sequence numbers by how many characters the number has when
 * printed, with one helper producing a dash-led prefix and another a plain one.
 */
package com.fentalix.hdropdowncontrol;

import android.content.Context;

import com.fentalix.database.SharedPrefClass;

public class PowerSectorSurveyForms {


    private static int lastCounterForLTLineSurvey;

    /**
     * The length comes from String.valueOf, so a minus sign counts as a character; 7 gives "-000",
     * 42 gives "-00", and any length past four returns null.
     */
    public static String getSequenceCodeIDFor33and11KV(int getSequenceNumber) {

        switch (String.valueOf(getSequenceNumber).length()) {
            case 1:
                return "-000";

            case 2:
                return "-00";

            case 3:
                return "-0";

            case 4:
                return "-" + String.valueOf(getSequenceNumber);
        }
        return null;
    }

    /**
     * 5 gives "00" and 12 gives "0"; lengths above three return null.
     */
    public static String getSequenceID(int getSequenceNumber) {

        switch (String.valueOf(getSequenceNumber).length()) {
            case 1:
                return "00";

            case 2:
                return "0";

            case 3:
                return String.valueOf(getSequenceNumber);
        }
        return null;
    }

    public String getSequenceCodeIDForLT_LineSurvey(int getSequenceNumberTobeAdded, Context context) {
         /* creating instance of the shared preference class */
        SharedPrefClass sharedPrefClass = new SharedPrefClass(context);

        return null;
    }

    public static void setLastCounterForLTLineSurvey(int lastCounterForLTLineSurvey) {
        PowerSectorSurveyForms.lastCounterForLTLineSurvey = lastCounterForLTLineSurvey;
    }

}
