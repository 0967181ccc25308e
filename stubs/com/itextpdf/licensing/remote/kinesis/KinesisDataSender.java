// Stand-in for iText's licensing-remote module (AWS API Gateway, credentials, Kinesis), that is the licence
// server, which here always refuses and is reached over no network: the usage sender; every record is refused.
package com.itextpdf.licensing.remote.kinesis;

import com.itextpdf.licensing.remote.auth.AwsSdkCredentialsProvider;

public class KinesisDataSender {
    private final int maxBufferSize;
    private final String name;
    private final AwsSdkCredentialsProvider credentials;

    public KinesisDataSender(int maxBufferSize, String name, AwsSdkCredentialsProvider credentials) {
        this.maxBufferSize = maxBufferSize;
        this.name = name;
        this.credentials = credentials;
    }

    public boolean sendRecord(byte[] data) {
        return false;
    }
}
