/*
 * Builds an A4 sales-order invoice as a PDF with iText, and draws Arabic text with Android's
 * Canvas into bitmaps that go into the PDF as images. printDetail creates one three-column main
 * table and fills it in a fixed order. The header section adds header cells: the company block, an
 * optional logo, an optional Arabic block, a title bar and the customer and invoice details. The
 * items table becomes one body cell, and the totals and signature rows become footer cells, so
 * iText repeats the header and footer on each page it lays out. copy stamps "page i of n" onto an
 * existing PDF.
 */
package app.invoice

import com.itextpdf.layout.borders.Border
import com.itextpdf.layout.element.Cell
import com.itextpdf.kernel.colors.ColorConstants
import com.itextpdf.kernel.colors.DeviceRgb
import com.itextpdf.layout.Document
import com.itextpdf.layout.properties.HorizontalAlignment
import com.itextpdf.layout.element.Image
import com.itextpdf.io.image.ImageDataFactory
import com.itextpdf.kernel.geom.PageSize
import com.itextpdf.layout.element.Paragraph
import com.itextpdf.kernel.pdf.PdfDocument
import com.itextpdf.kernel.font.PdfFontFactory
import com.itextpdf.kernel.pdf.PdfReader
import com.itextpdf.kernel.pdf.PdfWriter
import com.itextpdf.layout.borders.SolidBorder
import com.itextpdf.layout.element.Table
import com.itextpdf.layout.element.Text
import com.itextpdf.layout.properties.TextAlignment
import com.itextpdf.layout.properties.UnitValue
import com.itextpdf.layout.properties.VerticalAlignment

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import app.util.formatAmount
import app.util.InvoiceAssets
import java.io.File
import java.io.IOException
import java.text.DecimalFormat
/**
 * The three fields below are shared by every section builder, and each call to printDetail builds
 * fresh tables from them.
 */
class SalesOrderPdfGenerator : PrintTemplate {
    /**
     * One Text holding a line break, reused as the line separator in every paragraph this class
     * builds.
     */
    private val newline = Text("\n")
    /**
     * RGB colour passed to StyledCell for the title bar and the totals box.
     */
    private val tableHeaderColor = DeviceRgb(202, 234, 240)
    private val accentColor = -0xf5655d  // Teal accent
    /**
     * Handed to renderText for each Arabic bitmap, so text drawn as an image matches the black PDF
     * text.
     */
    private val textColor = android.graphics.Color.BLACK  // Black text

    /**
     * Writes the whole invoice to dest. Within each section, the order of the cell calls decides
     * where each cell lands in the table grid. If any step throws, the half-written file is
     * removed and the exception is rethrown. doc.close runs only on success.
     */
    @Throws(IOException::class)
    override fun printDetail(dest: String, printDetail: PrintDetail, imageByte: ImageByte) {
        // Constructing PdfWriter(dest) opens the output file at once, so a later failure would
        // otherwise leave a truncated PDF at dest.
        val pdfWriter: PdfDocument = PdfDocument(PdfWriter(dest))
        val doc = Document(pdfWriter, PageSize.A4)
        try {
            // A 6 pt margin on every side of A4 (595 x 842 pt) leaves 583 pt of usable width.
            doc.setMargins(6f, 6f, 6f, 6f)
            // createPercentArray turns the weights into shares of the total 25: 40%, 20% and 40%.
            // Of 583 pt, that is 233.2, 116.6 and 233.2 pt.
            val mainTable = Table(UnitValue.createPercentArray(floatArrayOf(10f, 5f, 10f))).useAllAvailableWidth()
            // This fills the header cells.
            addHeaderSection(mainTable, printDetail, imageByte)
            // This adds the body cell.
            addItemsTable(doc, mainTable, printDetail, imageByte)
            // This adds the footer cells.
            addTotalsSection(mainTable, printDetail, imageByte)
            // The table is laid out and split into pages only here, after all three sections have
            // been added.
            doc.add(mainTable)
        } catch (e: Exception) {
            // Closing the underlying writer releases the file handle before the delete, so the
            // partial file can be removed.
            pdfWriter.getWriter().close()
            File(dest).delete()
            throw e
        }
        // This flushes the PDF and closes both the document and its writer.
        doc.close()
    }

