// Stand-in for iText's licensing-remote module (AWS API Gateway, credentials, Kinesis), that is the licence
// server, which here always refuses and is reached over no network: every request is refused with 403 Forbidden
// and no body.
package com.itextpdf.licensing.remote.apigateway;

import com.itextpdf.licensing.remote.auth.AwsSdkCredentialsProvider;

public class ApiGatewayClient {
    private final String host;
    private final String path;
    private final AwsSdkCredentialsProvider credentials;
    private int timeoutMillis;

    public ApiGatewayClient(String host, String path) {
        this(host, path, null);
    }

    public ApiGatewayClient(String host, String path, AwsSdkCredentialsProvider credentials) {
        this.host = host;
        this.path = path;
        this.credentials = credentials;
    }

    public ApiGatewayClient setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public ApiGatewayResponse makePostRequest(String body) {
        return new ApiGatewayResponse(403, null);
    }
}
