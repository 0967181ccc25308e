/*
 * Builds an A4 invoice PDF with the iText layout API by filling one three-column main table and
 * adding it to the document once. printDetail calls the header, items and totals builders in a
 * fixed order, and each one appends cells to that same table: header cells, body cells or footer
 * cells. iText repeats header and footer cells on each page the table spans. Arabic company text
 * is drawn into Android bitmaps by renderText, turned into PNG bytes by InvoiceAssets.toPngBytes
 * and embedded as images. Most labels arrive as prebuilt image bytes in ImageByte. copy reopens a
 * finished PDF and stamps a page counter on each page.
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
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import app.util.formatAmount
import app.util.InvoiceAssets
import java.text.DecimalFormat
import java.util.Locale
/**
 * Implements PrintTemplate; the three fields below are style values shared by all the section
 * builders.
 */
internal class InvoicePdfWriter2 : PrintTemplate {

    /**
     * One Text element serves as the line break in every paragraph this class builds, instead of a
     * new one per use.
     */
    private val newlineChunk = Text("\n")
    /**
     * Fill color for the item column header cells in createBorderedCell, also passed to StyledCell
     * for the title and totals cells.
     */
    private val borderColor = DeviceRgb(202, 234, 240)
    /**
     * Android ARGB int for renderText. The literal 0xFF0A9AA3 is larger than Int.MAX_VALUE, so
     * Kotlin types it as Long and toInt keeps the same 32 bits. It colors only the Arabic name and
     * subtitle bitmaps; the other Arabic lines use renderText's default black.
     */
    private val textColor = 0xFF0A9AA3.toInt()

