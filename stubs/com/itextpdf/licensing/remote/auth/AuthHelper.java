// Stand-in for iText's licensing-remote module (AWS API Gateway, credentials, Kinesis), that is the licence
// server, which here always refuses and is reached over no network: the helper that signs in.
package com.itextpdf.licensing.remote.auth;

public interface AuthHelper {
}
