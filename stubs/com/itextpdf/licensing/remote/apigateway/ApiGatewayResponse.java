// Stand-in for iText's licensing-remote module (AWS API Gateway, credentials, Kinesis), that is the licence
// server, which here always refuses and is reached over no network: an answer: a status and a body.
package com.itextpdf.licensing.remote.apigateway;

public class ApiGatewayResponse {
    private final int status;
    private final String body;

    public ApiGatewayResponse(int status, String body) {
        this.status = status;
        this.body = body;
    }

    public int getStatus() {
        return status;
    }

    public String getBody() {
        return body;
    }
}
