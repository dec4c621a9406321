// Replacement of the AWS SDK's region names (only the one the app names); nothing connects to AWS.
package com.amazonaws.regions;

public enum Regions {
    US_EAST_1
}
