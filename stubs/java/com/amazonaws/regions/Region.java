// Replacement of the AWS SDK's Region: a plain value for a region name; nothing connects to AWS.
package com.amazonaws.regions;

public class Region {

    public static Region getRegion(Regions name) {
        return new Region();
    }
}
