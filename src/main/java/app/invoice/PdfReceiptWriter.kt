/*
 * Builds a receipt voucher PDF with iText, and stamps page numbers onto an existing PDF.
 * printReceipt opens a writer on the destination path and fills one three-column table through
 * addHeader, addReceiptDetails and addSignatureSection, in that order. It adds the table to the
 * document only once all three have run. The header sets an English company block, an optional
 * logo and an optional Arabic block side by side. The Arabic text is drawn by renderText into
 * Android bitmaps, turned into PNG bytes and placed as images. The company and title rows form the
 * table header, the receipt fields its body and the signature row its footer.
 */
package app.invoice

import com.itextpdf.layout.borders.Border
import com.itextpdf.layout.element.Cell
import com.itextpdf.kernel.colors.ColorConstants
import com.itextpdf.layout.borders.DashedBorder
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
import com.itextpdf.layout.element.Table
import com.itextpdf.layout.element.Text
import com.itextpdf.layout.properties.TextAlignment
import com.itextpdf.layout.properties.UnitValue
import com.itextpdf.layout.properties.VerticalAlignment

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import app.util.InvoiceAssets
import app.util.formatAmount
import java.io.IOException
import java.text.DecimalFormat

class PdfReceiptWriter : PrintTemplate {
    /**
     * One Text instance shared by every paragraph below as the break between lines.
     */
    private val lineBreak = Text("\n")
    /**
     * iText RGB color given as three channels of 0 to 255; it is passed to the cell that holds the
     * voucher title.
     */
    private val headerFill = DeviceRgb(0xCA, 0xEA, 0xF0)
    /**
     * Packed ARGB ints in the form Android Paint takes; textColor is the color handed to
     * renderText for every Arabic header line.
     */
    private val accentColor = -16082269
    private val textColor = -16777216
    private val borderColor = -1710619

    // Stamps "page x of n" at the bottom right of every page.
    @Throws(IOException::class)
    override fun copy(source: String, dest: String) {
        // Reading source and writing dest through one PdfDocument opens it in stamping mode: the
        // existing pages are carried over to dest and the text added below is laid on top of them.
        val pdfDocument = PdfDocument(PdfReader(source), PdfWriter(dest))
        val document = Document(pdfDocument)
        try {
            // Pages are numbered from 1, so a three-page file gets "page 1 of 3" through "page 3
            // of 3".
            val n: Int = pdfDocument.getNumberOfPages()
            for (i in 1..n) {
                // The text is right-aligned at x 559 with its bottom 5 points above each page's
                // lower edge; passing i puts it on page i rather than on the current page.
                document.showTextAligned(
                    Paragraph(String.format("page %s of %s", i, n)),
                    559f,
                    5 + pdfDocument.getPage(i).getPageSize().getBottom(),
                    i, TextAlignment.RIGHT, VerticalAlignment.BOTTOM, 0f
                )
            }
        } finally {
            // Closing the Document also closes the PdfDocument, which finishes writing dest; the
            // finally block runs it even when stamping throws.
            document.close()
        }

    }

    override fun printDetail(
        dest: String,
        printDetail: PrintDetail,
        imageByte: ImageByte
    ) {
    }

    @Throws(IOException::class)
    override fun printReceipt(
        dest: String,
        printReceipt: PrintReceipt,
        imageByte: ImageByte
    ) {
        // The writer creates or overwrites dest, and the file is only complete once the document
        // is closed.
        val pdfDocument = PdfDocument(PdfWriter(dest))
        val document = Document(pdfDocument, PageSize.A4)
        try {
            document.setMargins(6F, 6F, 6F, 6F)
            // Relative widths 10, 5 and 10 make the columns 40%, 20% and 40% of the width inside
            // the 6-point margins. Every section fills these three columns, so each row it adds
            // must total three columns.
            val mainTable = Table(UnitValue.createPercentArray(floatArrayOf(10F, 5F, 10F))).useAllAvailableWidth()
            // Header cells are added before body cells and footer cells after them; when the table
            // breaks across pages, iText repeats its header and footer on each page.
            addHeader(mainTable, printReceipt, imageByte)
            addReceiptDetails(document, mainTable, printReceipt, imageByte)
            addSignatureSection(mainTable, printReceipt, imageByte)
            document.add(mainTable)
        } catch (e: Exception) {
            // Closing on failure releases the writer; a second failure while closing is dropped so
            // that the original exception is the one rethrown.
            try { document.close() } catch (ignored: Exception) { }
            throw e
        }
        document.close()
    }

