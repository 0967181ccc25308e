/*
 * Builds an A4 invoice PDF with iText's layout API and stamps page numbers onto an existing PDF.
 * printDetail makes one three-column layout table and fills it in a fixed order: addHeader adds
 * header cells, addItems adds the body cell, and addTotals adds footer cells. Only then is the
 * table added to the document, so iText repeats the header and footer rows on every page the item
 * list spans. Most labels arrive as ready-made images in ImageByte. Arabic text is drawn by
 * renderText into Android bitmaps, turned into PNG bytes by InvoiceAssets and embedded as images.
 * copy is a separate pass over a finished file.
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
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextPaint

import java.io.IOException
import java.text.DecimalFormat

import tax.TaxSettings

import app.util.formatAmount
import app.util.InvoiceAssets

/**
 * Implements PrintTemplate. Apart from the fields below, all state lives in the iText objects
 * created inside each call.
 */
class InvoicePdfWriter : PrintTemplate {
    /**
     * A single Text instance is reused as the line break in every paragraph that needs one, across
     * the header, item and totals sections.
     */
    private val newline: Text = Text("\n")
    /**
     * Light blue background (RGB 202, 234, 240), passed to StyledCell for the tax-invoice banner
     * and the tax summary block.
     */
    private val headerBackground = DeviceRgb(202, 234, 240)
    private val accentColor = -0xf5655d
    /**
     * An Android ARGB colour int, not an iText colour, so it is used only as the default colour
     * for bitmaps drawn by renderText.
     */
    private val textColor = Color.BLACK

    /**
     * Builds the item grid as its own six-column table and nests it in one layout cell. The
     * weights 1:4:1:1:1:1 give the description column 4/9 of the width and each other column 1/9.
     * Each header is a label image sized in points, and each sales order item adds one row of six
     * cells.
     */
    private fun addItems(document: Document, table: Table, printDetail: PrintDetail, imageByte: ImageByte) {
        //------ Items ---------
        val itemsTable = Table(UnitValue.createPercentArray(floatArrayOf(1f, 4f, 1f, 1f, 1f, 1f))).apply {
            // Makes the percentage weights relative to the width of the enclosing layout cell, not
            // to the table's own content.
            useAllAvailableWidth()
        }
        itemsTable
            .addHeaderCell(
                centerCell(
                    Image(ImageDataFactory.create(imageByte.slNoBytes)).apply {
                        setWidth(25f)
                        setHeight(20f)
                    })
            )
            .addHeaderCell(
                centerCell(
                    Image(ImageDataFactory.create(imageByte.descriptionBytes)).apply {
                        setWidth(55f)
                        setHeight(20f)
                    })
            )
            .addHeaderCell(
                centerCell(
                    Image(ImageDataFactory.create(imageByte.qtyBytes)).apply {
                        setWidth(25f)
                        setHeight(20f)
                    })
            )
            .addHeaderCell(
                centerCell(
                    Image(ImageDataFactory.create(imageByte.unitBytes)).apply {
                        setWidth(25f)
                        setHeight(20f)
                    })
            )
            .addHeaderCell(
                centerCell(
                    Image(ImageDataFactory.create(imageByte.priceBytes)).apply {
                        setWidth(40f)
                        setHeight(20f)
                    })
            )
            .addHeaderCell(
                centerCell(Image
                    (ImageDataFactory.create(imageByte.totalBytes))
                    .apply {
                        setWidth(40f)
                        setHeight(20f)
                    })
            )
        // Font size, background and alignment are applied to the table returned by addCell, not to the cell
        printDetail.salesOrderItems
            .forEachIndexed { i, item ->
                itemsTable.addCell(Cell(1, 1).add(Paragraph((i + 1).toString()))).setFontSize(10f)
                    .setFontColor(ColorConstants.BLACK)
                    .setTextAlignment(TextAlignment.CENTER)
                // The first cell of each row shows i + 1, so the first item is numbered 1. This
                // second cell holds the English name and, when present, the Arabic name as an
                // image. A name over 30 characters puts the Arabic image on a new line; a shorter
                // one, such as a 12-character name, keeps it on the same line after a space.
                itemsTable.addCell(
                    Cell(1, 1).add(Paragraph().apply {
                        setTextAlignment(TextAlignment.LEFT)
                        add(item.itemName)
                        // The emptiness check guards the !! below, so the Arabic image is built
                        // only when there is Arabic text to draw.
                        if (!item.itemArabicName.isNullOrEmpty()) {
                            add(if (item.itemName.length > 30) newline else Text(" "))
                            // Draws the Arabic name at 13 pt with renderText's default bold
                            // typeface. This gives a bitmap cropped to the text, which is then
                            // embedded as PNG bytes.
                            val p: Bitmap = renderText(
                                item.itemArabicName!!,
                                13f,
                                textColor
                            )
                            add(
                                Image(ImageDataFactory.create(InvoiceAssets.toPngBytes(p)))
                            )
                        }
                    })
                ).setFontSize(10f).setFontColor(ColorConstants.BLACK).setTextAlignment(TextAlignment.LEFT)
                // Quantity and price are turned into text by string concatenation, so they print
                // in their plain toString form with no number formatting.
                itemsTable.addCell(Cell(1, 1).add(Paragraph("" + item.quantity))).setFontColor(ColorConstants.BLACK).setFontSize(10f)
                    .setTextAlignment(TextAlignment.CENTER)
                itemsTable.addCell(Cell(1, 1).add(Paragraph(item.unitName))).setFontSize(10f).setFontColor(ColorConstants.BLACK)
                    .setTextAlignment(TextAlignment.CENTER)
                itemsTable.addCell(Cell(1, 1).add(Paragraph("" + item.price))).setFontColor(ColorConstants.BLACK).setFontSize(10f)
                    .setTextAlignment(TextAlignment.CENTER)
                // In the last column, items show taxableAmt when TaxSettings reports
                // "EXCLUSIVE_TAX" and totalAmt for any other tax type.
                itemsTable.addCell(
                    Cell(1, 1)
                        .add(
                            Paragraph(
                                "" + if (TaxSettings
                                        .getTaxType()
                                        .equals("EXCLUSIVE_TAX")
                                )
                                    item.taxableAmt
                                else item.totalAmt
                            )
                        )
                ).setFontColor(ColorConstants.BLACK).setFontSize(10f)
                    .setTextAlignment(TextAlignment.CENTER)
            }
        // The wrapper spans all three layout columns. With fewer than 16 items it gets a 350 pt
        // minimum height and a full border, so a short list still fills a fixed boxed area. For
        // example, 15 items give a 350 pt box, while 16 let the box grow only with its rows.
        val div = Cell(1, 3).apply {
            if (printDetail.salesOrderItems.size < 16) {
                setMinHeight(350f)
                setBorder(SolidBorder(1f))
            }
            // Zero padding lets the nested item table sit flush against the wrapper's border.
            setPadding(0f)
            setMargin(1f)
            setBorderBottom(SolidBorder(1f))
            add(itemsTable)
        }
        // This is a body cell, not a header or footer cell, so it is the part that continues onto
        // the next page when the items overflow.
        table.addCell(div)
    }

