// Stand-in for the AEM printer SDK's card scanner listener (the card reader stand-in reports no card, so nothing calls it).
package com.fentalix.aesPrinter.tempproject;

public interface IAemCardScanner {

    void onScanMSR(String buffer, CardReader.CARD_TRACK trackType);

    void onScanRFD(String buffer);

    void onScanPacket(String pktData);
}