    @Throws(IOException::class)
    private fun addHeader(table: Table, printReceipt: PrintReceipt, imageByte: ImageByte) {
        // A standard PDF font chosen by name, so no font file is read; it sets the company names
        // and the voucher title.
        val bold = PdfFontFactory.createFont("Times-Bold")
        PdfFontFactory.createFont("Courier-Bold")

        val company = printReceipt.company

        val companyName = Text(company.name.uppercase()).setFontSize(16f).setFont(bold).setBold()
        val description = Text(company.nameTwo?.uppercase() ?: "").setFontSize(14f).setFont(bold).setBold()
        val emptyLine = Text("").setFontSize(10f).setFont(bold).setBold()

        // toString on a null address gives the text "null", but address and city are added below
        // only when their field is non-empty, so that text never appears.
        val address =
            Text(company.address?.uppercase().toString()).setFontSize(10f).setTextRise(2f)
        val city = Text(company.addressTwo?.uppercase().toString()).setFontSize(10f).setTextRise(2f)
        val vat = Text("VAT: ${company.gstNo}").setFontSize(10f).setTextRise(2f)
        val cr = Text("C.R: ${company.crNo}").setFontSize(10f).setTextRise(2f)
        val telephone = Text("Telephone: ${company.telephone}").setFontSize(10f).setTextRise(2f)
        val mobile = Text("Mobile: ${company.mobile}").setFontSize(10f).setTextRise(2f)


        // The left header cell takes 3 rows only when there is neither an Arabic name nor a logo;
        // 2 when there is a logo but no Arabic name; otherwise it takes 1.
        val rows = if (company.arabicName
                .isNullOrEmpty() && imageByte.logoBytes.isEmpty()
        ) 3 else if (company.arabicName.isNullOrEmpty()) 2 else 1

        // Despite the name, this is true when there is neither an Arabic name nor a logo. In that
        // case neither the logo cell nor the Arabic column is added, so the left header cell stands alone.
        val isLogoAttached = company.arabicName.isNullOrEmpty() && imageByte.logoBytes.isEmpty()

        // iText's Cell takes the row span first and the column span second, so this cell spans 9
        // rows and rows columns. With the logo cell and the Arabic cell spanning one column each,
        // every case fills three columns: 3 alone, 2 plus the logo cell, or 1 plus the logo cell
        // and the Arabic cell.
        val headerText = Cell(9, rows)
        val paragraph = Paragraph()
        paragraph.add(companyName).add(lineBreak)
        if (!company.nameTwo.isNullOrEmpty())
            paragraph.add(description).add(lineBreak)
        if (emptyLine.getText().isNotEmpty())
            paragraph.add(emptyLine).add(lineBreak)
        if (!company.address.isNullOrEmpty())
            // add returns the paragraph, so the margin setters act on the whole paragraph rather
            // than the line just added, which keeps its margins at zero.
            paragraph.add(address).setMarginTop(0.0F).setMarginBottom(0.0F).add(lineBreak)
        if (!company.addressTwo.isNullOrEmpty())
            paragraph.add(city).setMarginTop(0.0F).setMarginBottom(0.0F).add(lineBreak)
        paragraph.add(vat).setMarginTop(0.0F).setMarginBottom(0.0F).add(lineBreak)
            .add(cr).setMarginTop(0.0F).setMarginBottom(0.0F).add(lineBreak)
        if (!company.telephone.isNullOrEmpty())
            paragraph.add(telephone).setMarginTop(0.0F).setMarginBottom(0.0F).add(lineBreak)
        if (!company.mobile.isNullOrEmpty())
            paragraph.add(mobile).setMarginTop(0.0F).setMarginBottom(0.0F)

        headerText.add(paragraph)
        headerText.setHorizontalAlignment(HorizontalAlignment.LEFT).setTextAlignment(TextAlignment.CENTER)
            .setBorder(Border.NO_BORDER)
        table.addHeaderCell(headerText)

        // Runs whenever there is a logo or an Arabic name. With an Arabic name but no logo, the
        // cell is added empty to hold the middle column between the English and Arabic blocks.
        if (!isLogoAttached) {
            val logoHeader = Cell(9, 1)
            logoHeader.setBorder(Border.NO_BORDER)
            if (imageByte.logoBytes.isNotEmpty()) {
                val logoData = ImageDataFactory.create(imageByte.logoBytes)
                val logoImage = Image(logoData)
                logoImage.setAutoScale(true).setWidth(100F).setHeight(100F)
                logoHeader.add(logoImage)
            }
            table.addHeaderCell(logoHeader)
        }



        // Arabic headers
        val arabicNameData = ImageDataFactory.create(
            InvoiceAssets.toPngBytes(
                renderText(
                    if (!company.arabicName.isNullOrEmpty()) company.arabicName.toString() else "no value",
                    18f,
                    textColor
                )
            )
        )
        // An empty Arabic field is rendered as a non-empty placeholder, so renderText never
        // measures an empty string. Each image built in this block is added to the Arabic
        // paragraph below only when its own field is non-empty.
        val arInverse = Image(arabicNameData)

        val arAr = renderText(
            if (!company.arabicNameTwo.isNullOrEmpty()) company.arabicNameTwo.toString() else "no value",
            16f,
            textColor
        )
        val arabicEn = Image(ImageDataFactory.create(InvoiceAssets.toPngBytes(arAr))).setMarginTop(0F)


        val arabicCrName = renderText(
            if (!company.arabicAddress
                    .isNullOrEmpty()
            ) "${company.arabicAddress}\n" else "no value", 13f, textColor, Typeface.DEFAULT
        )
        val arabicCrNamecel = Image(ImageDataFactory.create(InvoiceAssets.toPngBytes(arabicCrName))).setMarginTop(0F)

        val tn = renderText(
            if (!company.arabicAddressTwo
                    .isNullOrEmpty()
            ) company.arabicAddressTwo.toString() else "no value",
            13f,
            textColor,
            Typeface.DEFAULT
        )
        val trnwithimage = Image(ImageDataFactory.create(InvoiceAssets.toPngBytes(tn))).setMarginTop(0F)
        // The label is always rendered, so the text is never empty. The if-expression supplies
        // only the value part, or "" when there is none. This image is only used when arabicGstNo
        // is non-empty.
        val gstNoBitmap = renderText(
            "رقم الضريبي: "
                    + if (!company.arabicGstNo.isNullOrEmpty()) company.arabicGstNo.toString()
                    + "\n" else "",
            13f,
            textColor,
            Typeface.DEFAULT
        )
        val gstNoImage = Image(ImageDataFactory.create(InvoiceAssets.toPngBytes(gstNoBitmap))).setMarginTop(0F)


        // The label prefix keeps the text non-empty, so the same holds for this image and for the
        // telephone and mobile images that follow.
        val crNoBitmap = renderText(
            "س.ت: "
                    + if (!company.arabicCrNo.isNullOrEmpty()) company.arabicCrNo.toString()
                else "",
            13f,
            textColor,
            Typeface.DEFAULT
        )
        val crNoImage = Image(ImageDataFactory.create(InvoiceAssets.toPngBytes(crNoBitmap))).setMarginTop(0F)

        val telephoneBitmap = renderText(
            "هاتف: "
                    + if (!company.arabicTelephone.isNullOrEmpty()) company.arabicTelephone.toString()
                else "", 13f,
            textColor,
            Typeface.DEFAULT
        )
        val telephoneImage = Image(ImageDataFactory.create(InvoiceAssets.toPngBytes(telephoneBitmap))).setMarginTop(0F)

        val mobileBitmap = renderText(
            "جوال: "
                    + if (!company.arabicMobile
                    .isNullOrEmpty()
            ) company.arabicMobile.toString() else "",
            13f,
            textColor,
            Typeface.DEFAULT
        )
        val mobileImage = Image(ImageDataFactory.create(InvoiceAssets.toPngBytes(mobileBitmap))).setMarginTop(0F)


        val headerRight = Cell(9, 1)
        val paragraph1 = Paragraph()
        // All spacing on this paragraph is cleared so the stacked images sit directly under one
        // another.
        paragraph1.setPaddingTop(0f).setMargin(0f).setPadding(0f)
        // Every Arabic line depends on the Arabic name: without it this paragraph stays empty and
        // the cell is never added.
        if (!company.arabicName.isNullOrEmpty()) {
            paragraph1.add(arInverse).add(lineBreak)
            if (!company.arabicNameTwo.isNullOrEmpty())
                paragraph1.add(arabicEn).setPaddingBottom(0f).add(lineBreak)

            if (!company.arabicAddress.isNullOrEmpty())
                paragraph1.add(arabicCrNamecel).setPaddingBottom(0f).add(lineBreak)

            if (!company.arabicAddressTwo.isNullOrEmpty())
                paragraph1.add(trnwithimage).setPaddingBottom(0f).add(lineBreak)

            if (!company.arabicGstNo.isNullOrEmpty())
                paragraph1.add(gstNoImage).setPaddingBottom(0f).add(lineBreak)

            if (!company.arabicCrNo.isNullOrEmpty())
                paragraph1.add(crNoImage).setPaddingBottom(0f).add(lineBreak)


            if (!company.arabicTelephone.isNullOrEmpty())
                paragraph1.add(telephoneImage).setPaddingBottom(0f).add(lineBreak)

            if (!company.arabicMobile.isNullOrEmpty())
                // The last line gets no trailing break, matching the English mobile line.
                paragraph1.add(mobileImage).setPaddingBottom(0f)
        }
        headerRight.add(paragraph1)

        headerRight.setHorizontalAlignment(HorizontalAlignment.RIGHT).setTextAlignment(TextAlignment.CENTER)
            .setBorder(Border.NO_BORDER)
        // The Arabic column is added only when there is an Arabic name.
        if (!company.arabicName.isNullOrEmpty())
            table.addHeaderCell(headerRight)
        // ---------- TAX INVOICE IMAGE ----------
        val itextImg = ImageDataFactory.create(imageByte.taxInvoiceBytes)
        val arabic = Image(itextImg)
        arabic.setWidth(180F)
        arabic.setHeight((21F))
        // The title row spans all three columns of the main table.
        val invoiceText = StyledCell(1, 3, false, headerFill)
        invoiceText.setTextAlignment(TextAlignment.CENTER)

        invoiceText.add(Paragraph("RECEIPT VOUCHER"))
            .setFont(bold).setFontSize(18f).setBorder(Border.NO_BORDER)
        table.addHeaderCell(invoiceText)
    }


