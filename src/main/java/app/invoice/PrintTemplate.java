package app.invoice;

import java.io.IOException;

/**
 * Every operation declares IOException, and TemplatePrinter passes these to its callers without
 * catching them.
 */
public interface PrintTemplate {

    /**
     * Copy source to dest
     */
    void copy(String source, String dest) throws IOException;

    /**
     * Method to print sales order
     */
    void printDetail(
            String dest,
            PrintDetail printDetail,
            ImageByte imageByte) throws IOException;

    /**
     * Method to print sales receipt
     */
    void printReceipt(
            String dest,
            PrintReceipt printReceipt,
            ImageByte imageByte) throws IOException;

}
