// Replacement of the AWS SDK's credentials, as given by the sign-in stand-in CognitoCachingCredentialsProvider.
package com.amazonaws.auth;

public interface AWSCredentials {

    String getAWSAccessKeyId();
}