    /**
     * Adds two footer rows to the layout table. The first holds the QR code, a remarks block and
     * the tax summary. The second holds a customer signature line, the formatted net total and the
     * company signatory. Because both use addFooterCell, they sit at the bottom of the table and
     * repeat on each page.
     */
    private fun addTotals(table: Table, printDetail: PrintDetail, imageByte: ImageByte) {
        //--------- TOTALS --------------
        val totalsTable = Table(UnitValue.createPercentArray(floatArrayOf(3f, 5f, 7f))).useAllAvailableWidth()
        Text("Taxable: ")
        Text("VAT @ ")
        Text("15 %: ")
        Text("Net Total: ")
        // Each of the three cells spans one column and three rows, so together they fill the 3:5:7
        // row side by side. The QR code is fixed at 100 by 100 pt.
        totalsTable
            .addCell(Cell(3, 1).setBorder(Border.NO_BORDER).add(Paragraph().add(Image(ImageDataFactory.create(imageByte.qrCodeBytes)).apply {
                setWidth(100f)
                setHeight(100f)
            }))) //QR Code
            .addCell(StyledCell(3, 1).apply {
                setBorder(Border.NO_BORDER)
                add(
                    Paragraph().add(
                        Text("Remarks: ")
                    ).add(newline).add(
                        Text(
                            ""
                        )
                    )
                )
                setTextAlignment(TextAlignment.LEFT)
                setFontColor(ColorConstants.BLACK)
            })
            .addCell(StyledCell(3, 1, false, headerBackground).apply {
                setBorder(Border.NO_BORDER)
                add(Paragraph().apply {
                    add(Image(ImageDataFactory.create(imageByte.taxableBytes)).apply {
                        setWidth(110f)
                        setHeight(17f)
                    })
                    add(" ")
                    add(
                        Text(
                            "" + printDetail.salesOrder.taxableAmt
                        ).setBold().setTextRise(5f)
                    )
                    add(newline)
                    add(Image(ImageDataFactory.create(imageByte.vatBytes)).apply {
                        setWidth(110f)
                        setHeight(17f)
                    })
                    add(" ")
                    add(
                        Text(
                            "" + printDetail.salesOrder.taxAmt
                        ).setBold().setTextRise(5f)
                    )
                    add(newline)
                    add(Image(ImageDataFactory.create(imageByte.netTotalBytes)).apply {
                        setWidth(110f)
                        setHeight(17f)
                    })
                    add(" ")
                    add(
                        Text(
                            "" + printDetail.salesOrder.netTotal
                        ).setBold().setTextRise(5f)
                    )
                })
                setTextAlignment(TextAlignment.RIGHT)
                setVerticalAlignment(VerticalAlignment.MIDDLE)
            })
        // Spans all three layout columns and adds 5 pt above, separating the totals from the item
        // box.
        table.addFooterCell(
            Cell(1, 3)
                .setBorder(Border.NO_BORDER)
                .add(totalsTable)
                .setMarginTop(5f)
                .setFontColor(ColorConstants.BLACK)
        )
        // The net total here goes through DecimalFormat("#.00") before formatAmount. For example,
        // 1234.5 becomes "1234.50", and 0.5 becomes ".50", because the # pattern allows no leading
        // zero. The column weights 4:6:5 put the amount in the widest column.
        val totalSum = Table(UnitValue.createPercentArray(floatArrayOf(4f, 6f, 5f))).useAllAvailableWidth()
        totalSum.addCell(
            StyledCell(3, 1)
                .setBorder(Border.NO_BORDER)
                .add(
                    Paragraph().add(newline)
                        .add(newline)
                        .add(
                            Text(
                                "Customer/Receivers Sign"
                            ).setFontSize(10f).setBold()
                        )
                )
                .setVerticalAlignment(VerticalAlignment.BOTTOM)
                .setTextAlignment(TextAlignment.CENTER).setFontColor(ColorConstants.BLACK)
        )
            .addCell(
                StyledCell(3, 1)
                    .setBorder(Border.NO_BORDER)
                    .add(
                        Paragraph().add(
                            Text(
                                formatAmount(
                                    DecimalFormat("#.00").format(printDetail.salesOrder.netTotal).toString()
                                )
                            ).setBold().setFontSize(12f)
                        )
                    )
                    .setVerticalAlignment(VerticalAlignment.MIDDLE)
                    .setTextAlignment(TextAlignment.CENTER).setFontColor(ColorConstants.BLACK)
            ).addCell(
                StyledCell(3, 1)
                    .setBorder(Border.NO_BORDER)
                    .add(
                        Paragraph()
                            .add(
                                Text(
                                    printDetail.company.name.uppercase()
                                ).setFontSize(12f).setBold()
                            )
                            .add(newline)
                            .add(
                                Text(
                                    "Authorized Signatory"
                                ).setFontSize(7f)
                            )
                    )
                    .setTextAlignment(TextAlignment.CENTER)
                    .setVerticalAlignment(VerticalAlignment.MIDDLE).setFontColor(ColorConstants.BLACK)
            )
        // Footer cells stack in the order they are added, so this signature row always appears
        // below the totals row.
        table.addFooterCell(Cell(1, 3).setBorder(Border.NO_BORDER).add(totalSum).setMarginBottom(3f))
        val signatureTable = Table(UnitValue.createPercentArray(floatArrayOf(5f, 5f)))
        signatureTable.useAllAvailableWidth()
        signatureTable.setBorderTop(SolidBorder(1f))
    }

