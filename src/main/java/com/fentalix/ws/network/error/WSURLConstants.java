/*
 * Holds deployment selector numbers, a connection timeout and the SOAP endpoint lookup.
 * getSoapAddress compares a fixed selector against the deployment constants to pick one address,
 * which a system property may override.
 */
package com.fentalix.ws.network.error;

public class WSURLConstants {
	
	public static int DEPLOYMENT_RELEASE_LOCAL_TEST = -1;
	public static int DEPLOYMENT_RELEASE_LIVE_TEST = 0;
	public static int DEPLOYMENT_RELEASE_LIVE = 1;
	public static int DEPLOYMENT_RELEASE_LIVE_DELHI_POLICE=2;
	public static int DEPLOYMENT_RELEASE_TEST_HTTPS = 3;
	public static int DEPLOYMENT_RELEASE_TECHM = 4;
	public static int DEPLOYMENT_RELEASE_TECHM_LIVE = 5;
	public static int DEPLOYMENT_RELEASE_TECHM_TEST = 6;
	public static int DEPLOYMENT_RELEASE_MRPL=7;
	/**
	 * 2 * (60 * 1000) = 120000 ms, which is two minutes.
	 */
	public static int WEBSERVICE_CONNECTION_TIMEOUT=2*(60*1000); // in milisecond
	
	
	public static final String getSoapAddress() {
		String ADDRESS = "";
		// the active deployment is fixed at 3 (test over https)
		if (3 == WSURLConstants.DEPLOYMENT_RELEASE_LIVE) {
			ADDRESS = "http://203.0.113.10/dds/DataDesignStudio_WebService.asmx";
		} else if (3 == WSURLConstants.DEPLOYMENT_RELEASE_LIVE_TEST) {
			ADDRESS = "http://203.0.113.10/dds/DataDesignStudio_WebService.asmx";
		} else if (3 == WSURLConstants.DEPLOYMENT_RELEASE_LOCAL_TEST) {
			ADDRESS = "http://203.0.113.20/CHECKINCHECKOUT/vendorservices.asmx";
		} else if (3 == WSURLConstants.DEPLOYMENT_RELEASE_LIVE_DELHI_POLICE) {
			ADDRESS = "http://203.0.113.30/DDS/DataDesignStudio_WebService.asmx";
		} else if (3 == WSURLConstants.DEPLOYMENT_RELEASE_TEST_HTTPS) {
			// While the constants keep their initial values, this is the only branch that matches,
			// because DEPLOYMENT_RELEASE_TEST_HTTPS is 3.
			ADDRESS = "https://www.vendor.example/DataDesignStudio_WebService.asmx";
		}  else if (3 == WSURLConstants.DEPLOYMENT_RELEASE_TECHM) {
			ADDRESS = "http://203.0.113.20/VENDORORACLE/DATADESIGNSTUDIO_WEBSERVICE.ASMX";
		}else if (3 == WSURLConstants.DEPLOYMENT_RELEASE_TECHM_LIVE) {
			ADDRESS = "https://mr.customer.example/mrms/DataDesignStudio_WebService.asmx";
		} else if (3 == WSURLConstants.DEPLOYMENT_RELEASE_TECHM_TEST) {
			ADDRESS = "http://10.200.11.66/mrms/DataDesignStudio_WebService.asmx";
		}else if (3 == WSURLConstants.DEPLOYMENT_RELEASE_MRPL) {
			ADDRESS ="http://203.0.113.20/CLIENT/VendorServices.asmx";
		}
		// If the JVM system property soap.address is set, it wins over the chosen address.
		// Otherwise the branch result is returned, which is empty if no branch matched.
		return System.getProperty("soap.address", ADDRESS);
	}
}