    /**
     * Builds the receipt fields as a nested two-column table of label and value pairs. It places
     * that table in one body cell of the main table, spanning all three columns with a minimum
     * height of 400 points.
     */
    private fun addReceiptDetails(
        document: Document,
        table: Table,
        details: PrintReceipt,
        imageByte: ImageByte
    ) {

        // ===== Two-column layout table =====
        val layoutTable = Table(UnitValue.createPercentArray(floatArrayOf(4f, 4f))).useAllAvailableWidth()

        // Spans both columns and two rows, so the receipt number fills the top of the nested table
        // and the label and value pairs start on its third row.
        layoutTable.addCell(
            Cell(2, 2).setBorder(DashedBorder(ColorConstants.LIGHT_GRAY, 1F))
                .add(Paragraph("Receipt No: ${details.salesReceipt.rNo}"))
                .setTextAlignment(TextAlignment.RIGHT)
                .setVerticalAlignment(VerticalAlignment.MIDDLE).setPadding(10F)
        )

        // Labels are bold and right-aligned in the left column, with values in the right column,
        // so cells must be added in label and value pairs to stay aligned.
        layoutTable.addCell(Cell(1, 1).add(Paragraph("Date Collected: ").setBold().setFontSize(13F))
            .setBorder(Border.NO_BORDER)
            .setTextAlignment(TextAlignment.RIGHT).setPadding(10F))
        layoutTable.addCell(
            Cell(1, 1).add(Paragraph(details.salesReceipt.date).setFontSize(13F)).setBorder(Border.NO_BORDER).setPadding(10F)
        )

        layoutTable.addCell(Cell(1, 1).add(Paragraph("Invoice Number: ").setBold().setFontSize(13F))
            .setBorder(Border.NO_BORDER)
            .setTextAlignment(TextAlignment.RIGHT).setPadding(10F))
        // The bill numbers of all receipt details are joined with commas: details for bills 101
        // and 102 give "101,102", and no details give an empty string.
        layoutTable.addCell(
            Cell(1, 1).add(
                Paragraph(
                    details.salesReceiptDetails.map { it.salesBillNo }.joinToString(",")
                ).setFontSize(13F)
            ).setBorder(Border.NO_BORDER).setPadding(10F)
        )

        layoutTable.addCell(Cell(1, 1).add(Paragraph("Customer: ").setBold().setFontSize(13F))
            .setBorder(Border.NO_BORDER)
            .setTextAlignment(TextAlignment.RIGHT).setPadding(10F))
        layoutTable.addCell(
            Cell(1, 1).add(Paragraph(details.customer.name).setFontSize(13F)).setBorder(Border.NO_BORDER).setPadding(10F)
        )

        layoutTable.addCell(Cell(1, 1).add(Paragraph("Amount Collected: ").setBold().setFontSize(13F))
            .setBorder(Border.NO_BORDER)
            .setTextAlignment(TextAlignment.RIGHT).setPadding(10F))
        // paidAmt is shown through its own toString here, unlike the formatted amount in the
        // signature row.
        layoutTable.addCell(
            Cell(1, 1).add(Paragraph(details.salesReceipt.paidAmt.toString()).setFontSize(13F))
                .setBorder(Border.NO_BORDER).setPadding(10F)
        )

        layoutTable.addCell(Cell(1, 1).add(Paragraph("Remarks: ").setBold().setFontSize(13F)).setBorder(Border.NO_BORDER)
            .setTextAlignment(TextAlignment.RIGHT).setPadding(10F))
        // A null remark gives an empty value cell; the font size is set on the cell, and the
        // paragraph inside inherits it.
        layoutTable.addCell(
            Cell(1, 1).add(Paragraph(details.salesReceipt.remarks ?: "")).setFontSize(13F).setBorder(Border.NO_BORDER)
                .setPadding(10F)
        )

        // Wrap the layout table in a cell spanning all three columns (full width)
        table.addCell(
            Cell(1, 3).setBorder(Border.NO_BORDER)
                .setMinHeight(400F).setPadding(0f).setMargin(1f)
                .add(layoutTable)


        )

    }