    /**
     * Adds header information including company details and logo
     */
    private fun addHeaderSection(table: Table, printDetail: PrintDetail, imageByte: ImageByte) {
        // Built-in standard PDF font, created on each call and used for the company name chunks
        // and the title cell.
        val timesBoldFont = PdfFontFactory.createFont("Times-Bold")
        PdfFontFactory.createFont("Courier-Bold")

        // Company name and details
        val companyNameChunk = Text(printDetail.company.name.uppercase(Locale.ROOT)).setFontSize(16f).setFont(timesBoldFont).setBold().setFontColor(DeviceRgb(126, 191, 195))
        // A null nameTwo becomes an empty string, and the paragraph below adds this chunk only
        // when nameTwo is non-empty.
        val companyArabicNameChunk = Text(printDetail.company.nameTwo?.uppercase(Locale.ROOT) ?: "").setFontSize(14f).setFont(timesBoldFont).setBold().setFontColor(DeviceRgb(126, 191, 195))
        val arabicNameChunkEn = Text("").setFontSize(10f).setFont(timesBoldFont).setBold()
        // Calling toString on a null result gives the text "null". The paragraph adds this chunk
        // only when address is non-empty, so that text never appears. The same applies to
        // addressTwo on the next line.
        val companyAddressChunk = Text(printDetail.company.address?.uppercase(Locale.ROOT).toString()).setFontSize(10f).setTextRise(2f)
        val companyCityChunk = Text(printDetail.company.addressTwo?.uppercase(Locale.ROOT).toString()).setFontSize(10f).setTextRise(2f)
        val companyContact = "VAT: " + printDetail.company.gstNo
        val companyContactChunk = Text(companyContact).setFontSize(10f).setTextRise(2f)
        val companyDetails = "C.R: " + printDetail.company.crNo
        val companyDetailsChunk = Text(companyDetails).setFontSize(10f).setTextRise(2f)

        // Create header content
        val headerContent = Cell(9, if (printDetail.company.arabicName.isNullOrEmpty()) (if (imageByte.logoBytes.isEmpty()) 3 else 2) else 1)
        // Margin calls inside apply run on the Paragraph itself, so they set the margins of the
        // whole block, not of single lines. Optional lines are skipped together with their
        // trailing break, so no empty lines are left.
        val header = Paragraph().apply {
            add(companyNameChunk).add(newlineChunk)
            if(!printDetail.company.nameTwo.isNullOrEmpty()) add(companyArabicNameChunk).add(newlineChunk)
            if(arabicNameChunkEn.getText().isNotEmpty()) add(arabicNameChunkEn).add(newlineChunk)
            if(!printDetail.company.address.isNullOrEmpty()) add(companyAddressChunk).setMarginTop(0f).setMarginBottom(0f).add(newlineChunk)
            if(!printDetail.company.addressTwo.isNullOrEmpty())  add(companyCityChunk).setMarginTop(0f).setMarginBottom(0f).add(newlineChunk)
            add(companyContactChunk).setMarginTop(0f).setMarginBottom(0f).add(newlineChunk)
            add(companyDetailsChunk).setMarginTop(0f).setMarginBottom(0f)
        }
        headerContent.add(header).setHorizontalAlignment(HorizontalAlignment.LEFT).setTextAlignment(TextAlignment.CENTER).setBorder(Border.NO_BORDER)

        table.addHeaderCell(headerContent)

        // Logo cell
        if (!printDetail.company.arabicName.isNullOrEmpty() || imageByte.logoBytes.isNotEmpty()) {
            val logoCell = Cell(9, 1).apply {
                setBorder(Border.NO_BORDER)
                if (imageByte.logoBytes.isNotEmpty()) {
                    // The image is fixed to a 100 by 100 box, and auto-scale lets it shrink to fit
                    // the cell width.
                    val logo = Image(ImageDataFactory.create(imageByte.logoBytes)).apply {
                        setAutoScale(true)
                        setWidth(100f)
                        setHeight(100f)
                    }
                    add(logo)
                }
            }
            table.addHeaderCell(logoCell)
        }

        //arabic
        val imgTitle = ImageDataFactory.create(InvoiceAssets.toPngBytes(renderText(if(!printDetail.company.arabicName.isNullOrEmpty()) printDetail.company.arabicName.toString() else "no value",18f,textColor)))
        val iTitle = Image(imgTitle)

        val imgSubTitle = ImageDataFactory.create(InvoiceAssets.toPngBytes(renderText(if(!printDetail.company.arabicNameTwo.isNullOrEmpty()) printDetail.company.arabicNameTwo.toString() else "no value",16f,textColor)))
        val iSubTitle = Image(imgSubTitle).setMarginTop(0f)

        val imgCLine = ImageDataFactory.create(InvoiceAssets.toPngBytes(renderText(if(!printDetail.company.arabicAddress.isNullOrEmpty()) "${printDetail.company.arabicAddress}\n" else "no value",13f)))
        val iCLine = Image(imgCLine).setMarginTop(0f)

        val imgDLine = ImageDataFactory.create(InvoiceAssets.toPngBytes(renderText(if(!printDetail.company.arabicAddressTwo.isNullOrEmpty()) printDetail.company.arabicAddressTwo.toString() else "no value",13f)))
        val iDLine = Image(imgDLine).setMarginTop(0f)

        // The tax and C.R. lines always contain a fixed prefix, so they never render empty and
        // need no placeholder.
        val imgTaxLine = ImageDataFactory.create(InvoiceAssets.toPngBytes(renderText(if(!printDetail.company.arabicGstNo.isNullOrEmpty()) "رقم الضريبي: ${printDetail.company.arabicGstNo}\n" else "رقم الضريبي: ",13f)))
        val iTaxLine = Image(imgTaxLine).setMarginTop(0f)

        val imgELine = ImageDataFactory.create(InvoiceAssets.toPngBytes(renderText(if(!printDetail.company.arabicCrNo.isNullOrEmpty()) "س.ت: ${printDetail.company.arabicCrNo}" else "س.ت: ",13f)))
        val iELine = Image(imgELine).setMarginTop(0f)

        // Create header content
        val headerContentAr = Cell(9, 1)
        // Nothing is added when the Arabic name is empty. In that case the cell holding this
        // paragraph is also never added to the table.
        val headerAr = Paragraph().apply {
            setPaddingTop(0f).setMargin(0f).setPadding(0f)
            if(!printDetail.company.arabicName.isNullOrEmpty()) {
                add(iTitle).add(newlineChunk)
                if(!printDetail.company.arabicNameTwo.isNullOrEmpty()) add(iSubTitle).setPaddingBottom(0f).add(newlineChunk)
                if(!printDetail.company.arabicAddress.isNullOrEmpty()) add(iCLine).setPaddingBottom(0f).add(newlineChunk)
                if(!printDetail.company.arabicAddressTwo.isNullOrEmpty()) add(iDLine).setPaddingBottom(0f).add(newlineChunk)
                if(!printDetail.company.arabicGstNo.isNullOrEmpty()) add(iTaxLine).setPaddingBottom(0f).add(newlineChunk)
                if(!printDetail.company.arabicCrNo.isNullOrEmpty())  add(iELine).setPaddingBottom(0f)
            }
        }
        headerContentAr.add(headerAr).setHorizontalAlignment(HorizontalAlignment.RIGHT).setTextAlignment(TextAlignment.CENTER).setBorder(Border.NO_BORDER)
        // Added after the logo cell, so this block takes the last column of the nine-row header
        // band.
        if(!printDetail.company.arabicName.isNullOrEmpty()) table.addHeaderCell(headerContentAr)

        // Invoice title
        val invoiceTitleImage = ImageDataFactory.create(imageByte.taxInvoiceBytes)
        // The tax-invoice title image is scaled to a fixed 180 by 21 box.
        val taxInvoiceImage = Image(invoiceTitleImage).apply {
            setWidth(180f)
            setHeight(21f)
        }
        // Added as the next header cell after the company band, holding only the title image.
        val invoiceTitle = StyledCell(1, 3, true, borderColor).apply {
            setTextAlignment(TextAlignment.CENTER)
            add(Paragraph().add(taxInvoiceImage))
            setFont(timesBoldFont)
            setBorder(Border.NO_BORDER)
        }
        table.addHeaderCell(invoiceTitle)


        // detail
        val customerAndInvoiceTable = Table(UnitValue.createPercentArray(floatArrayOf(3f, 8f))).apply {
            // Two columns with weights 3:8, which gives about 27% and 73% of the width. The
            // customer cell spans three rows in the left column. The invoice number, date and
            // payment terms fill the right column in those three rows, and the VAT cell opens a
            // fourth row on the left.
            setBorder(Border.NO_BORDER)
        }.useAllAvailableWidth()

        val customerDetailImage = ImageDataFactory.create(imageByte.customerDetailBytes)
        val customerDetailImg = Image(customerDetailImage).apply {
            setWidth(110f)
            setHeight(17f)
        }

        // Customer details
        val customerDetailsLabel = Text("Customer Details: ").setFontSize(10f)
        val customerNameChunk = Text(printDetail.customer.name).setBold().setFontSize(10f)
        val customerAddressChunk = Text(printDetail.customer.address ?: "---").setBold().setFontSize(10f)


        val customerDetailsCell = Cell(3, 1).apply {

            // Zero margin and padding keep the label image tight against the customer name and
            // address lines below it.
            add(Paragraph().add(customerDetailImg).setMargin(0f).setPadding(0f)
                .add(newlineChunk)
                .add(customerNameChunk)
                .add(newlineChunk)
                .add(customerAddressChunk)
            )
            setBorder(Border.NO_BORDER)
            setTextAlignment(TextAlignment.LEFT)
            setFontColor(ColorConstants.BLACK)
        }

        customerAndInvoiceTable.addCell(customerDetailsCell)

        val invoiceNoImage = ImageDataFactory.create(imageByte.invoiceNoBytes)
        val invoiceNoImg = Image(invoiceNoImage).apply {
            setWidth(110f)
            setHeight(17f)
        }

        // Invoice number
        val invoiceNoLabel = Text("Invoice No: ").setFontSize(10f)
        // Text rise lifts the value 5 points so it sits higher beside the 17-point-high label
        // image in the same line. The date and payment-term values below use the same offset.
        val invoiceNo = Text(printDetail.salesOrder.billNo).setBold().setFontSize(10f).setTextRise(5f)

        val invoiceNoCell = Cell(1, 1)
            .apply {
                setBorder(Border.NO_BORDER)
                // Each right-column row is built the same way: the label image, one space, then
                // the bold value, all right-aligned.
                add(Paragraph().add(invoiceNoImg).add(" ").add(invoiceNo))
                setTextAlignment(TextAlignment.RIGHT)
                setVerticalAlignment(VerticalAlignment.MIDDLE)
                setFontColor(ColorConstants.BLACK)
            }

        customerAndInvoiceTable.addCell(invoiceNoCell)

        val invoiceDateImage = ImageDataFactory.create(imageByte.invoiceDateBytes)
        val invoiceDateImg = Image(invoiceDateImage).apply {
            setWidth(110f)
            setHeight(17f)
        }


        // Invoice date
        val invoiceDateLabel = Text("Invoice Date: ").setFontSize(10f)
        val invoiceDate = Text(printDetail.salesOrder.date).setBold().setFontSize(10f).setTextRise(5f)

        val invoiceDateCell = Cell(1, 1)
            .apply {
                setBorder(Border.NO_BORDER)
                add(Paragraph().add(invoiceDateImg).add(" ").add(invoiceDate))
                setTextAlignment(TextAlignment.RIGHT)
                setVerticalAlignment(VerticalAlignment.MIDDLE)
                setFontColor(ColorConstants.BLACK)
            }

        customerAndInvoiceTable.addCell(invoiceDateCell)

        val paymentTermsImage = ImageDataFactory.create(imageByte.paymentTermBytes)
        val paymentTermsImg = Image(paymentTermsImage).apply {
            setWidth(110f)
            setHeight(17f)
        }


        // Payment terms
        val paymentTermsLabel = Text("Payment Terms: ").setFontSize(10f)
        val paymentTerms = Text(printDetail.salesOrder.paymentMode.uppercase(Locale.ROOT)).setBold().setFontSize(10f).setTextRise(5f)

        val paymentTermsCell = Cell(1, 1)
            .apply {
                setBorder(Border.NO_BORDER)
                add(Paragraph().add(paymentTermsImg).add(" ").add(paymentTerms))
                setTextAlignment(TextAlignment.RIGHT)
                setVerticalAlignment(VerticalAlignment.MIDDLE)
                setFontColor(ColorConstants.BLACK)
            }

        customerAndInvoiceTable.addCell(paymentTermsCell)

        // Customer VAT number
        val vatNumberLabel = Text("VAT No: ").setFontSize(10f)
        // A null customer VAT number prints as an empty value after the label.
        val vatNumberText = Text(printDetail.customer.gstNo ?: "").setBold().setFontSize(10f)
        val vatNumberCell = Cell(1, 1)
            .apply {
                setBorder(Border.NO_BORDER)
                add(Paragraph().add(vatNumberLabel).add(vatNumberText))
                setTextAlignment(TextAlignment.LEFT)
                setFontColor(ColorConstants.BLACK)
            }

        customerAndInvoiceTable.addCell(vatNumberCell)

        // The nested customer and invoice table is wrapped in one cell and becomes the last header
        // cell, so it repeats with the rest of the header.
        val customerAndInvoice = StyledCell(4, 3).apply {
            setBorder(Border.NO_BORDER)
            setMarginTop(2f)
            add(customerAndInvoiceTable)
        }

        table.addHeaderCell(customerAndInvoice)
    }

