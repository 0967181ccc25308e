// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): its licence
// file (the code names it data.ApiClient): the fields license/ reads, filled from the file's JSON.
package data;

import java.util.Map;

import model.ProductLicense;

public class ApiClient implements ProductLicense {
    private String id;
    private String licenseKey;
    private String productName;
    private String expireDate;
    private NumberItem type;
    private Map<String, ProductLimit> limits;

    public String getId() {
        return id;
    }

    @Override
    public String getLicenseKey() {
        return licenseKey;
    }

    public String getProductName() {
        return productName;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public NumberItem getType() {
        return type;
    }

    public Map<String, ProductLimit> getLimits() {
        return limits;
    }
}