    /**
     * Builds the header rows. First come the English company block, an optional logo and an
     * optional Arabic block. Then come a full-width tax-invoice banner and a nested customer and
     * invoice table. createFont can throw the declared IOException.
     */
    @Throws(IOException::class)
    private fun addHeader(table: Table, printDetail: PrintDetail, imageByte: ImageByte) {

        // -------- Header
        val timesBold = PdfFontFactory.createFont("Times-Bold")
        val helvitaBold = PdfFontFactory.createFont("Courier-Bold")
        // The company name is uppercased and set at 16 pt in Times-Bold, the largest text in the
        // English block.
        val cName = Text(
            printDetail.company.name.uppercase())
            .setFontSize(16f)
            .setFont(timesBold)
            .setBold()
        val cAddress =
            Text(printDetail.company.address?.uppercase() ?: "")
                .setFontSize(14f)
                .setFont(timesBold)
                .setBold()
        val cPmbno = Text("")
            .setFontSize(10f)
            .setFont(timesBold)
            .setBold()
        // cVat holds the uppercased company address again at 10 pt. Because of
        // ?.uppercase().toString(), a null address would become the text "null", but the paragraph
        // adds this line only when the address is non-empty.
        val cVat = Text(
            printDetail.company.address?.uppercase().toString())
            .setFontSize(10f).setTextRise(2f)
        // Same pattern for addressTwo: a null would become "null", but the line is added only when
        // addressTwo is non-empty.
        val cCr = Text(
            printDetail.company.addressTwo?.uppercase().toString())
            .setFontSize(10f).setTextRise(2f)
        // The VAT and C.R lines are always added, whatever gstNo and crNo hold.
        val cTrn = Text("VAT: " + printDetail.company.gstNo).setFontSize(10f).setTextRise(
            2f
        )
        val cCrn = Text("C.R: " + printDetail.company.crNo).setFontSize(10f).setTextRise(
            2f
        )
        val cTN = Text("Telephone: " + printDetail.company.telephone).setFontSize(10f).setTextRise(
            2f
        )
        val cMN = Text("Mobile: " + printDetail.company.mobile).setFontSize(10f).setTextRise(
            2f
        )

        // The English block gets 3 when there is neither an Arabic name nor a logo, and 2 with a
        // logo but no Arabic name, the logo cell taking the third. With an Arabic name it gets 1,
        // and the logo and Arabic cells below take 1 each, making 3 across, one per layout weight.
        var totalHeaderLengthSameAsInvoice = if(printDetail.company.arabicName.isNullOrEmpty()) (if (imageByte.logoBytes.isEmpty()) 3 else 2) else 1
        // The English block spans nine rows, matching the nine-row logo and Arabic cells, so all
        // of them sit side by side in one header band. Lines appear in a fixed order, and optional
        // ones are skipped when their source value is empty.
        val companyDetail = Cell(9, totalHeaderLengthSameAsInvoice).add(
            Paragraph().apply {
                add(cName)
                add(newline)
                if (!printDetail.company.address.isNullOrEmpty()) {
                    add(cAddress)
                    add(newline)
                }
                if (cPmbno.getText().length > 0) {
                    add(cPmbno)
                    add(newline)
                }
                if (!printDetail.company.address.isNullOrEmpty()) {
                    add(cVat)
                    setMarginTop(0f)
                    setMarginBottom(0f)
                    add(newline)
                }
                if (!printDetail.company.addressTwo.isNullOrEmpty()) {
                    add(cCr)
                    setMarginTop(0f)
                    setMarginBottom(0f)
                    add(newline)
                }
                // These two lines have no emptiness check, unlike the address, telephone and
                // mobile lines around them.
                add(cTrn)
                setMarginTop(0f)
                setMarginBottom(0f)
                add(newline)
                add(cCrn)
                setMarginTop(0f)
                setMarginBottom(0f)
                add(newline)
                if (!printDetail.company.telephone
                        .isNullOrEmpty()
                ) {
                    add(cTN)
                    setMarginTop(0f)
                    setMarginBottom(0f)
                    add(newline)
                }
                if (!printDetail.company.mobile
                        .isNullOrEmpty()
                ) {
                    // The mobile line is last and gets no trailing newline, so no empty line is
                    // left at the bottom of the cell.
                    add(cMN)
                    setMarginTop(0f)
                    setMarginBottom(0f)
                }
            }).setHorizontalAlignment(HorizontalAlignment.LEFT)
            .setTextAlignment(TextAlignment.CENTER)
            .setBorder(Border.NO_BORDER)
        // The English block is always the first header cell. The optional logo and Arabic cells
        // follow it in the same row.
        table
            .addHeaderCell(companyDetail)
        // With an Arabic name the logo cell is always added, left empty when there is no logo.
        // This keeps the Arabic block in the third position. Without an Arabic name it is added
        // only when there is a logo.
        if (!printDetail.company.arabicName.isNullOrEmpty() || imageByte.logoBytes.isNotEmpty()) {
            // The logo cell spans nine rows and one column. The image is auto-scaled and then set
            // to 100 by 100 pt.
            val image = Cell(9, 1)
            image.setBorder(Border.NO_BORDER)
            if (imageByte.logoBytes.isNotEmpty())
                image.add(Image(ImageDataFactory.create(imageByte.logoBytes)).setAutoScale(true).setWidth(100f).setHeight(100f))
            table.addHeaderCell(image)
        }
        // Every Arabic line is rendered here even when it will not be shown. The "no value"
        // fallback keeps renderText from getting an empty string, which would give a zero-width
        // bitmap.
        var printCompanyName = if (!printDetail.company.arabicName.isNullOrEmpty()) printDetail.company.arabicName.toString() else "no value"
        // The Arabic name uses 18 pt and the address 16 pt, both in renderText's default bold
        // typeface. The lines from cityName on pass Typeface.DEFAULT, so they are drawn in the
        // regular weight at 13 pt.
        val companyName = Image(ImageDataFactory.create(InvoiceAssets.toPngBytes(renderText(printCompanyName, 18f, textColor))))
        printCompanyName = if (!printDetail.company.arabicAddress.isNullOrEmpty()) printDetail.company.arabicAddress.toString() else "no value"
        val companyAddress = Image(ImageDataFactory.create(InvoiceAssets.toPngBytes(renderText(printCompanyName, 16f, textColor)))).setMarginTop(0f)
        // cityName draws the same arabicAddress again, with "\n" appended, at 13 pt regular. It
        // appears only under the same condition as companyAddress.
        printCompanyName = if (!printDetail.company.arabicAddress.isNullOrEmpty()) printDetail.company.arabicAddress.toString() + "\n" else "no value"
        val cityName = Image(ImageDataFactory.create(InvoiceAssets.toPngBytes(renderText(printCompanyName, 13f, textColor, Typeface.DEFAULT)))).setMarginTop(0f)
        printCompanyName = if (!printDetail.company.arabicAddressTwo.isNullOrEmpty()) printDetail.company.arabicAddressTwo.toString() else "no value"
        val districtName = Image(ImageDataFactory.create(InvoiceAssets.toPngBytes(renderText(printCompanyName, 13f, textColor, Typeface.DEFAULT)))).setMarginTop(0f)
        // Without a VAT number only the label is rendered, so the string is never empty. It is
        // appended only when arabicGstNo is non-empty.
        printCompanyName = if (!printDetail.company.arabicGstNo.isNullOrEmpty()) "رقم الضريبي: " + printDetail.company.arabicGstNo + "\n" else "رقم الضريبي: "
        val pOBox = Image(ImageDataFactory.create(InvoiceAssets.toPngBytes(renderText(printCompanyName, 13f, textColor, Typeface.DEFAULT)))).setMarginTop(0f)
        // Like the VAT line, the C.R, telephone and mobile lines fall back to their label alone,
        // so renderText always gets non-empty text.
        printCompanyName = if (!printDetail.company.arabicCrNo.isNullOrEmpty()) "س.ت: " + printDetail.company.arabicCrNo else "س.ت: "
        val sNo = Image(ImageDataFactory.create(InvoiceAssets.toPngBytes(renderText(printCompanyName, 13f, textColor, Typeface.DEFAULT)))).setMarginTop(0f)
        printCompanyName = if (!printDetail.company.arabicTelephone.isNullOrEmpty()) "هاتف: " + printDetail.company.arabicTelephone else "هاتف: "
        val telephone = Image(ImageDataFactory.create(InvoiceAssets.toPngBytes(renderText(printCompanyName, 13f, textColor, Typeface.DEFAULT)))).setMarginTop(0f)
        printCompanyName = if (!printDetail.company.arabicMobile.isNullOrEmpty()) "جوال: " + printDetail.company.arabicMobile else "جوال: "
        val mobile = Image(ImageDataFactory.create(InvoiceAssets.toPngBytes(renderText(printCompanyName, 13f, textColor, Typeface.DEFAULT)))).setMarginTop(0f)

        // A one-column, nine-row cell, right-aligned in its column, with zero margin and padding
        // on the paragraph. It receives lines only when an Arabic name exists, and each later line
        // only when its own Arabic value is non-empty.
        val companyData = Cell(9, 1).apply {
                add(
                    Paragraph().apply {
                        setPaddingTop(0f)
                        setMargin(0f)
                        setPadding(0f)
                        if (!printDetail.company.arabicName.isNullOrEmpty()) {
                            add(companyName)
                            add(newline)
                            if (!printDetail.company.arabicAddress.isNullOrEmpty()) {
                                // add returns the paragraph, so setPaddingBottom applies to the
                                // whole paragraph, not to the image. companyAddress and cityName
                                // share one condition, so they appear together or not at all.
                                add(companyAddress)
                                    .setPaddingBottom(0f)
                                add(newline)
                            }
                            if (!printDetail.company.arabicAddress.isNullOrEmpty()) {
                                add(cityName)
                                    .setPaddingBottom(0f)
                                add(newline)
                            }
                            if (!printDetail.company.arabicAddressTwo.isNullOrEmpty()) {
                                add(districtName)
                                    .setPaddingBottom(0f)
                                add(newline)
                            }
                            if (!printDetail.company.arabicGstNo.isNullOrEmpty()) {
                                add(pOBox)
                                    .setPaddingBottom(0f)
                                add(newline)
                            }
                            if (!printDetail.company.arabicCrNo.isNullOrEmpty()) {
                                add(sNo)
                                    .setPaddingBottom(0f)
                                add(newline)
                            }
                            if (!printDetail.company.arabicTelephone.isNullOrEmpty()) {
                                add(telephone)
                                    .setPaddingBottom(0f)
                                add(newline)
                            }
                            if (!printDetail.company.arabicMobile.isNullOrEmpty()) {
                                add(mobile)
                                    .setPaddingBottom(0f)
                            }
                        }
                    }).setHorizontalAlignment(HorizontalAlignment.RIGHT)
                    .setTextAlignment(TextAlignment.CENTER)
                    .setBorder(Border.NO_BORDER)
                    
            }
        // Added only with an Arabic name, in which case the logo cell above is always added.
        if (!printDetail.company.arabicName.isNullOrEmpty())
            table.addHeaderCell(companyData)

        // Tax Invoice
        table.addHeaderCell(
            StyledCell(1, 3, false, headerBackground)
                .setTextAlignment(TextAlignment.CENTER)
                .add(Paragraph().add(Image(ImageDataFactory.create(imageByte.taxInvoiceBytes)).setWidth(180f).setHeight(21f))).setFont(timesBold)
                .setBorder(Border.NO_BORDER)
        )
        //--------------Customer detail ---------------
        val customerTable = Table(UnitValue.createPercentArray(floatArrayOf(3f, 8f)))
        // The first cell spans four rows of the first column. Invoice number, date, payment terms
        // and an empty cell fill the second column of those rows, so the VAT number cell starts a
        // fifth row in the first column.
        customerTable.setBorder(Border.NO_BORDER)
        customerTable.useAllAvailableWidth()
        Text("Customer Details: ").setFontSize(10f)
        Text("Invoice No: ").setFontSize(10f)
        Text("Invoice Date: ").setFontSize(10f)
        Text("Payment Terms: ").setFontSize(10f)
        customerTable
            .addCell(
                Cell(4, 1)
                    .setBorder(Border.NO_BORDER)
                    .add(Paragraph().apply {
                        // Margin and padding are set on the paragraph returned by add, so the
                        // label image sits at the very top of the customer cell.
                        add(Image(ImageDataFactory.create(imageByte.customerDetailBytes)).setWidth(110f).setHeight(17f))
                            .setMargin(0f)
                            .setPadding(0f)
                        add(newline)
                        add(
                            Text(
                                printDetail.customer.name
                            ).setBold().setFontSize(10f)
                        )
                        add(newline)
                        if (!printDetail.customer.arabicName.isNullOrEmpty()) {
                            // The customer's Arabic name is drawn at 13 pt bold and added only
                            // when present. It sits between the English name and the address.
                            add(Image(ImageDataFactory.create(InvoiceAssets.toPngBytes(renderText( if (!printDetail.customer.arabicName.isNullOrEmpty()) printDetail.customer.arabicName.toString() else  "no value", 13f, textColor)))))
                            add(newline)
                        }
                        // A null address prints as "---". A non-null but empty address prints
                        // nothing.
                        add(
                            Text(
                                if (printDetail.customer.address != null) 
                                    printDetail.customer.address!! 
                                else 
                                    "---"
                            ).setBold().setFontSize(10f)
                        )
                    })
                    .setTextAlignment(TextAlignment.LEFT).setFontColor(ColorConstants.BLACK)
            )
            .addCell(
                Cell(1, 1)
                    .setBorder(Border.NO_BORDER)
                    .add(
                        Paragraph()
                            .add(Image(ImageDataFactory.create(imageByte.invoiceNoBytes)).setWidth(110f).setHeight(17f))
                            .add(" ")
                            .add(
                                Text(
                                    printDetail.salesOrder.billNo
                                ).setBold().setFontSize(10f).setTextRise(5f)
                            )
                    )
                    .setTextAlignment(TextAlignment.RIGHT)
                    .setVerticalAlignment(VerticalAlignment.MIDDLE).setFontColor(ColorConstants.BLACK)
            )
            .addCell(
                Cell(1, 1)
                    .setBorder(Border.NO_BORDER)
                    .add(
                        Paragraph()
                            .add(Image(ImageDataFactory.create(imageByte.invoiceDateBytes)).setWidth(110f).setHeight(17f))
                            .add(" ")
                            .add(
                                Text(
                                    printDetail.salesOrder.date
                                ).setBold().setFontSize(10f).setTextRise(5f)
                            )
                    )
                    .setTextAlignment(TextAlignment.RIGHT)
                    .setVerticalAlignment(VerticalAlignment.MIDDLE).setFontColor(ColorConstants.BLACK)
            )
            .addCell(
                Cell(1, 1)
                    .setBorder(Border.NO_BORDER)
                    .add(
                        Paragraph()
                            .add(Image(ImageDataFactory.create(imageByte.paymentTermBytes)).setWidth(110f).setHeight(17f))
                            .add(" ")
                            .add(
                                Text(
                                    printDetail.salesOrder.paymentMode.uppercase()
                                ).setBold().setFontSize(10f).setTextRise(5f)
                            )
                    )
                    .setTextAlignment(TextAlignment.RIGHT)
                    .setVerticalAlignment(
                        VerticalAlignment.MIDDLE
                    ).setFontColor(ColorConstants.BLACK)
            )
            .addCell(
                Cell(1, 1)
                    .setBorder(Border.NO_BORDER)
                    .add(Paragraph(""))
            )
            .addCell(
                Cell(1, 1)
                    .setBorder(Border.NO_BORDER)
                    .add(
                        Paragraph()
                            .add(
                                Text("VAT No: ")
                                    .setFontSize(10f)
                            )
                            .add(
                                Text(
                                    if (printDetail.customer.gstNo != null) printDetail
                                        .customer.gstNo!! else ""
                                ).setBold().setFontSize(10f)
                            )
                    )
                    .setTextAlignment(TextAlignment.LEFT).setFontColor(ColorConstants.BLACK)
                    .setHorizontalAlignment(HorizontalAlignment.LEFT)
            )

        // The last header row spans all three layout columns and holds the nested customer table,
        // 2 pt below the tax-invoice banner.
        table.addHeaderCell(
            StyledCell(5, 3)
                .setBorder(Border.NO_BORDER)
                .setMarginTop(2f)
                .add(customerTable)
        )
    }

