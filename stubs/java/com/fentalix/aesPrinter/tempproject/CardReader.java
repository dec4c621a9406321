// Stand-in for the AEM printer SDK's magnetic card reader: it reports no card; decodeCreditCard reads an ISO 7813 track 1 or 2.
package com.fentalix.aesPrinter.tempproject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardReader {

    public enum CARD_TRACK {
    }

    public static class MSRCardData {
        public String m_cardNumber;
        public String m_AccoundHolderName;
        public String m_expiryDate;
        public String m_serviceCode;
        public String m_pvkiNumber;
        public String m_pvvNumber;
        public String m_cvvNumber;
    }

    /** "%B" number "^" name "^" (track 1) or ";" number "=" (track 2), then YYMM, service code, PVKI, PVV, CVV. */
    private static final Pattern TRACK = Pattern.compile("[%;]B?(\\d{1,19})(?:\\^([^^]*)\\^|=)(\\d{4})(\\d{3})(\\d)?(\\d{4})?(\\d{3})?");

    /** No card reader is attached, so no swipe is ever reported. */
    public void readMSR() {
    }

    public MSRCardData decodeCreditCard(String data, CARD_TRACK trackType) {
        MSRCardData card = new MSRCardData();
        Matcher m = TRACK.matcher(data);
        if (m.find()) {
            card.m_cardNumber = m.group(1);
            card.m_AccoundHolderName = m.group(2) == null ? null : m.group(2).trim();
            card.m_expiryDate = m.group(3);
            card.m_serviceCode = m.group(4);
            card.m_pvkiNumber = m.group(5);
            card.m_pvvNumber = m.group(6);
            card.m_cvvNumber = m.group(7);
        }
        return card;
    }
}
