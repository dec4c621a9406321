// Stand-in for the handheld's UHF RFID reader: init and free succeed; an inventory finds the tags put in its field (TAGS_IN_FIELD).
package com.rscja.deviceapi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RFIDWithUHF {

    /** UII of each tag in the field, in hex: PC word then EPC, e.g. "3000" + 24 hex digits for a 96-bit EPC. */
    public static final List<String> TAGS_IN_FIELD = new CopyOnWriteArrayList<String>();

    private static RFIDWithUHF instance;

    private volatile boolean powerOn;
    private volatile boolean inventory;
    private int next;

    public static synchronized RFIDWithUHF getInstance() {
        if (instance == null)
            instance = new RFIDWithUHF();
        return instance;
    }

    public boolean init() {
        powerOn = true;
        return true;
    }

    public boolean free() {
        inventory = false;
        powerOn = false;
        return true;
    }

    public boolean isPowerOn() {
        return powerOn;
    }

    public boolean startInventoryTag(int flagAnti, int initQ) {
        next = 0;
        inventory = powerOn;
        return inventory;
    }

    public boolean stopInventory() {
        inventory = false;
        return true;
    }

    /** The next tag seen by the running inventory as {TID, UII, RSSI}: the TID is not read (all zero), nor the RSSI; null when none. */
    public String[] readTagFromBuffer() {
        List<String> tags = new ArrayList<String>(TAGS_IN_FIELD);
        if (!inventory || tags.isEmpty())
            return null;
        return new String[] { "0000000000000000", tags.get(next++ % tags.size()), "" };
    }

    /** The UII of one tag in the field, or null when there is none. */
    public String inventorySingleTag() {
        List<String> tags = new ArrayList<String>(TAGS_IN_FIELD);
        return powerOn && !tags.isEmpty() ? tags.get(0) : null;
    }

    /** The EPC of a UII: the PC word's top five bits give the EPC's length in 16-bit words. */
    public String convertUiiToEPC(String uii) {
        int words = Integer.parseInt(uii.substring(0, 4), 16) >> 11;
        return uii.substring(4, Math.min(uii.length(), 4 + words * 4));
    }
}