    /**
     * Wraps one header image in a bold, centred paragraph inside a fresh cell, for use as an
     * item-table header cell.
     */
    private fun centerCell(cell: Image): Cell {
        return Cell().add(Paragraph().add(cell)).setBold().setTextAlignment(TextAlignment.CENTER)
    }

    /**
     * Writes the invoice to the file path dest. The three section builders must run before
     * document.add, because header and footer cells have to be on the table before it is laid out.
     * close in finally finishes and closes the PDF even if a section throws.
     */
    @Throws(IOException::class)
    override fun printDetail(dest: String, printDetail: PrintDetail, imageByte: ImageByte) {
        val pdfDoc = PdfDocument(PdfWriter(dest))
        val document = Document(pdfDoc, PageSize.A4)
        try {
            // A 6 pt margin on every side leaves almost the full A4 width, about 583 of its
            // roughly 595 pt, to the layout table.
            document.setMargins(6f, 6f, 6f, 6f)

            // The weights 10:5:10 split the width 40%, 20% and 40%, about 233, 117 and 233 pt on
            // A4 with these margins.
            val layoutTable = Table(UnitValue.createPercentArray(floatArrayOf(10f, 5f, 10f))).useAllAvailableWidth()

            //---------- header
            addHeader(layoutTable, printDetail, imageByte)

            //--------Item details
            addItems(document, layoutTable, printDetail, imageByte)

            //-------------- Totals
            addTotals(layoutTable, printDetail, imageByte)
            document.add(layoutTable)
        } finally {
            document.close()
        }
    }