    /**
     * Fills the main table's header cells. First comes a band nine rows high holding the Latin
     * company block, then an optional logo cell, then an optional Arabic block. A title row spans
     * all three columns, and below it a container with the customer and invoice details. Any image
     * bytes that ImageDataFactory cannot read raise an exception, and printDetail then deletes the
     * output.
     */
    @Throws(IOException::class)
    private fun addHeaderSection(mainTable: Table, printDetail: PrintDetail, imageByte: ImageByte) {
        // Times-Bold is one of the standard PDF fonts, so it needs no font file.
        var font = PdfFontFactory.createFont("Times-Bold")
        PdfFontFactory.createFont("Courier-Bold")
        val header = printDetail.company
        // The company name comes first at 16 pt. The second name, if present, is set at 14 pt.
        val para = Text(header.name.uppercase()).setFontSize(16f).setFont(font).setBold()
        val paraArabic = Text(header.nameTwo?.uppercase() ?: "").setFontSize(14f).setFont(font).setBold()

        val paraBlank = Text("").setFontSize(10f).setFont(font).setBold()
        // These Text objects are built every time, but each is added below only when its field is
        // non-empty.
        val paraAddress =
            Text(header.address?.uppercase().toString()).setFontSize(10f).setTextRise(2f)
        val paraAddressTwo =
            Text(header.addressTwo?.uppercase().toString()).setFontSize(10f).setTextRise(2f)
        // The VAT and C.R lines are added to the company cell in every case; the telephone and
        // mobile lines only when they are present.
        val paraVat = Text("VAT: ${header.gstNo}").setFontSize(10f).setTextRise(2f)
        val paraCr = Text("C.R: ${header.crNo}").setFontSize(10f).setTextRise(2f)
        val paraTelephone = Text("Telephone: ${header.telephone}").setFontSize(10f).setTextRise(2f)
        val paraMobile = Text("Mobile: ${header.mobile}").setFontSize(10f).setTextRise(2f)
        // Without the Arabic address, width becomes 3, or 2 with a logo, the logo cell below taking
        // the third. The Arabic cell below is added only when the Arabic address is present.
        var width=1
            if(header.arabicAddress.isNullOrEmpty()){
                width=if (imageByte.logoBytes.isEmpty()) 3 else 2
            }

        // The cell spans 9 rows, so the company, logo and Arabic blocks stand side by side in one
        // band. In every case the colspans add up to the table's 3 columns. With Arabic present,
        // the three cells take 1+1+1. With only a logo, they take 2+1. With neither, the company
        // cell takes 3.
        val company_cell = Cell(9, width)
            .add(
                Paragraph()
                    .add(para)
                    .add(newline)
                    .apply { if (!header.nameTwo.isNullOrEmpty()) { add(paraArabic); add(newline) } }
                    .apply { if (paraBlank.getText().isNotEmpty()) { add(paraBlank); add(newline) } }
                    .apply { if (!header.address.isNullOrEmpty()) { add(paraAddress); setMarginTop(0F); setMarginBottom(0F); add(newline) } }
                    .apply { if (!header.addressTwo.isNullOrEmpty()) { add(paraAddressTwo); setMarginTop(0F); setMarginBottom(0F); add(newline) } }
                    .apply { add(paraVat); setMarginTop(0F); setMarginBottom(0F); add(newline) }
                    .apply { add(paraCr); setMarginTop(0F); setMarginBottom(0F); add(newline) }
                    .apply { if (!header.telephone.isNullOrEmpty()) { add(paraTelephone); setMarginTop(0F); setMarginBottom(0F); add(newline) } }
                    .apply { if (!header.mobile.isNullOrEmpty()) { add(paraMobile); setMarginTop(0F); setMarginBottom(0F) } }
            )
            .setHorizontalAlignment(HorizontalAlignment.LEFT)
            .setTextAlignment(TextAlignment.CENTER)
            .setBorder(Border.NO_BORDER)
        // As a header cell, this repeats at the top of every page.
        mainTable.addHeaderCell(company_cell)

        // The logo cell is added even without a logo image, as long as the Arabic address is
        // present, and with a logo image also without it.
        if (!header.arabicAddress.isNullOrEmpty() || imageByte.logoBytes.isNotEmpty()) {
            val logoCell = Cell(9, 1)
            logoCell.setBorder(Border.NO_BORDER)
            if (imageByte.logoBytes.isNotEmpty()) {
                val image = ImageDataFactory.create(imageByte.logoBytes)
                // The image has a fixed 100 x 100 pt box. setAutoScale lets iText shrink it to fit
                // the cell.
                val company_logo = Image(image)
                    .setAutoScale(true)
                    .setWidth(100f)
                    .setHeight(100f)
                logoCell.add(company_logo)
            }
            mainTable.addHeaderCell(logoCell)
        }

        // Arabic text is drawn to bitmaps and embedded as images
        val compArb = renderText(
            if (!header.arabicAddress.isNullOrEmpty()) header.arabicAddress.toString() else "no value",
            18f, textColor
        )
        // renderText runs for every Arabic field, even one that will not be shown, so an empty
        // value is replaced by a placeholder. measureText("") is 0, and Bitmap.createBitmap
        // rejects a zero width.
        val imgSrc1 =
            ImageDataFactory.create(InvoiceAssets.toPngBytes(compArb))
        val company_logo_arbic = Image(imgSrc1)

        // The second name is drawn at size 16 with renderText's default bold typeface. The address
        // and number lines below pass Typeface.DEFAULT, so they render at regular weight.
        val subNameBitmap = renderText(
            if (!header.arabicNameTwo.isNullOrEmpty()) header.arabicNameTwo.toString() else "no value",
            16f, textColor
        )
        val subNameImage = Image(ImageDataFactory.create(InvoiceAssets.toPngBytes(subNameBitmap))).setMarginTop(0f)

        val addressLine1Text = if (!header.arabicAddress.isNullOrEmpty()) "${header.arabicAddress}\n"
        else "no value"
        val addressLine1Bitmap = renderText(addressLine1Text, 13f, textColor, Typeface.DEFAULT)
        val addressLine1Image = Image(ImageDataFactory.create(InvoiceAssets.toPngBytes(addressLine1Bitmap))).setMarginTop(0f)

        val addressLine2Text = if (!header.arabicAddressTwo.isNullOrEmpty()) header.arabicAddressTwo.toString()
        else "no value"
        val addressLine2Bitmap = renderText(addressLine2Text, 13f, textColor, Typeface.DEFAULT)
        val addressLine2Image = Image(ImageDataFactory.create(InvoiceAssets.toPngBytes(addressLine2Bitmap))).setMarginTop(0f)

        // Each of these four lines starts with a fixed label written as Unicode escapes. When the
        // field is empty the label is drawn alone, which keeps the bitmap width above zero. The
        // image is then not added.
        val vatText = if (!header.arabicGstNo.isNullOrEmpty())
            "\u0631\u0642\u0645 \u0627\u0644\u0636\u0631\u064a\u0628\u064a: " + header.arabicGstNo + "\n"
        else "\u0631\u0642\u0645 \u0627\u0644\u0636\u0631\u064a\u0628\u064a: "
        val vatBitmap = renderText(vatText, 13f, textColor, Typeface.DEFAULT)
        val vatImage = Image(ImageDataFactory.create(InvoiceAssets.toPngBytes(vatBitmap))).setMarginTop(0f)

        val crText = if (!header.arabicCrNo.isNullOrEmpty())
            "\u0633.\u062a: ${header.arabicCrNo}"
        else "\u0633.\u062a: "
        val crBitmap = renderText(crText, 13f, textColor, Typeface.DEFAULT)
        val crImage = Image(ImageDataFactory.create(InvoiceAssets.toPngBytes(crBitmap))).setMarginTop(0f)

        val telephoneText = if (!header.arabicTelephone.isNullOrEmpty())
            "\u0647\u0627\u062a\u0641: ${header.arabicTelephone}"
        else "\u0647\u0627\u062a\u0641: "
        val telephoneBitmap = renderText(telephoneText, 13f, textColor, Typeface.DEFAULT)
        val telephoneImage = Image(ImageDataFactory.create(InvoiceAssets.toPngBytes(telephoneBitmap))).setMarginTop(0f)

        val mobileText = if (!header.arabicMobile.isNullOrEmpty())
            "\u062c\u0648\u0627\u0644: ${header.arabicMobile}"
        else "\u062c\u0648\u0627\u0644: "
        val mobileBitmap = renderText(mobileText, 13f, textColor, Typeface.DEFAULT)
        val mobileImage = Image(ImageDataFactory.create(InvoiceAssets.toPngBytes(mobileBitmap))).setMarginTop(0f)

        // Like the company and logo cells, this spans 9 rows, so the three blocks share one band.
        val arabicCell = Cell(9, 1)
        val arabicParagraph = Paragraph()
        // Spacing is zeroed so the stacked images sit tight under one another.
        arabicParagraph.setPaddingTop(0f)
        arabicParagraph.setMargin(0f)
        arabicParagraph.setPadding(0f)
        if (!header.arabicAddress.isNullOrEmpty()) {
            // This first image is arabicAddress drawn at size 18 (see compArb). It is placed above
            // the smaller size-13 lines.
            arabicParagraph.add(company_logo_arbic)
            arabicParagraph.add(newline)
            if (!header.arabicNameTwo.isNullOrEmpty()) {
                // Paragraph.add returns the paragraph, so setPaddingBottom applies to the
                // paragraph and not to the image.
                arabicParagraph.add(subNameImage).setPaddingBottom(0f)
                arabicParagraph.add(newline)
            }
            if (!header.arabicAddress.isNullOrEmpty()) {
                arabicParagraph.add(addressLine1Image).setPaddingBottom(0f)
                arabicParagraph.add(newline)
            }
            if (!header.arabicAddressTwo.isNullOrEmpty()) {
                arabicParagraph.add(addressLine2Image).setPaddingBottom(0f)
                arabicParagraph.add(newline)
            }
            if (!header.arabicGstNo.isNullOrEmpty()) {
                arabicParagraph.add(vatImage).setPaddingBottom(0f)
                arabicParagraph.add(newline)
            }
            if (!header.arabicCrNo.isNullOrEmpty()) {
                arabicParagraph.add(crImage).setPaddingBottom(0f)
                arabicParagraph.add(newline)
            }
            if (!header.arabicTelephone.isNullOrEmpty()) {
                arabicParagraph.add(telephoneImage).setPaddingBottom(0f)
                arabicParagraph.add(newline)
            }
            if (!header.arabicMobile.isNullOrEmpty()) {
                arabicParagraph.add(mobileImage).setPaddingBottom(0f)
            }
        }
        // The Arabic cell is always built, but it reaches the table only when arabicAddress is
        // present. That matches the width of 1 chosen for the company cell.
        arabicCell.add(arabicParagraph)
        arabicCell.setHorizontalAlignment(HorizontalAlignment.RIGHT)
        arabicCell.setTextAlignment(TextAlignment.CENTER)
        arabicCell.setBorder(Border.NO_BORDER)
        if (!header.arabicAddress.isNullOrEmpty()) {
            mainTable.addHeaderCell(arabicCell)
        }

        // The title is an image from taxInvoiceBytes, drawn at 180 x 21 pt.
        val titleImage = Image(ImageDataFactory.create(imageByte.taxInvoiceBytes)).setWidth(180f).setHeight(21f)
        // Spanning 1 row and 3 columns gives the title a full-width row under the nine-row band.
        val titleCell = StyledCell(1, 3, false, tableHeaderColor)
        titleCell.setTextAlignment(TextAlignment.CENTER)
        titleCell.add(Paragraph().add(titleImage))
        titleCell.setFont(font)
        titleCell.setBorder(Border.NO_BORDER)
        mainTable.addHeaderCell(titleCell)

        val customer = printDetail.customer
        // The weights 3:8 give 3/11 of the width, about 27.3%, to the customer column and about
        // 72.7% to the right-hand column.
        val detailsTable = Table(UnitValue.createPercentArray(floatArrayOf(3f, 8f)))
        detailsTable.setBorder(Border.NO_BORDER)
        detailsTable.useAllAvailableWidth()
        // Field labels here are images taken from imageByte and drawn at 110 x 17 pt. The values
        // sit beside them as text.
        val customerIcon = Image(ImageDataFactory.create(imageByte.customerDetailBytes)).setWidth(110f).setHeight(17f)
        Text("Customer Details: ").setFontSize(10f)
        val customerName = Text(customer.name).setBold().setFontSize(10f)
        val customerArabicBitmap = renderText(
            if (!customer.arabicName.isNullOrEmpty()) customer.arabicName.toString() else "no value",
            13f, textColor
        )
        val customerArabicImage = Image(ImageDataFactory.create(InvoiceAssets.toPngBytes(customerArabicBitmap)))
        // With no address, the cell shows "---".
        val customerAddress = Text(customer.address ?: "---").setBold().setFontSize(10f)
        // The customer cell spans 4 rows of column 1. The next four cells therefore fill column 2
        // one row each: invoice number, date, payment terms and the spacer. The VAT cell then
        // starts row 5 in column 1.
        val customerCell = Cell(4, 1)
        customerCell.setBorder(Border.NO_BORDER)
        val customerParagraph = Paragraph()
        customerParagraph.add(customerIcon).setMargin(0f).setPadding(0f)
        customerParagraph.add(newline)
        customerParagraph.add(customerName)
        customerParagraph.add(newline)
        if (!customer.arabicName.isNullOrEmpty()) {
            customerParagraph.add(customerArabicImage)
            customerParagraph.add(newline)
        }
        customerParagraph.add(customerAddress)
        customerCell.add(customerParagraph)
        customerCell.setTextAlignment(TextAlignment.LEFT)
        customerCell.setFontColor(ColorConstants.BLACK)
        detailsTable.addCell(customerCell)

        val invoiceNoIcon = Image(ImageDataFactory.create(imageByte.invoiceNoBytes)).setWidth(110f).setHeight(17f)
        Text("Invoice No: ").setFontSize(10f)
        // setTextRise lifts the value 5 pt off the baseline, next to the 17 pt icon.
        val invoiceNo = Text(printDetail.salesOrder.billNo).setBold().setFontSize(10f).setTextRise(5f)
        val invoiceNoCell = Cell(1, 1)
        invoiceNoCell.setBorder(Border.NO_BORDER)
        invoiceNoCell.add(Paragraph().add(invoiceNoIcon).add(" ").add(invoiceNo))
        invoiceNoCell.setTextAlignment(TextAlignment.RIGHT)
        invoiceNoCell.setVerticalAlignment(VerticalAlignment.MIDDLE)
        invoiceNoCell.setFontColor(ColorConstants.BLACK)
        detailsTable.addCell(invoiceNoCell)

        val invoiceDateIcon = Image(ImageDataFactory.create(imageByte.invoiceDateBytes)).setWidth(110f).setHeight(17f)
        Text("Invoice Date: ").setFontSize(10f)
        val invoiceDate = Text(printDetail.salesOrder.date).setBold().setFontSize(10f).setTextRise(5f)
        val invoiceDateCell = Cell(1, 1)
        invoiceDateCell.setBorder(Border.NO_BORDER)
        invoiceDateCell.add(Paragraph().add(invoiceDateIcon).add(" ").add(invoiceDate))
        invoiceDateCell.setTextAlignment(TextAlignment.RIGHT)
        invoiceDateCell.setVerticalAlignment(VerticalAlignment.MIDDLE)
        invoiceDateCell.setFontColor(ColorConstants.BLACK)
        detailsTable.addCell(invoiceDateCell)

        val paymentTermsIcon = Image(ImageDataFactory.create(imageByte.paymentTermBytes)).setWidth(110f).setHeight(17f)
        Text("Payment Terms: ").setFontSize(10f)
        val paymentTerms = Text(printDetail.salesOrder.paymentMode.uppercase()).setBold().setFontSize(10f).setTextRise(5f)
        val paymentTermsCell = Cell(1, 1)
        paymentTermsCell.setBorder(Border.NO_BORDER)
        paymentTermsCell.add(Paragraph().add(paymentTermsIcon).add(" ").add(paymentTerms))
        paymentTermsCell.setTextAlignment(TextAlignment.RIGHT)
        paymentTermsCell.setVerticalAlignment(VerticalAlignment.MIDDLE)
        paymentTermsCell.setFontColor(ColorConstants.BLACK)
        detailsTable.addCell(paymentTermsCell)

        // Without this filler, column 2 of row 4 would stay open and the VAT cell would land there
        // instead of in column 1 of row 5.
        val spacerCell = Cell(1, 1)
        spacerCell.setBorder(Border.NO_BORDER)
        spacerCell.add(Paragraph(""))
        detailsTable.addCell(spacerCell)

        val vatLabel = Text("VAT No: ").setFontSize(10f)
        // With no customer VAT number, the label stands alone.
        val vatNumber = Text(customer.gstNo ?: "").setBold().setFontSize(10f)
        val vatCell = Cell(1, 1)
        vatCell.setBorder(Border.NO_BORDER)
        vatCell.add(Paragraph().add(vatLabel).add(vatNumber))
        vatCell.setTextAlignment(TextAlignment.LEFT)
        vatCell.setFontColor(ColorConstants.BLACK)
        vatCell.setHorizontalAlignment(HorizontalAlignment.LEFT)
        detailsTable.addCell(vatCell)

        // Spans all 3 columns of the main table. Because it is a header cell, the customer details
        // repeat on each page.
        val detailsContainer = StyledCell(5, 3)
        detailsContainer.setBorder(Border.NO_BORDER)
        detailsContainer.setMarginTop(2f)
        detailsContainer.add(detailsTable)
        mainTable.addHeaderCell(detailsContainer)
    }

