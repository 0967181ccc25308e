/*
 * Turns a parsed product record and its per-key usage figures into a license item. It checks that
 * limits exist and that the expiry date parses, converts the record's type to a license kind, and
 * builds a limits object from a default limit plus keyed limits. Each failure surfaces as
 * IllegalStateException naming the product.
 */
package license;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import text.MessageFormatter;

final class LicenseFactory {

    public static licensing.CategoryItem createLicense(data.ApiClient product, Map<String, Long> usage){
        if (product.getLimits() == null) {
            throw new IllegalStateException(MessageFormatter.format("Can not find limit for product \"{0}\".", product.getProductName()));
        }
        final Date expireDate;
        // Any exception thrown while parsing the date becomes the same invalid-expiry
        // IllegalStateException.
        try {
            expireDate = text.DateParser.parse(product.getExpireDate());
        } catch (Exception e) {
            throw new IllegalStateException(MessageFormatter.format("Invalid expire date for license file which corresponds to \"{0}\" product.", product.getProductName()));
        }

        licensing.LicenseLimits limits = buildLimits(product.getLimits(), usage);

        licensing.LicenseKind licenseKind = toLicenseType(product.getType());
        return new licensing.CategoryItem(product.getProductName(), expireDate, licenseKind, limits);
    }

    private static licensing.LicenseKind toLicenseType(data.NumberItem type) {
        // A null type makes the enum switch itself throw NullPointerException before any case is
        // checked.
        switch (type) {
            case production:
                return licensing.LicenseKind.PRODUCTION;
            case trial:
                return licensing.LicenseKind.TRIAL;
            case oem:
                return licensing.LicenseKind.OEM;
            case nonproduction:
                return licensing.LicenseKind.NON_PRODUCTION;
            default:
                throw new IllegalStateException(MessageFormatter.format("Unexpected license type \"{0}\".", type));
        }
    }

    private static licensing.LicenseLimits buildLimits(Map<String, data.ProductLimit> limits, Map<String, Long> usage) {
        // The default starts as forbidden, so a limits map without a "default" key leaves the
        // default forbidden.
        licensing.Limit defaultLimit = forbiddenLimit();
        Map<String, licensing.Limit> limitsNonDefault = new TreeMap<String, licensing.Limit>();
        for (Map.Entry<String, data.ProductLimit> limitEntry : limits.entrySet()) {
            String limitKey = limitEntry.getKey();
            data.ProductLimit productLimit = limitEntry.getValue();
            boolean isDefault = "default".equals(limitKey);
            // A key may have no usage entry, in which case toLimit falls back to the limit's own
            // volume.
            Long limitUsage = usage.get(limitKey);
            licensing.Limit limit = toLimit(productLimit, limitUsage, isDefault);
            if (isDefault) {
                defaultLimit = limit;
            } else {
                limitsNonDefault.put(limitKey, limit);
            }
        }
        // Only a volume default spreads to usage keys, so a forbidden or unlimited default adds
        // nothing. Keys already set by the limits loop are kept, so explicit limits win; for
        // example, default volume 100 and usage {a=5} with no limit for "a" yields a =
        // VOLUME(100,5).
        if (defaultLimit.getType() == licensing.LimitType.VOLUME) {
            for (Map.Entry<String, Long> usageEntry : usage.entrySet()) {
                if (!limitsNonDefault.containsKey(usageEntry.getKey()))
                    limitsNonDefault.put(usageEntry.getKey(),
                            volumeLimit(defaultLimit.getVolume(), usageEntry.getValue()));
            }
        }
        return new licensing.LicenseLimits(defaultLimit, limitsNonDefault);
    }

    private static licensing.Limit forbiddenLimit() {
        return new licensing.Limit(licensing.LimitType.FORBIDDEN, 0L, 0L);
    }

    private static licensing.Limit toLimit(data.ProductLimit limit, Long usage, boolean isDefault) {
        switch (limit.getType()) {
            case forbidden:
                return forbiddenLimit();
            case volume:
                // The default entry always records its full volume as used, while keyed entries
                // use reported usage: volume 100 with usage 30 gives VOLUME(100,30), and with no
                // usage gives VOLUME(100,100).
                long usedVolume = isDefault || usage == null ? limit.getVolume() : usage;
                return volumeLimit(limit.getVolume(), usedVolume);
            case unlimited:
                return unlimitedLimit();
            default:
                throw new IllegalStateException(MessageFormatter.format("Unexpected limit type \"{0}\".", limit.getType()));
        }
    }

    private static licensing.Limit volumeLimit(long limit, long usage) {
        return new licensing.Limit(licensing.LimitType.VOLUME, limit, usage);
    }

    private static licensing.Limit unlimitedLimit() {
        // Unlimited limits carry -1 for both limit and usage, where forbidden limits carry 0.
        return new licensing.Limit(licensing.LimitType.UNLIMITED, -1L, -1L);
    }
}
