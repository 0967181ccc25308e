package app.invoice;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

/**
 * Delegates printer work to the template
 */
public final class TemplatePrinter {

    private final PrintTemplate template;

    /**
     * Every argument goes through Intrinsics.checkNotNullParameter with its parameter name before the template sees it.
     */
    public TemplatePrinter(PrintTemplate template) {
        Intrinsics.checkNotNullParameter(template, "template");
        this.template = template;
    }

    /**
     * Copy source to dest
     */
    public final void copy(String source, String dest) throws IOException {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(dest, "dest");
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
        Intrinsics.checkNotNullParameter(dest, "dest");
        Intrinsics.checkNotNullParameter(printDetail, "printDetail");
        Intrinsics.checkNotNullParameter(imageByte, "imageByte");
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
        Intrinsics.checkNotNullParameter(dest, "dest");
        Intrinsics.checkNotNullParameter(printReceipt, "printReceipt");
        Intrinsics.checkNotNullParameter(imageByte, "imageByte");
        template.printReceipt(dest, printReceipt, imageByte);
    }
}