    /**
     * Opens source for reading and dest for writing, so every existing page is copied to dest with
     * new text stamped on top. The loop numbers pages from 1 to n. For example, page 2 of a 3-page
     * file gets "page 2 of 3".
     */
    @Throws(IOException::class)
    override fun copy(source: String, dest: String) {
        val pdfDoc = PdfDocument(PdfReader(source), PdfWriter(dest))

        val document = Document(pdfDoc)
        try {
            val n: Int = pdfDoc.getNumberOfPages()
            for (i in 1..n) {
                val head1: Paragraph =
                    Paragraph(String.format("page %s of %s", i, n))
                // The text's right edge is placed at x = 559 and its bottom 5 pt above each page's
                // lower edge, on page i, with no rotation.
                document.showTextAligned(
                    head1,
                    559f,
                    5 + pdfDoc.getPage(i).getPageSize().getBottom(),
                    i,
                    TextAlignment.RIGHT,
                    VerticalAlignment.BOTTOM,
                    0f
                )
            }
        } finally {
            document.close()
        }
    }

    override fun printReceipt(dest: String, printReceipt: PrintReceipt, imageByte: ImageByte) {
    }

    // Draws the text right-to-left into a transparent bitmap sized to fit it
    fun renderText(
        text: String,
        size: Float,
        color: Int = textColor,
        typeface: Typeface =
            Typeface.create(Typeface.DEFAULT, Typeface.BOLD),
        withShadow: Boolean = false
    ): Bitmap {
        // Anti-aliasing and bitmap filtering smooth glyph edges, since the text reaches the PDF
        // only as pixels.
        val txtPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        txtPaint.style = Paint.Style.FILL_AND_STROKE
        txtPaint.textSize = size
        txtPaint.color = color
        txtPaint.textAlign = Paint.Align.LEFT
        txtPaint.typeface = typeface
        txtPaint.isFilterBitmap = true

        if (withShadow) {
            txtPaint.setShadowLayer(0.01f, 0.01f, 0f, color)
        }

        // Android reports ascent as a negative distance above the baseline, so negating it gives
        // the height of the text above the baseline.
        val height = -txtPaint.ascent()
        // The width is rounded up, so the layout below is never narrower than the text: a measured
        // 99.3 gives w = 100. Empty text gives w = 0, and createBitmap throws.
        val width = kotlin.math.ceil(txtPaint.measureText(text))
        // This is the full line height plus 0.5 for rounding. For example, with ascent -12.1 and
        // descent 3.2, the value is 12.1 + 3.2 + 0.5 = 15.8.
        val baseline = height + txtPaint.descent() + 0.5f

        val w: Int = width.toInt()
        // toInt truncates, so the added 0.5 rounds to the nearest pixel. In the example, 15.3 plus
        // 0.5 gives 15.8, which truncates to 15.
        val h: Int = baseline.toInt()

        // ARGB_8888 keeps an alpha channel, so the area around the glyphs stays transparent in the
        // PNG embedded in the PDF.
        val textBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(textBitmap)
        // CLEAR mode sets every pixel to fully transparent, whatever the new bitmap held.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        // The layout width equals the measured width, so the text fits on one line. Centre
        // alignment and the RTL direction heuristic lay Arabic out right to left.
        // includePad(false) adds no extra space above or below the line, matching the bitmap
        // height derived from ascent and descent.
        val sLayout: StaticLayout = if (Build.VERSION.SDK_INT >= 23) {
            // StaticLayout.Builder.obtain is available only on API 23+
            StaticLayout.Builder.obtain(text, 0, text.length, txtPaint, w).setAlignment(
                Layout.Alignment.ALIGN_CENTER
            ).setLineSpacing(0f, 1.0f)
                .setTextDirection(TextDirectionHeuristics.RTL)
                .setIncludePad(false)
                .build()
        } else {
            // on older versions fallback with deprecated constructor
            StaticLayout(
                text,
                txtPaint,
                w,
                Layout.Alignment.ALIGN_CENTER,
                1.0f,
                0.0f,
                false
            )
        }

        // paddingLeft is 0, as the width is already whole, and paddingTop stays within half a
        // pixel of zero, because the bitmap height is the rounded text height.
        val paddingLeft = (textBitmap.width - width) / 2
        val paddingTop: Float = (textBitmap.height - baseline) / 2
        // save and restore limit the translation to this single draw of the layout.
        canvas.save()
        canvas.translate(paddingLeft, paddingTop)
        sLayout.draw(canvas)
        canvas.restore()
        // Callers pass the returned bitmap to InvoiceAssets.toPngBytes and embed the result as an
        // iText Image.
        return textBitmap
    }

    companion object

}