    /**
     * Builds an eight-column items table and places it in one body cell that spans the main table.
     * Rows can then break across pages while the header and footer repeat.
     */
    private fun addItemsTable(doc: Document, mainTable: Table, printDetail: PrintDetail, imageByte: ImageByte) {
        // The weights sum to 15. Serial number gets 1/15 (about 6.7%), description 4/15 (about
        // 26.7%), quantity and unit 1/15 each, and the last four columns 2/15 each.
        val table = Table(UnitValue.createPercentArray(floatArrayOf(1f, 4f, 1f, 1f, 2f, 2f, 2f, 2f))
        ).useAllAvailableWidth()
        // Column headings are images. The order of the addHeaderCell calls sets the column order,
        // which is why img7 and img8 come before img6 and total ends up last.
        val img1 = ImageDataFactory.create(imageByte.slNoBytes)
        val image1 = Image(img1).setWidth(20f).setHeight(20f)
        table.addHeaderCell(emptyCell(image1))
        val img2 = ImageDataFactory.create(imageByte.descriptionBytes)
        val image2 = Image(img2).setWidth(40f).setHeight(20f)
        table.addHeaderCell(emptyCell(image2))
        val img3 = ImageDataFactory.create(imageByte.qtyBytes)
        val image3 = Image(img3).setWidth(20f).setHeight(20f)
        table.addHeaderCell(emptyCell(image3))
        val img4 = ImageDataFactory.create(imageByte.unitBytes)
        val image4 = Image(img4).setWidth(20f).setHeight(20f)
        table.addHeaderCell(emptyCell(image4))
        val img5 = ImageDataFactory.create(imageByte.priceBytes)
        val image5 = Image(img5).setWidth(40f).setHeight(20f)
        table.addHeaderCell(emptyCell(image5))
        val img7 = ImageDataFactory.create(imageByte.taxableColBytes)
        val image7 = Image(img7).setWidth(30f).setHeight(20f)
        table.addHeaderCell(emptyCell(image7))
        val img8 = ImageDataFactory.create(imageByte.taxBytes)
        val image8 = Image(img8).setWidth(45f).setHeight(20f)
        table.addHeaderCell(emptyCell(image8))
        val img6 = ImageDataFactory.create(imageByte.totalBytes)
        val image6 = Image(img6).setWidth(40f).setHeight(20f)
        table.addHeaderCell(emptyCell(image6))
        // Serial numbers start at 1 and count items in list order.
        var sno = 0
        // Each item adds exactly eight cells, one per column. Adding one more or one fewer would
        // shift every later cell into the wrong column.
        printDetail.salesOrderItems.forEach {
            sno++
            table.addCell(
                Cell(1, 1)
                    .add(Paragraph(sno.toString()))
            ).setFontSize(10f)
                .setFontColor(ColorConstants.BLACK)
                .setTextAlignment(TextAlignment.CENTER)

            // As with each cell in this loop, addCell returns the table. The chained setFontSize,
            // setFontColor and alignment calls therefore set properties on the whole table, and
            // each later call replaces the earlier value.
            table.addCell(
                Cell(1, 1)
                    .add(
                        Paragraph()
                            .apply { add(it.itemName)
                                val name = it.itemArabicName
                                if (!name.isNullOrEmpty()) {
                                    // A name longer than 10 characters puts the Arabic image on a
                                    // new line; a shorter one gets a space. For example, "Rice"
                                    // (4) gets a space, while "Basmati Rice" (12) gets a line
                                    // break.
                                    add(if (it.itemName.length > 10) newline else Text(" "))
                                    // Each item with an Arabic name gets its own bitmap, drawn at
                                    // size 13 in regular weight.
                                    val render = renderText(name, 13f, textColor, Typeface.DEFAULT)
                                    val url2 = InvoiceAssets.toPngBytes(
                                        render
                                    )
                                    val bakeMan2 = ImageDataFactory.create(url2)
                                    add(Image(bakeMan2))
                                }
                                }
                    )
            ).setFontSize(10f)
                .setFontColor(ColorConstants.BLACK)
                .setVerticalAlignment(VerticalAlignment.MIDDLE)
                .setTextAlignment(TextAlignment.JUSTIFIED_ALL)

            table.addCell(
                Cell(1, 1)
                    .add(Paragraph(it.quantity.toString()))
            ).setFontColor(ColorConstants.BLACK)
                .setFontSize(10f)
                .setTextAlignment(TextAlignment.CENTER)
            table.addCell(
                Cell(1, 1)
                    .add(Paragraph(it.unitName))
            ).setFontSize(10f)
                .setFontColor(ColorConstants.BLACK)
                .setTextAlignment(TextAlignment.CENTER)
            table.addCell(
                Cell(1, 1)
                    .add(Paragraph(it.price.toString()))
            ).setFontColor(ColorConstants.BLACK)
                .setFontSize(10f)
                .setTextAlignment(TextAlignment.CENTER)
            table.addCell(
                Cell(1, 1)
                    .add(Paragraph(it.taxableAmt.toString()))
            ).setFontColor(ColorConstants.BLACK)
                .setFontSize(10f)
                .setTextAlignment(TextAlignment.CENTER)
            table.addCell(
                Cell(1, 1)
                    .add(Paragraph(it.taxAmt.toString()))
            ).setFontColor(ColorConstants.BLACK)
                .setFontSize(10f)
                .setTextAlignment(TextAlignment.CENTER)
            table.addCell(
                Cell(1, 1)
                    .add(Paragraph(it.totalAmt.toString()))
            ).setFontColor(ColorConstants.BLACK)
                .setFontSize(10f)
                .setTextAlignment(TextAlignment.CENTER)
        }
        // Table Container
        val tableCointainer = Cell(1, 3)
            .apply {
                // An order with under 16 items gets a bordered box at least 350 pt tall, so 15
                // items still fill that area. With 16 or more, the box grows with its rows.
                if (printDetail.salesOrderItems.size < 16) {
                    setMinHeight(350f)
                    setBorder(SolidBorder(1f))
                }
                setPadding(0f)
                setMargin(1f)
                // The bottom border is set in every case, including long orders that have no full
                // border.
                setBorderBottom(SolidBorder(1f))
            }
            .add(table)
        // addCell puts the container in the table body rather than the header or footer.
        mainTable.addCell(tableCointainer)
    }

