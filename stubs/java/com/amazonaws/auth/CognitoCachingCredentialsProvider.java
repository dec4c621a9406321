// Stand-in for the Cognito sign-in service: no identity pool is reached; it gives a guest identity of its own, kept for its life.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

import java.util.UUID;

public class CognitoCachingCredentialsProvider {

    private final String accessKeyId = UUID.randomUUID().toString();

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }

    public AWSCredentials getCredentials() {
        return () -> accessKeyId;
    }
}