    /**
     * Renders the text into a bitmap, laid out right-to-left and centered
     */
    fun renderText(
        text: String,
        size: Float,
        color: Int = Color.BLACK,
        typeface: Typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    ): Bitmap  {

        // Anti-aliasing and linear text scaling smooth the glyphs, and the shadow layer adds a
        // 1-pixel white shadow offset 1 pixel downward.
        val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG or TextPaint.LINEAR_TEXT_FLAG).apply {
            style = Paint.Style.FILL
            textSize = size
            this.color = color
            textAlign = Paint.Align.LEFT
            this.typeface = typeface
            setShadowLayer(1f, 0f, 1f, Color.WHITE)
        }

        // ascent is negative (above the baseline), so negating it gives the distance from the top
        // of the bitmap down to the baseline.
        val baseline = -paint.ascent()
        // 0.5 is added to the measured width for centering. The bitmap width is the measured width
        // rounded up, so a measured width of 99.7 or 99.3 gives a 100 px bitmap. Empty text gives
        // width 0, which Bitmap.createBitmap rejects.
        val textWidth = paint.measureText(text) + 0.5f
        // Height is the ascent-to-descent span plus 0.5. For example, ascent -16.7 and descent 4.4
        // give 21.6, and the bitmap gets 21 rows because toInt truncates.
        val textHeight = baseline + paint.descent() + 0.5f
        val width = kotlin.math.ceil(paint.measureText(text)).toInt()
        // ARGB_8888 bitmaps start fully transparent, so only the drawn glyphs and shadow show in
        // the embedded PNG.
        val image = Bitmap.createBitmap(width, textHeight.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(image)

        // Uses StaticLayout.Builder on API 23 and above and the deprecated constructor below that.
        // Only the builder path forces right-to-left direction. Both paths center each line within
        // width, which is the text's own measured width, so single-line text does not wrap.
        val layout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .setLineSpacing(0.0f, 1.0f)
                .setTextDirection(TextDirectionHeuristics.RTL)
                .setIncludePad(false)
                .build()
        } else {
            @Suppress("DEPRECATION")
            StaticLayout(
                text, paint, width, Layout.Alignment.ALIGN_CENTER,
                1.0f /*spacing multiplier*/, 0.0f /*spacing addition*/,
                false /*include padding*/
            )
        }