    /**
     * Builds the signature row as a nested three-column table and adds it as a footer cell of the
     * main table, so it repeats at the bottom of each page the table reaches.
     */
    private fun addSignatureSection(
        table: Table,
        printReceipt: PrintReceipt,
        imageByte: ImageByte
    ) {
        val receipt = printReceipt.salesReceipt

        // ---- 3 Column Table ----
        val sigTable = Table(UnitValue.createPercentArray(floatArrayOf(4f, 6f, 5f))).useAllAvailableWidth()
        // In the nested table, widths 4, 6 and 5 give columns of about 27%, 40% and 33% for the
        // customer sign, the amount and the company signatory.
        val customerCell =
            Text("Customer/Receivers Sign").setFontSize(10f).setBold()
        // Two line breaks above the caption, with bottom alignment, leave blank space for a
        // signature above the text.
        sigTable.addCell(
            StyledCell(3, 1).setBorder(Border.NO_BORDER)
                .add(
                    Paragraph()
                        .add(lineBreak)
                        .add(lineBreak)
                        .add(customerCell)
                ).setVerticalAlignment(VerticalAlignment.BOTTOM)
                .setTextAlignment(TextAlignment.CENTER).setFontColor(ColorConstants.BLACK)
        )

        val amountCollectedCell = StyledCell(3, 1)
        // DecimalFormat "#.00" always keeps two decimals and drops a zero integer part: 1234.5
        // gives "1234.50" and 0.5 gives ".50". That string is then passed to formatAmount.
        val amountText =
            formatAmount(DecimalFormat("#.00").format(receipt.paidAmt).toString())
        val amt = Text(amountText).setBold().setFontSize(12f)
        amountCollectedCell.setBorder(Border.NO_BORDER).add(Paragraph().add(amt)).setVerticalAlignment(VerticalAlignment.MIDDLE)
            .setTextAlignment(TextAlignment.CENTER).setFontColor(ColorConstants.BLACK)
        sigTable.addCell(
            amountCollectedCell
        )

        // The company name in capitals sits over a small "Authorized Signatory" caption in the
        // third column.
        sigTable.addCell(
            StyledCell(3, 1).setBorder(Border.NO_BORDER)
                .add(
                    Paragraph()
                        .add(
                            Text(printReceipt.company.name.uppercase())
                                .setFontSize(12F).setBold()
                        )
                        .add(lineBreak)
                        .add(
                            Text("Authorized Signatory").setFontSize(7f)
                        )
                ).setTextAlignment(TextAlignment.CENTER)
                .setVerticalAlignment(VerticalAlignment.MIDDLE).setFontColor(ColorConstants.BLACK)
        )

        // Spans the three main columns so the signature table gets the full width.
        table.addFooterCell(
            Cell(1, 3).setBorder(Border.NO_BORDER)
                .add(sigTable).setMarginBottom(3F)
        )

    }

