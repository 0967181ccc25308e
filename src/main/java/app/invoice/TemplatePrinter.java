package app.invoice;

import java.io.IOException;

/**
 * Delegates printer work to the template
 */
public final class TemplatePrinter {

    private final PrintTemplate template;

    /**
     * Every argument goes through kf.j_2.e with its parameter name before the template sees it.
     */
    public TemplatePrinter(PrintTemplate template) {
        kf.j_2.e(template, "template");
        this.template = template;
    }

    /**
     * Copy source to dest
     */
    public final void copy(String source, String dest) throws IOException {
        kf.j_2.e(source, "source");
        kf.j_2.e(dest, "dest");
        // Exceptions from the template propagate unchanged, and nothing is caught or retried here.
        template.copy(source, dest);
    }

    /**
     * Method to print sales order
     */
    public final void printDetail(
            String dest,
            PrintDetail printDetail,
            ImageByte imageByte) throws IOException {
        kf.j_2.e(dest, "dest");
        kf.j_2.e(printDetail, "printDetail");
        kf.j_2.e(imageByte, "imageByte");
        // The argument order matches PrintTemplate.printDetail exactly.
        template.printDetail(dest, printDetail, imageByte);
    }

    /**
     * Method to print sales receipt
     */
    public final void printReceipt(
            String dest,
            PrintReceipt printReceipt,
            ImageByte imageByte) throws IOException {
        kf.j_2.e(dest, "dest");
        kf.j_2.e(printReceipt, "printReceipt");
        kf.j_2.e(imageByte, "imageByte");
        template.printReceipt(dest, printReceipt, imageByte);
    }
}
