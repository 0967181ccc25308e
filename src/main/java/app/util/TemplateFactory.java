package app.util;

import app.invoice.InvoicePdfWriter;
import app.invoice.InvoicePdfWriter2;
import app.invoice.PdfReceiptWriter;
import app.invoice.SalesOrderPdfGenerator;
import app.invoice.TemplatePrinter;

public final class TemplateFactory {
    public static final TemplateFactory INSTANCE = new TemplateFactory();
    private TemplateFactory(){}

    /**
     * Any unmatched name, including a misspelling, falls back to InvoicePdfWriter2. A null
     * template throws NullPointerException from the string switch.
     */
    public static final TemplatePrinter createTemplate(String template) {
        switch (template) {
            case "A4_TEMPLATE_ONE":
                return new TemplatePrinter(new InvoicePdfWriter());
            case "A4_TEMPLATE_TWO":
                return new TemplatePrinter(new SalesOrderPdfGenerator());
            case "A4_RC_TEMPLATE_ONE":
                return new TemplatePrinter(new PdfReceiptWriter());
            default:
                return new TemplatePrinter(new InvoicePdfWriter2());
        }
    }
}
