/*
 * Renders real PDFs through InvoiceAssets and TemplateFactory and reads their text back with
 * PdfTextExtractor; it also decodes the invoice QR payload field by field. One company, one
 * customer and one sales order feed every test. Each template first writes a temporary PDF, and
 * copy() produces the final file whose text the assertions check.
 */
package app.invoice

import app.util.InvoiceAssets
import app.util.TemplateFactory
import com.dorvavia.android.transz.model.Company
import com.dorvavia.android.transz.model.Customer
import com.dorvavia.android.transz.salesorder.SalesOrder
import com.dorvavia.android.transz.salesorder.SalesOrderItem
import com.dorvavia.android.transz.salesreceipt.SalesReceipt
import com.dorvavia.android.transz.salesreceipt.SalesReceiptDetail
import com.lowagie.text.pdf.PdfReader
import com.lowagie.text.pdf.parser.PdfTextExtractor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import tax.TaxSettings
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class A4PdfTest {

    private val dir: File = RuntimeEnvironment.getApplication().filesDir
    private val company = Company(1L, "Dorvavia Traders", null, "12 Market Road", "Riyadh", "300012345600003", "1010101010",
        null, null, null, null, null, null, "011-4000000", null, "0500000000", null, null, null)
    private val customer = Customer("c-1", 1L, 1L, "7", "Noor Stores", "B2B", "0555", "King Fahd Road", null, "0",
        "EXCLUSIVE_TAX", "310000000000003")

    /**
     * Each line is taxed at 15 percent: 2 × 300 gives 600 plus 90 tax and 4 × 100 gives 400 plus
     * 60. So the order's 1000 net, 150 VAT and 1150 total match its lines.
     */
    private fun item(n: Int, name: String, qty: Int, price: Double) = SalesOrderItem(n.toLong(), 1L, 1L, 17L, "S-17", n.toLong(), 1L,
        1L, qty, 15, qty * price * 0.15, 0.0, 0.0, price, price, qty * price, qty * price * 1.15, 0, null, null, 0, 0, null,
        itemName = name, unitName = "PCS")

    private fun detail(items: List<SalesOrderItem>) = PrintDetail(company, customer,
        SalesOrder(17L, 1L, 1L, "Noor Stores", "B2B", 7L, "2026-12-15", "02:30:15 PM", "S-17", 17, "CASH", 150.0,
            "EXCLUSIVE_TAX", 1000.0, 1150.0, 0.0, 1150.0, 1150.0, 0.0, 0.0, "", 1150.0, 0.0, null, "CASH"), items)

    private fun text(path: String): List<String> {
        val reader = PdfReader(path)
        val extractor = PdfTextExtractor(reader)
        // Pages are extracted in order from 1 to the page count, and the reader is closed once all
        // are read.
        return (1..reader.numberOfPages).map { extractor.getTextFromPage(it) }.also { reader.close() }
    }

    /** Each A4 template as the bill screen runs it: printDetail to a temp file, copy() stamps the pages. */
    @Test
    fun everyInvoiceTemplateWritesItsLinesTotalsAndPageNumbers() {
        // TaxSettings holds a static value, so it is set explicitly here rather than left to
        // whatever an earlier test stored.
        TaxSettings.setTaxType("EXCLUSIVE_TAX")
        val detail = detail(listOf(item(1, "Basmati Rice 5kg", 2, 300.0), item(2, "Olive Oil 1L", 4, 100.0)))
        val images = InvoiceAssets.createInvoice(RuntimeEnvironment.getApplication().resources, detail)
        // "ANY_OTHER" is not one of the named A4 templates, yet the factory must still return one
        // that prints the same content.
        for (name in listOf("A4_TEMPLATE_ONE", "A4_TEMPLATE_TWO", "ANY_OTHER")) {
            val printer = TemplateFactory.createTemplate(name)
            val temp = File(dir, "$name-TEMP.pdf").path
            val pdf = File(dir, "$name.pdf").path
            printer.printDetail(temp, detail, images)
            printer.copy(temp, pdf)

            val pages = text(pdf)
            val all = pages.joinToString("\n")
            assertTrue(name, all.contains("DORVAVIA TRADERS"))
            assertTrue(name, all.contains("Basmati Rice 5kg") && all.contains("Olive Oil 1L"))
            assertTrue(name, all.contains("S-17"))
            assertTrue(name, all.contains("1150.0"))
            assertTrue(name, all.contains("One Thousand One Hundred Fifty Only"))
            // The last non-blank line of the last page must be the page stamp copy() adds, so
            // nothing else may print below it.
            assertEquals(name, "page 1 of 1", pages.last().lines().last { it.isNotBlank() }.trim())
        }
    }

    /** The invoice QR holds seller, VAT number, time stamp, total and VAT as tag-length-value fields. */
    @Test
    fun invoiceQrCarriesTheBillsFields() {
        val tlv = android.util.Base64.decode(InvoiceAssets.encodePrintDetail(detail(emptyList())), android.util.Base64.DEFAULT)
        val fields = mutableListOf<String>()
        var i = 0
        // Each field is a tag byte, a length byte and that many UTF-8 bytes. The loop reads the
        // length at i + 1, takes the value from i + 2, and jumps 2 + length to the next tag.
        while (i < tlv.size) {
            fields += String(tlv, i + 2, tlv[i + 1].toInt(), Charsets.UTF_8)
            i += 2 + tlv[i + 1]
        }
        // The order's date and its 02:30:15 PM time come out as a 24-hour stamp ending in Z
        // (14:30:15Z), followed by the total and the VAT as decimal strings.
        assertEquals(listOf("Dorvavia Traders", "300012345600003", "2026-12-15T14:30:15Z", "1150.0", "150.0"), fields)
    }

    /** The QR text is one unbroken Base64 string: a strict reader (as a VAT verifier is) decodes it. */
    @Test
    fun invoiceQrTextHasNoLineBreaks() {
        // java.util's basic decoder rejects line separators while Android's DEFAULT mode tolerates
        // them, which is why this test decodes with the strict one.
        val tlv = java.util.Base64.getDecoder().decode(InvoiceAssets.encodePrintDetail(detail(emptyList())))
        assertEquals("Dorvavia Traders", String(tlv, 2, tlv[1].toInt(), Charsets.UTF_8))
    }

    /** The receipt voucher (A4_RC_TEMPLATE_ONE) for a PrintReceipt, as the receipt screen writes it. */
    @Test
    fun receiptVoucherHoldsTheReceiptAndPageNumber() {
        val receipt = SalesReceipt(5L, 1L, 1L, 7L, 1150.0, 1150.0, "2026-12-15", "RC-5", "R-5", "cash paid", "c-1")
        val lines = listOf(SalesReceiptDetail(1L, 1L, 1L, "RC-5", "R-5", "2026-12-15", "2026-12-15 10:00", 17L, "S-17",
            "2026-12-14", "Noor Stores", 1150.0, 1150.0, null, "c-1", 5L))
        val printer = TemplateFactory.createTemplate("A4_RC_TEMPLATE_ONE")
        val temp = File(dir, "RC-TEMP.pdf").path
        val pdf = File(dir, "RC.pdf").path
        printer.printReceipt(temp, PrintReceipt(company, customer, receipt, lines),
            InvoiceAssets.createDefaultInvoice(RuntimeEnvironment.getApplication().resources))
        printer.copy(temp, pdf)

        val all = text(pdf).joinToString("\n")
        assertTrue(all.contains("RECEIPT VOUCHER"))
        assertTrue(all.contains("Receipt No: R-5"))
        assertTrue(all.contains("S-17") && all.contains("Noor Stores") && all.contains("1150.0"))
        assertTrue(all.contains("One Thousand One Hundred Fifty Only"))
        assertTrue(all.contains("page 1 of 1"))
    }
}