    /**
     * Adds two footer rows, which repeat on every page. The first holds the QR code, the remarks
     * and the totals box. The second holds the customer signature, the net amount and the
     * authorised signatory.
     */
    private fun addTotalsSection(mainTable: Table, printDetail: PrintDetail, imageByte: ImageByte) {
        // The weights 3:5:7 of 15 give 20%, about 33.3% and about 46.7%.
        val tableHead = Table(UnitValue.createPercentArray(floatArrayOf(3f, 5f, 7f))
        ).useAllAvailableWidth()
        val img1 = ImageDataFactory.create(imageByte.qrCodeBytes)
        val image = Image(img1).setWidth(100f).setHeight(100f)
        // The QR image is 100 x 100 pt, in a cell spanning 3 rows of the first column.
        val cell1 = Cell(3, 1).setBorder(Border.NO_BORDER).add(Paragraph().add(image))
        tableHead.addCell(cell1)
        val data = printDetail.salesOrder
        // The remarks cell shows the label and an empty line below it.
        val remarkHeader = StyledCell(3, 1)
            .setBorder(Border.NO_BORDER)
            .add(Paragraph().add(Text("Remarks: ")).add(newline).add(Text("")))
            .setTextAlignment(TextAlignment.LEFT)
            .setFontColor(ColorConstants.BLACK)
        tableHead.addCell(remarkHeader)
        val imgSrc1 = ImageDataFactory.create(imageByte.taxableBytes)
        val image1 = Image(imgSrc1).setWidth(110f).setHeight(17f)
        Text("Taxable: ")
        // The amounts in the totals box are printed with toString, with no rounding or padding.
        val cellTaxble = Text(data.taxableAmt.toString()).setBold().setTextRise(5f)
        val imgSrc2 = ImageDataFactory.create(imageByte.vatBytes)
        val vatIcon = Image(imgSrc2).setWidth(110f).setHeight(17f)
        Text("VAT @ ")
        Text("15 %: ")
        val cellVat = Text(data.taxAmt.toString()).setBold().setTextRise(5f)
        val imgSrc3 = ImageDataFactory.create(imageByte.netTotalBytes)
        val netIcon = Image(imgSrc3).setWidth(110f).setHeight(17f)
        Text("Net Total: ")
        val cellNet = Text(data.netTotal.toString()).setBold().setTextRise(5f)
        // Create a cell for totals
        val totalsSection = StyledCell(3,1,
            false,
            tableHeaderColor)
            .setBorder(Border.NO_BORDER)
            .add(
                Paragraph()
                    .add(image1)
                    .add(" ")
                    .add(cellTaxble)
                    .add(newline)
                    .add(vatIcon)
                    .add(" ")
                    .add(cellVat)
                    .add(newline)
                    .add(netIcon)
                    .add(" ")
                    .add(cellNet)
            ).setTextAlignment(TextAlignment.RIGHT)
            .setVerticalAlignment(VerticalAlignment.MIDDLE)
        // The totals box fills the widest column, with its values right-aligned.
        tableHead.addCell(totalsSection)
        val tableBottomContainer = Cell(1, 3)
            .setBorder(Border.NO_BORDER)
            .add(tableHead).setMarginTop(5f)
            .setFontColor(ColorConstants.BLACK)
        // As a footer cell, the totals row repeats at the bottom of every page.
        mainTable.addFooterCell(tableBottomContainer)
        // Customer and Authorized signatory section
        val customerTable = Table(UnitValue.createPercentArray(floatArrayOf(4f, 6f, 5f))
        ).useAllAvailableWidth()
        // Two leading line breaks and bottom alignment push the signature caption toward the foot
        // of its cell.
        val cellCustomer = StyledCell(3, 1).setBorder(Border.NO_BORDER)
            .add(
                Paragraph()
                    .add(newline)
                    .add(newline)
                    .add(Text("Customer/Receivers Sign").setFontSize(10f).setBold())
            )
            .setVerticalAlignment(VerticalAlignment.BOTTOM)
            .setTextAlignment(TextAlignment.CENTER)
            .setFontColor(ColorConstants.BLACK)
        customerTable.addCell(cellCustomer)
        // The pattern "#.00" always gives two decimals but no required integer digit. For example,
        // 1234.5 becomes "1234.50" and 0.5 becomes ".50" before formatAmount runs.
        val totalAmount =
            formatAmount(DecimalFormat("#.00").format(data.netTotal)
                .toString())
        val cellAmount = StyledCell(3, 1)
            .setBorder(Border.NO_BORDER)
            .add(
                Paragraph()
                    .add(Text(totalAmount).setBold().setFontSize(12f))
            ).setVerticalAlignment(VerticalAlignment.MIDDLE)
            .setTextAlignment(TextAlignment.CENTER)
            .setFontColor(ColorConstants.BLACK)
        customerTable.addCell(cellAmount)
        // The company name is repeated here, uppercased, above the 7 pt signatory caption.
        val cellAuthSign = StyledCell(3, 1)
            .setBorder(Border.NO_BORDER)
            .add(
                Paragraph()
                    .add(Text(printDetail.company.name.uppercase()).setFontSize(12f).setBold())
                    .add(newline)
                    .add(Text("Authorized Signatory").setFontSize(7f))
            ).setTextAlignment(TextAlignment.CENTER)
            .setVerticalAlignment(VerticalAlignment.MIDDLE)
            .setFontColor(ColorConstants.BLACK)
        customerTable.addCell(cellAuthSign)
        // This spans all 3 columns. The 3 pt bottom margin separates it from the page edge.
        val tableCustomerContainer = Cell(1, 3)
            .setBorder(Border.NO_BORDER)
            .add(customerTable)
            .setMarginBottom(3f)
        mainTable.addFooterCell(tableCustomerContainer)
        val tableBottomEnd = Table(UnitValue.createPercentArray(floatArrayOf(5f, 5f))
        ).useAllAvailableWidth()
        tableBottomEnd.setBorderTop(SolidBorder(1f))
    }
    /**
     * Wraps a heading image in a centred cell. Unlike most cells here, it keeps iText's default
     * border.
     */
    private fun emptyCell(image: Image): Cell {
        val cell = Cell()
        cell.add(Paragraph().add(image))
        cell.setTextAlignment(TextAlignment.CENTER)
        return cell
    }
    override fun printReceipt(dest: String, printReceipt: PrintReceipt, imageByte: ImageByte) {
    }

