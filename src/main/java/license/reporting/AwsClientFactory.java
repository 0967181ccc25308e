/*
 * Builds API Gateway and Kinesis clients that all share one credentials provider, created lazily
 * by whichever factory method runs first. That provider logs in through its own API Gateway client
 * with a 15000 ms timeout and a DefaultAuthHelper, so every client made here reuses the same login
 * state.
 */
package license.reporting;

import com.itextpdf.licensing.remote.apigateway.ApiGatewayClient;
import com.itextpdf.licensing.remote.auth.AuthHelper;
import com.itextpdf.licensing.remote.auth.AwsSdkCredentialsProvider;
import com.itextpdf.licensing.remote.kinesis.KinesisDataSender;

public final class AwsClientFactory {

    /**
     * Null until the first factory call; after that it is never replaced.
     */
    private static AwsSdkCredentialsProvider credentialsProvider;

    private static AwsSdkCredentialsProvider getCredentialsProvider() {
        if (credentialsProvider == null) {
            ApiGatewayClient authClient = new ApiGatewayClient("sdk-login.licensing.example",
                    "/v1/login").setTimeoutMillis(15000);
            credentialsProvider = new AwsSdkCredentialsProvider(authClient, new DefaultAuthHelper());
        }
        return credentialsProvider;
    }

    public static ApiGatewayClient createApiClient(String host, String path) {
        return new ApiGatewayClient(host, path, getCredentialsProvider());
    }

    public static KinesisDataSender createKinesisSender(int maxBufferSize, String name) {
        return new KinesisDataSender(maxBufferSize, name, getCredentialsProvider());
    }

    private static class DefaultAuthHelper implements AuthHelper {
    }
}
