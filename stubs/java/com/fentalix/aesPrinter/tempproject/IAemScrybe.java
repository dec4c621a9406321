// Stand-in for the AEM printer SDK's listener of a Scrybe device (the app implements it; no call is made on it).
package com.fentalix.aesPrinter.tempproject;

public interface IAemScrybe {
}
