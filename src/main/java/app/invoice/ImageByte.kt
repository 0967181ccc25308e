/*
 * Bundles eighteen byte arrays, one of which, qrCodeBytes, may be null, into a value object whose
 * equality and hash code depend on array contents rather than array references. Without these
 * overrides a data class compares ByteArray fields by reference, so two instances built from
 * identical but separately allocated arrays would be unequal.
 */
package app.invoice

data class ImageByte(
    val taxInvoiceBytes: ByteArray,
    val customerDetailBytes: ByteArray,
    val invoiceNoBytes: ByteArray,
    val invoiceDateBytes: ByteArray,
    val paymentTermBytes: ByteArray,
    val taxableBytes: ByteArray,
    val vatBytes: ByteArray,
    val netTotalBytes: ByteArray,
    val slNoBytes: ByteArray,
    val descriptionBytes: ByteArray,
    val qtyBytes: ByteArray,
    val unitBytes: ByteArray,
    val priceBytes: ByteArray,
    val totalBytes: ByteArray,
    val qrCodeBytes: ByteArray?, // Nullable QR Code
    val logoBytes: ByteArray,
    val taxableColBytes: ByteArray,
    val taxBytes: ByteArray
) {
    // Arrays are compared and hashed by content
    override fun equals(other: Any?): Boolean {
        // The same reference is equal without comparing any arrays, and a different runtime class
        // or null is never equal.
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ImageByte

        if (!taxInvoiceBytes.contentEquals(other.taxInvoiceBytes)) return false
        if (!customerDetailBytes.contentEquals(other.customerDetailBytes)) return false
        if (!invoiceNoBytes.contentEquals(other.invoiceNoBytes)) return false
        if (!invoiceDateBytes.contentEquals(other.invoiceDateBytes)) return false
        if (!paymentTermBytes.contentEquals(other.paymentTermBytes)) return false
        if (!taxableBytes.contentEquals(other.taxableBytes)) return false
        if (!vatBytes.contentEquals(other.vatBytes)) return false
        if (!netTotalBytes.contentEquals(other.netTotalBytes)) return false
        if (!slNoBytes.contentEquals(other.slNoBytes)) return false
        if (!descriptionBytes.contentEquals(other.descriptionBytes)) return false
        if (!qtyBytes.contentEquals(other.qtyBytes)) return false
        if (!unitBytes.contentEquals(other.unitBytes)) return false
        if (!priceBytes.contentEquals(other.priceBytes)) return false
        if (!totalBytes.contentEquals(other.totalBytes)) return false
        // qrCodeBytes is nullable, so this uses the nullable-receiver contentEquals: two nulls
        // count as equal, and null against any array, even an empty one, counts as unequal.
        if (!qrCodeBytes.contentEquals(other.qrCodeBytes)) return false
        if (!logoBytes.contentEquals(other.logoBytes)) return false
        if (!taxableColBytes.contentEquals(other.taxableColBytes)) return false
        if (!taxBytes.contentEquals(other.taxBytes)) return false

        return true
    }

    /**
     * Kept consistent with equals: every field that equals compares feeds the hash, so
     * content-equal instances hash alike.
     */
    override fun hashCode(): Int {
        // Each step multiplies the running value by 31 and adds the next field's content hash,
        // with Int overflow wrapping silently; for example a running value of 2 and a next hash of
        // 5 gives 67.
        var result = taxInvoiceBytes.contentHashCode()
        result = 31 * result + customerDetailBytes.contentHashCode()
        result = 31 * result + invoiceNoBytes.contentHashCode()
        result = 31 * result + invoiceDateBytes.contentHashCode()
        result = 31 * result + paymentTermBytes.contentHashCode()
        result = 31 * result + taxableBytes.contentHashCode()
        result = 31 * result + vatBytes.contentHashCode()
        result = 31 * result + netTotalBytes.contentHashCode()
        result = 31 * result + slNoBytes.contentHashCode()
        result = 31 * result + descriptionBytes.contentHashCode()
        result = 31 * result + qtyBytes.contentHashCode()
        result = 31 * result + unitBytes.contentHashCode()
        result = 31 * result + priceBytes.contentHashCode()
        result = 31 * result + totalBytes.contentHashCode()
        // A null qrCodeBytes contributes 0 here, matching equals treating two nulls as equal.
        result = 31 * result + qrCodeBytes.contentHashCode()
        result = 31 * result + logoBytes.contentHashCode()
        result = 31 * result + taxableColBytes.contentHashCode()
        result = 31 * result + taxBytes.contentHashCode()
        return result
    }
}
