package license;

public final class ProductInfo {
    /**
     * One shared metadata instance serves every product info and usage event.
     */
    private static final meta.ProductMetadata PRODUCT_INFO =
            new meta.ProductMetadata("License Key", "licensekey", "4.0.0", 2000, 2021);

    public static meta.ProductMetadata getProductInfo() {
        return PRODUCT_INFO;
    }
}
