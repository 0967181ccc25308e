// Stand-in for iText's licensing-remote module (AWS API Gateway, credentials, Kinesis), that is the licence
// server, which here always refuses and is reached over no network: the credentials, which it never gets: the
// sign-in client is kept and never asked.
package com.itextpdf.licensing.remote.auth;

import com.itextpdf.licensing.remote.apigateway.ApiGatewayClient;

public class AwsSdkCredentialsProvider {
    private final ApiGatewayClient authClient;
    private final AuthHelper helper;

    public AwsSdkCredentialsProvider(ApiGatewayClient authClient, AuthHelper helper) {
        this.authClient = authClient;
        this.helper = helper;
    }
}
