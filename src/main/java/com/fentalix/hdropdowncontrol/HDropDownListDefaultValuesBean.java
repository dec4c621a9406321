/*
 * Holds one process-wide set of form, control and pole identifiers in static fields; any
 * assignment replaces the value for every reader.
 */
package com.fentalix.hdropdowncontrol;

public class HDropDownListDefaultValuesBean {



    public static String formID;
    public static String controlID;
    public static String numberOfOutgoing;
    public static String currentPoleID;
    public static String parentPoleID;
    public static String previousCurrentPoleID;
    public static String previousParentPoleID;


}