    /**
     * Draws text into a bitmap sized to fit it exactly, with a transparent background. The text is
     * centred in a right-to-left layout, so each Arabic string here becomes an image. The bitmap
     * holds a single line: width comes from measureText and height from the font's ascent and
     * descent.
     */
    fun renderText(
        text: String, textSize: Float, color1: Int = android.graphics.Color.BLACK,
        typeface: Typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD), shadow: Boolean = false
    ): Bitmap {
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        // FILL_AND_STROKE both fills and strokes each glyph.
        textPaint.style = Paint.Style.FILL_AND_STROKE
        textPaint.textSize = textSize
        textPaint.color = color1
        textPaint.textAlign = Paint.Align.LEFT
        textPaint.typeface = typeface
        textPaint.isFilterBitmap = true
        // The optional shadow uses the text colour and a very small radius and offset.
        if (shadow) textPaint.setShadowLayer(0.01f, 0.01f, 0f, color1)
        // Negating the ascent gives the distance from the top of the bitmap down to the baseline.
        val baseline: Float = -textPaint.ascent() // ascent() is negative
        val width = kotlin.math.ceil(textPaint.measureText(text)) // round up
        val height = (baseline + textPaint.descent() + 0.5f)
        // Worked sizes: a measured width of 73.6 rounds up to 74, and toInt gives 74 px. An
        // ascent of -14.8 and a descent of 3.9 give a height of 14.8 + 3.9 + 0.5 = 19.2, so 19 px.
        val image = Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(image)
        // Clearing with CLEAR mode leaves every pixel outside the glyphs transparent.
        canvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        // StaticLayout.Builder exists from API 23 (M) onward, and only that path sets a
        // right-to-left text direction. The layout width equals the bitmap width, so the text fits
        // on one line and ALIGN_CENTER centres it.
        val staticLayout: StaticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder.obtain(text, 0, text.length, textPaint, image.width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .setLineSpacing(0.0f, 1.0f)
                .setTextDirection(TextDirectionHeuristics.RTL)
                .setIncludePad(false)
                .build()
        } else {
            // Before API 23 the deprecated constructor is used, and it takes no text-direction
            // argument.
            @Suppress("DEPRECATION")
            StaticLayout(text, textPaint, image.width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false)
        }
        // y uses the unrounded float height, so its offset lies between -0.5 and 0; x is 0 since
        // the width is already whole. For example, a height of 19.2 in a 19 px bitmap gives y = -0.1.
        val x = (image.width - width) / 2
        val y = (image.height - height) / 2f
        // save and restore bracket the translate, so the offset applies only to this draw.
        canvas.save()
        canvas.translate(x, y)
        staticLayout.draw(canvas)
        canvas.restore()
        return image
    }

    /**
     * Reads source and writes dest with a footer on every page. For example, page 2 of 3 gets
     * "page 2 of 3". The text is right-aligned at x = 559 pt, which on A4 (595 pt wide) is 36 pt
     * from the right edge. It sits 5 pt above the bottom of each page.
     */
    @Throws(IOException::class)
    override fun copy(source: String, dest: String) {
        // A PdfDocument built from a reader and a writer copies every page of source to dest, so
        // text can be added to existing pages.
        val pdf: PdfDocument = PdfDocument(PdfReader(source), PdfWriter(dest))
        val document = Document(pdf)
        try {
            val total: Int = pdf.getNumberOfPages()
            // iText numbers pages from 1, so the range runs from 1 to total inclusive.
            for (i in 1..total) {
                val formatted = String.format("page %s of %s", i, total)
                document.showTextAligned(
                    Paragraph(formatted),
                    559f,
                    5 + pdf.getPage(i).getPageSize().getBottom(),
                    i,
                    TextAlignment.RIGHT,
                    VerticalAlignment.BOTTOM,
                    0f
                )
            }
        } finally {
            // Closing in finally writes dest and releases source, even when stamping throws.
            document.close()
        }
    }

    companion object{

    }
}