        // Center the text within the image
        val xOffset = (image.width - textWidth) / 2
        // The bitmap height is the truncated text height and the width is the measured width
        // rounded up, so both offsets fall between -1 and 0.5. For example, textWidth 100.2 with
        // width 100 gives xOffset -0.1.
        val yOffset = (image.height - textHeight) / 2f

        // Draw the text centered
        canvas.save()
        // The shift is applied to the canvas, so the layout draws at its own origin and the offset
        // moves the whole block.
        canvas.translate(xOffset, yOffset)
        layout.draw(canvas)
        canvas.restore()

        return image
    }

    /**
     * Adds the items table to the main table
     */
    private fun addItemsTable(document: Document, table: Table, printDetail: PrintDetail, imageByte: ImageByte) {
        // Six columns with weights 1:4:1:1:2:2 out of 11, so the description column gets about 36%
        // of the width and serial number, quantity and unit about 9% each.
        val itemsTableContent = Table(UnitValue.createPercentArray(floatArrayOf(1f, 4f, 1f, 1f, 2f, 2f))).useAllAvailableWidth()

        // Header row
        itemsTableContent.addHeaderCell(createBorderedCell(Image(ImageDataFactory.create(imageByte.slNoBytes)).apply {
            setWidth(30f); setHeight(20f)
        }))
        itemsTableContent.addHeaderCell(createBorderedCell(Image(ImageDataFactory.create(imageByte.descriptionBytes)).apply {
            setWidth(60f); setHeight(20f)
        }))
        itemsTableContent.addHeaderCell(createBorderedCell(Image(ImageDataFactory.create(imageByte.qtyBytes)).apply {
            setWidth(30f); setHeight(20f)
        }))
        itemsTableContent.addHeaderCell(createBorderedCell(Image(ImageDataFactory.create(imageByte.unitBytes)).apply {
            setWidth(30f); setHeight(20f)
        }))
        itemsTableContent.addHeaderCell(createBorderedCell(Image(ImageDataFactory.create(imageByte.priceBytes)).apply {
            setWidth(60f); setHeight(20f)
        }))
        itemsTableContent.addHeaderCell(createBorderedCell(Image(ImageDataFactory.create(imageByte.totalBytes)).apply {
            setWidth(60f); setHeight(20f)
        }))

        // Despite the name, this value is used as the font color of every data cell.
        val cellBorder = ColorConstants.BLACK
        val alignment = TextAlignment.CENTER

        // Data rows
        printDetail.salesOrderItems.forEachIndexed { idx , items ->
            var currentIdx = idx + 1

            // Table.addCell returns the table, so the chained font size, color and alignment calls
            // set table-level properties that the cells inherit. They are set again on every call.
            // The serial number shown is the zero-based index plus one.
            itemsTableContent.addCell(Cell(1, 1).add(Paragraph(currentIdx.toString()))).setFontSize(10f)
                .setFontColor(cellBorder).setTextAlignment(alignment) 
            itemsTableContent.addCell(Cell(1, 1).add(Paragraph(items.itemName))).setFontSize(10f)
                .setFontColor(cellBorder).setTextAlignment(alignment)
            itemsTableContent.addCell(Cell(1, 1).add(Paragraph(items.quantity.toString()))).setFontColor(cellBorder).setFontSize(10f)
                .setTextAlignment(alignment)
            itemsTableContent.addCell(Cell(1, 1).add(Paragraph(items.unitName))).setFontSize(10f)
                .setFontColor(cellBorder).setTextAlignment(alignment)
            itemsTableContent.addCell(Cell(1, 1).add(Paragraph(items.price.toString()))).setFontColor(cellBorder).setFontSize(10f)
                .setTextAlignment(alignment)
            itemsTableContent.addCell(Cell(1, 1).add(Paragraph(items.taxableAmt.toString()))).setFontColor(cellBorder).setFontSize(10f)
                .setTextAlignment(alignment)
        }

        // The cell spans all three main-table columns and is a body cell, so it is the part that
        // flows across pages.
        val itemsCell = Cell(1, 3).apply {
            // For 0 to 16 items, setMinHeight(370f) and setBorder(SolidBorder(1f)) are applied. From 17 items on, both are
            // left off.
            if(printDetail.salesOrderItems.size < 17){
                setMinHeight(370f)
                setBorder(SolidBorder(1f))
            }
            setPadding(0f)
            setMargin(1f)
            // The bottom border is set after the 16-item check, so it is drawn whether or not the
            // full border was applied.
            setBorderBottom(SolidBorder(1f))
            add(itemsTableContent)
        }

        table.addCell(itemsCell)
    }

    /**
     * Creates a colored cell for table content
     */
    private fun createBorderedCell(image: Image): Cell {
        val cell = Cell()
        // Header cells get bold text, the shared fill color and centered content around the label
        // image.
        cell.add(Paragraph().add(image)).setBold().setBackgroundColor(this.borderColor).setTextAlignment(TextAlignment.CENTER)
        return cell
    }

    private fun addTotalsSection(table: Table, printDetail: PrintDetail, imageByte: ImageByte) {
        // Three-column totals table
        val totalsTable = Table(UnitValue.createPercentArray(floatArrayOf(3f, 5f, 7f))).useAllAvailableWidth()

        // === Column 1: QR Code ===
        val qrImage = Image(ImageDataFactory.create(imageByte.qrCodeBytes)).apply {
            setWidth(100f)
            setHeight(100f)
        }
        val qrCell = Cell(3, 1).apply {
            setBorder(Border.NO_BORDER)
            add(Paragraph().add(qrImage))
        }
        // The QR image fills a three-row first column at a fixed 100 by 100 size.
        totalsTable.addCell(qrCell)

        // === Column 2: Remarks ===
        val remarksLabel = Text("Remarks: ")
        val remarksValue = Text("")
        val remarksCell = StyledCell(3, 1).apply {
            setBorder(Border.NO_BORDER)
            add(Paragraph().add(remarksLabel)
                .add(newlineChunk)
                .add(remarksValue)
            )
            setTextAlignment(TextAlignment.LEFT)
            setFontColor(ColorConstants.BLACK)
        }
        totalsTable.addCell(remarksCell)

        // === Column 3: Total Summary ===
        // Taxable
        val orderDetail = printDetail.salesOrder
        val taxableImage = Image(ImageDataFactory.create(imageByte.taxableBytes)).apply {
            setWidth(110f)
            setHeight(17f)
        }
        val taxableLabel = Text("Taxable: ")
        val taxableValue = Text(orderDetail.taxableAmt.toString()).setBold().setTextRise(5f)

        // VAT
        val vatImage = Image(ImageDataFactory.create(imageByte.vatBytes)).apply {
            setWidth(110f)
            setHeight(17f)
        }
        val vatLabel = Text("VAT @ ")
        val vatPercentage = Text("15 %: ")
        val vatValue = Text(orderDetail.taxAmt.toString()).setBold().setTextRise(5f)

        // Net Total
        val netTotalImage = Image(ImageDataFactory.create(imageByte.netTotalBytes)).apply {
            setWidth(110f)
            setHeight(17f)
        }
        val netTotalLabel = Text("Net Total: ")
        val netTotalValue = Text(orderDetail.netTotal.toString()).setBold().setTextRise(5f)

        // Each total line is a label image, a space and the bold value raised 5 points. The three
        // lines are stacked in one right-aligned paragraph and centered vertically in the cell.
        val totalsCell = StyledCell(3, 1, true, borderColor).apply {
            setBorder(Border.NO_BORDER)
            add(Paragraph()
                .add(taxableImage)
                .add(" ").add(taxableValue)

                .add(newlineChunk)
                .add(vatImage)
                .add(" ").add(vatValue)
                .add(newlineChunk)
                .add(netTotalImage)
                .add(" ").add(netTotalValue)
            )
            setTextAlignment(TextAlignment.RIGHT)
            setVerticalAlignment(VerticalAlignment.MIDDLE)
        }
        totalsTable.addCell(totalsCell)

        // === Outer container ===
        val outerCell = Cell(1, 3).apply {
            setBorder(Border.NO_BORDER)
            add(totalsTable)
            setMarginTop(5f)
            setFontColor(ColorConstants.BLACK)
        }

        // Added as a footer cell of the main table, so the totals block repeats at the foot of
        // every page the table spans.
        table.addFooterCell(outerCell)


        // Signature and amount row
        val rowsDetailTable = Table(UnitValue.createPercentArray(floatArrayOf(4f, 6f, 5f))).useAllAvailableWidth()
        val customerSignDetail = Text("Customer/Receivers Sign").setFontSize(10f).setBold()
        val signCell = StyledCell(3, 1)
            .apply {
                setBorder(Border.NO_BORDER)
                add(Paragraph()
                    .add(newlineChunk)
                    .add(newlineChunk)
                    .add(customerSignDetail)
                )
                setVerticalAlignment(VerticalAlignment.BOTTOM)
                setTextAlignment(TextAlignment.CENTER)
                setFontColor(ColorConstants.BLACK)
            }
        rowsDetailTable.addCell(signCell)

        // The pattern "#.00" always gives exactly two decimals and no forced leading zero. For
        // example, 1234.5 becomes "1234.50", 1234.567 becomes "1234.57", and 0.5 becomes ".50".
        // DecimalFormat uses the default locale's decimal separator before the string goes to
        // formatAmount.
        val customerNetTotalImage = formatAmount(DecimalFormat("#.00").format(orderDetail.netTotal).toString())
        val customerNetTotalDetail = Text(customerNetTotalImage).setBold().setFontSize(12f)
        val metTotalCell = StyledCell(3, 1)
            .apply {
                setBorder(Border.NO_BORDER)
                add(Paragraph().add(customerNetTotalDetail))
                setVerticalAlignment(VerticalAlignment.MIDDLE)
                setTextAlignment(TextAlignment.CENTER)
                setFontColor(ColorConstants.BLACK)
            }
        rowsDetailTable.addCell(metTotalCell)

        val customerCompanyDetail = Text("Authorized Signatory").setFontSize(7f)
        val customerCompanyNameDetail = Text(printDetail.company.name.uppercase(Locale.ROOT))
            .setFontSize(12f)
            .setBold()
        val companyNameCell = StyledCell(3, 1)
            .apply {
                setBorder(Border.NO_BORDER)
                add(Paragraph()
                    .add(customerCompanyNameDetail)
                    .add(newlineChunk)
                    .add(customerCompanyDetail)
                )

                setTextAlignment(TextAlignment.CENTER)
                setVerticalAlignment(VerticalAlignment.MIDDLE)
                setFontColor(ColorConstants.BLACK)
            }
        rowsDetailTable.addCell(companyNameCell)

        val cell = Cell(1, 3)
            .apply {
                setBorder(Border.NO_BORDER)
                add(rowsDetailTable)
                setMarginBottom(3f)
            }
        // A second footer row, placed below the totals row: customer signature, amount and company
        // signatory.
        table.addFooterCell(cell)

        val footerTable = Table(UnitValue.createPercentArray(floatArrayOf(5f, 5f)))
            .apply {
                useAllAvailableWidth()
                setBorderTop(SolidBorder(1f))
            }
    }

    override fun copy(source: String, dest: String) {
        // Reads the source PDF and writes a copy to dest. Closing the Document closes pdfDoc,
        // which finishes writing the copy.
        val pdfDoc = PdfDocument(PdfReader(source), PdfWriter(dest))
        val document = Document(pdfDoc)
        try {
            val n: Int = pdfDoc.getNumberOfPages()
            for (i in 1..n) {
                // Stamps right-aligned text ending at x = 559 and 5 points above each page's
                // bottom edge. On a 595-point-wide A4 page that is 36 points from the right edge.
                // Pages are counted from 1 to n inclusive.
                document.showTextAligned(Paragraph(String.format("page %s of %s", i, n)), 559f,
                    5 + pdfDoc.getPage(i).getPageSize().getBottom(), i, TextAlignment.RIGHT, VerticalAlignment.BOTTOM, 0f)
            }
        } finally {
            document.close()
        }
    }

    override fun printDetail(dest: String, printDetail: PrintDetail, imageByte: ImageByte) {
        // The output is written to dest, and the Document below wraps it at A4 size.
        val writer = PdfDocument(PdfWriter(dest))

        val pdf = Document(writer, PageSize.A4)

        try {
            // A 6-point margin on every side leaves nearly the full A4 page for the main table.
            pdf.setMargins(6f, 6f, 6f, 6f)

            // Main table with three weighted columns
            val mainTable = Table(UnitValue.createPercentArray(floatArrayOf(10f, 5f, 10f ))).useAllAvailableWidth()
            // Each section appends to mainTable, so the order of these calls is the order of the
            // sections in the output. All three must run before mainTable is passed to add.
            addHeaderSection(mainTable,printDetail,imageByte)
            // The main table's weights 10:5:10 give columns of 40%, 20% and 40%. The header band's
            // logo cell uses the narrow middle column.
            addItemsTable(pdf, mainTable,printDetail, imageByte)
            addTotalsSection(mainTable, printDetail, imageByte)

            pdf.add(mainTable)
        } finally {
            // close runs after add has been given the finished table, or when a section stops early.
            pdf.close()
        }
    }

    override fun printReceipt(dest: String, printReceipt: PrintReceipt, imageByte: ImageByte) {

    }

    companion object

}
