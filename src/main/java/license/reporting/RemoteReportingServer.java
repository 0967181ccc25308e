/*
 * Reports to a remote service. Usage records go out as JSON through a Kinesis sender, and limit
 * queries go out as JSON POSTs through an API Gateway client; AwsClientFactory builds both.
 * getInstance creates one shared instance and keeps it only if a probe record can be sent or the
 * health monitor reports a server-side fault.
 */
package license.reporting;

import com.itextpdf.licensing.remote.apigateway.ApiGatewayClient;
import com.itextpdf.licensing.remote.apigateway.ApiGatewayResponse;
import com.itextpdf.licensing.remote.kinesis.KinesisDataSender;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import exceptions.LicenseException;
import health.HealthMonitor;
import health.HealthStatus;
import license.LicenseManager;
import license.ProductInfo;
import model.ProductLicense;
import usage.ProductEnvironment;
import usage.UsageRecord;
import util.JsonUtil;

final class RemoteReportingServer implements ReportingServer {

    private static RemoteReportingServer instance;
    private final ApiGatewayClient apiClient;
    /**
     * Created by the first sendUsage call, which createVerified makes right after construction.
     */
    private KinesisDataSender kinesisSender;

    private RemoteReportingServer() {
        apiClient = AwsClientFactory.createApiClient("sdk-requests.licensing.example", "/v1/volume/limits-left");
    }

    private static List<UsageRecord> buildUsageRecords(String licenseKey) {
        String product = ProductInfo.getProductInfo().getName();
        Map<String, Long> statistics = new HashMap<>();
        // One counter of 1 under this name; createVerified sends this record only to check that
        // sending works.
        statistics.put("volume-health-check", 1L);
        String appInfo = ProductEnvironment.getProductName();
        return Collections.singletonList(new UsageRecord(
                licenseKey,
                product,
                statistics,
                appInfo
        ));
    }

    static RemoteReportingServer createVerified(List<UsageRecord> records) {
        RemoteReportingServer rv = new RemoteReportingServer();
        boolean success = false;
        try {
            success = rv.sendUsage(records);
        } catch (NoClassDefFoundError t) {
            throw t;
        } catch (Exception ignored) {
        }

        // An instance is also accepted when the health monitor reports UNHEALTHY_ON_SERVER_SIDE,
        // even if the probe send failed.
        if (success || rv.getHealth() == HealthStatus.UNHEALTHY_ON_SERVER_SIDE) {
            return rv;
        }
        throw new LicenseException("Cannot send data to remote reporting server");
    }

    static RemoteReportingServer getInstance() {
        // The license key is loaded on every call, so this throws LicenseException when no license
        // is loaded, even after the instance exists.
        List<UsageRecord> records = buildUsageRecords(loadLicenseKey());
        if (instance == null) {
            instance = createVerified(records);
        }
        return instance;
    }

    private static String loadLicenseKey() {
        ProductLicense product = LicenseManager.getCurrentProduct();
        if (product == null) {
            throw new LicenseException("License file not loaded.");
        } else {
            return product.getLicenseKey();
        }
    }

    @Override
    public boolean sendUsage(List<UsageRecord> records) {
        if (kinesisSender == null) {
            // The sender gets a 1048576 buffer size and the name VolumeUsages; each call sends one
            // UTF-8 JSON payload, or returns false if serialization gives null.
            kinesisSender = AwsClientFactory.createKinesisSender(1048576, "VolumeUsages");
        }
        String serialized = JsonUtil.toJson(records);
        if (serialized != null) {
            byte[] bytes = serialized.getBytes(StandardCharsets.UTF_8);
            return kinesisSender.sendRecord(bytes);
        }
        return false;
    }

    @Override
    public HealthStatus getHealth() {
        return HealthMonitor.getInstance().getStatus();
    }

    @Override
    public List<IncomeReport> fetchLimits(List<LimitsRequest> request) {
        String body = JsonUtil.toJson(request);
        ApiGatewayResponse response = apiClient.makePostRequest(body);
        // Only a 200 status with a body is parsed, as an IncomeReport array wrapped in a
        // fixed-size list; any other response throws LicenseException.
        if (response.getStatus() == 200 && response.getBody() != null) {
            return Arrays.asList(JsonUtil.fromJson(response.getBody(), IncomeReport[].class));
        }
        throw new LicenseException("Exception during http request execution.");
    }

}
