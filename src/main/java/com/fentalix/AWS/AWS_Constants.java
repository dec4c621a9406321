/*
 * Shared AWS settings for the helper classes: the service region, plus a US-locale timestamp
 * format with minute resolution.
 */
package com.fentalix.AWS;

import com.amazonaws.regions.Regions;

import java.text.SimpleDateFormat;
import java.util.Locale;

public interface AWS_Constants {
    final Regions MY_REGION = Regions.US_EAST_1;
    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
}