    /**
     * Draws text into a transparent ARGB bitmap sized to one measured line, with the text centered
     * and laid out right to left, so it can be placed as an image in the PDF. The default typeface
     * is bold, and size is given in bitmap pixels.
     */
    fun renderText(
        text: String, size: Float,
        color: Int = Color.BLACK, typeface: Typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD), shadow: Boolean = false
    ): Bitmap {

        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        // Fill and stroke together also draw each glyph's outline, so glyphs come out heavier than
        // with fill alone.
        paint.setStyle(Paint.Style.FILL_AND_STROKE)
        paint.setTextSize(size)
        paint.setColor(color)
        paint.setTextAlign(Paint.Align.LEFT)
        paint.setTypeface(typeface)
        paint.setFilterBitmap(true)

        // The shadow uses the text color with offsets well under a pixel.
        if (shadow) paint.setShadowLayer(0.01f, 0.01f, 0f, color)
        // The ascent is negative above the baseline, hence the minus. textHeight also sets the
        // bitmap height, while textWidth only feeds dx.
        var textHeight = -paint.ascent()
        var textWidth = paint.measureText(text) + 0.5f
        textHeight += paint.descent() + 0.5f
        // The height is the measured size plus 0.5, truncated by toInt, so it rounds to the nearest
        // pixel: an ascent of -14.2 and a descent of 3.7 give 18.4, a height of 18. The width is
        // the measured width rounded up, so the layout below is never narrower than the text. An
        // empty string measures 0, which gives a width of 0, and Bitmap.createBitmap throws
        // IllegalArgumentException for a zero width or height.
        val bitmap = Bitmap.createBitmap(
            kotlin.math.ceil(paint.measureText(text)).toInt(),
            textHeight.toInt(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // Clears every pixel to fully transparent so that only the glyphs are opaque in the PNG.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        // On Android M and later, the builder sets a right-to-left text direction for Arabic;
        // older versions use the constructor, which takes no direction argument. Both center each
        // line within the bitmap width and add no extra padding.
        val layout: StaticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            StaticLayout.Builder.obtain(text, 0, text.length, paint, bitmap.width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .setLineSpacing(0f, 1f)
                .setTextDirection(TextDirectionHeuristics.RTL)
                .setIncludePad(false)
                .build()
        } else {
            StaticLayout(
                text, paint, bitmap.width,
                Layout.Alignment.ALIGN_CENTER, 1F, 0.0f, false
            )
        }
        // The bitmap size is the rounded measure, so dx and dy stay within half a pixel of zero
        // and only shift the layout by that rounding remainder.
        val dx = (bitmap.width - textWidth) / 2
        val dy = ((bitmap.height - textHeight) / 2)
        // save and restore keep the translation confined to this one draw.
        canvas.save()
        canvas.translate(dx, dy)
        layout.draw(canvas)
        canvas.restore()
        return bitmap
    }

    companion object

}
