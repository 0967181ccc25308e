package app.invoice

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
import app.util.ApiFactory
import app.util.InvoiceAssets
import da.f_2
import ha.h_2
import java.text.DecimalFormat
import java.util.Locale
import kb.a_2
import lb.c_2
import mb.d_2
import mb.j_2
import mb.k_2
import mb.l_2
import mb.m_2
import pa.g_2
import sa.s0_2
import sa.s_2
import sb.d0_2
import sb.e0_2
import sb.o_2
import sb.z_2

internal class InvoicePdfWriter2 : PrintTemplate {

    private val newlineChunk = m_2("\n")
    private val borderColor = h_2(202, 234, 240)
    /**
     * 0xFF0A9AA3 is larger than Int.MAX_VALUE, so Kotlin types it as a Long. toInt keeps the low
     * 32 bits as an ARGB colour with alpha 0xFF.
     */
    private val textColor = 0xFF0A9AA3.toInt()

    /**
     * Adds header information including company details and logo
     */
    private fun addHeaderSection(table: l_2, printDetail: PrintDetail, imageByte: ImageByte) {
        val timesBoldFont = g_2.b("Times-Bold")
        g_2.b("Courier-Bold")

        // Company name and details
        val companyNameChunk = m_2(printDetail.company.name.uppercase(Locale.ROOT)).E0(16f).A0(timesBoldFont).i0().B0(h_2(126, 191, 195))
        val companyArabicNameChunk = m_2(printDetail.company.subName?.uppercase(Locale.ROOT)).E0(14f).A0(timesBoldFont).i0().B0(h_2(126, 191, 195))
        val arabicNameChunkEn = m_2("").E0(10f).A0(timesBoldFont).i0()
        val companyAddressChunk = m_2(printDetail.company.address?.uppercase(Locale.ROOT).toString()).E0(10f).T0(2f)
        val companyCityChunk = m_2(printDetail.company.city?.uppercase(Locale.ROOT).toString()).E0(10f).T0(2f)
        val companyContact = "VAT: " + printDetail.company.vatNo
        val companyContactChunk = m_2(companyContact).E0(10f).T0(2f)
        val companyDetails = "C.R: " + printDetail.company.crNo
        val companyDetailsChunk = m_2(companyDetails).E0(10f).T0(2f)

        // Create header content
        val headerContent = d_2(9, if (printDetail.company.arabicTitle.isNullOrEmpty() && imageByte.logo.isEmpty()) 3 else 1)
        val header = k_2().apply {
            t1(companyNameChunk).t1(newlineChunk)
            if(!printDetail.company.subName.isNullOrEmpty()) t1(companyArabicNameChunk).t1(newlineChunk)
            if(arabicNameChunkEn.S0().isNotEmpty()) t1(arabicNameChunkEn).t1(newlineChunk)
            if(!printDetail.company.address.isNullOrEmpty()) t1(companyAddressChunk).f1(0f).Y0(0f).t1(newlineChunk)
            if(!printDetail.company.city.isNullOrEmpty())  t1(companyCityChunk).f1(0f).Y0(0f).t1(newlineChunk)
            t1(companyContactChunk).f1(0f).Y0(0f).t1(newlineChunk)
            t1(companyDetailsChunk).f1(0f).Y0(0f)
        }
        headerContent.s1(header).F0(o_2.LEFT).G0(z_2.CENTER).j0(lb.a_2.d)

        table.u1(headerContent)

        // Logo cell
        if (!printDetail.company.arabicTitle.isNullOrEmpty()) {
            val logoCell = d_2(9, 1).apply {
                j0(lb.a_2.d)
                // The logo cell is added whenever arabicTitle is set, even with no logo. With
                // empty logo bytes it is added empty.
                if (imageByte.logo.isNotEmpty()) {
                    val logo = j_2(f_2.a(imageByte.logo)).apply {
                        d1(true)
                        h1(100f)
                        f1(100f)
                    }
                    t1(logo)
                }
            }
            table.u1(logoCell)
        }

        //arabic
        val imgTitle = f_2.a(InvoiceAssets.helper.toPngBytes(renderText(if(!printDetail.company.arabicTitle.isNullOrEmpty()) printDetail.company.arabicTitle.toString() else "no value",18f,textColor)))
        val iTitle = j_2(imgTitle)

        val imgSubTitle = f_2.a(InvoiceAssets.helper.toPngBytes(renderText(if(!printDetail.company.arabicSubTitle.isNullOrEmpty()) printDetail.company.arabicSubTitle.toString() else "no value",16f,textColor)))
        val iSubTitle = j_2(imgSubTitle).g1(0f)

        val imgCLine = f_2.a(InvoiceAssets.helper.toPngBytes(renderText(if(!printDetail.company.arabicLine1.isNullOrEmpty()) "${printDetail.company.arabicLine1}\n" else "no value",13f)))
        val iCLine = j_2(imgCLine).g1(0f)

        val imgDLine = f_2.a(InvoiceAssets.helper.toPngBytes(renderText(if(!printDetail.company.arabicLine2.isNullOrEmpty()) printDetail.company.arabicLine2.toString() else "no value",13f)))
        val iDLine = j_2(imgDLine).g1(0f)

        // With no Arabic VAT number, only the label prefix is rendered. That image is used only
        // when the VAT number is set.
        val imgTaxLine = f_2.a(InvoiceAssets.helper.toPngBytes(renderText(if(!printDetail.company.arabicVatNo.isNullOrEmpty()) "رقم الضريبي: ${printDetail.company.arabicVatNo}\n" else "رقم الضريبي: ",13f)))
        val iTaxLine = j_2(imgTaxLine).g1(0f)

        val imgELine = f_2.a(InvoiceAssets.helper.toPngBytes(renderText(if(!printDetail.company.arabicCrNo.isNullOrEmpty()) "س.ت: ${printDetail.company.arabicCrNo}" else "س.ت: ",13f)))
        val iELine = j_2(imgELine).g1(0f)

        // Create header content
        val headerContentAr = d_2(9, 1)
        val headerAr = k_2().apply {
            u1(0f).X0(0f).i1(0f)
            if(!printDetail.company.arabicTitle.isNullOrEmpty()) {
                t1(iTitle).t1(newlineChunk)
                if(!printDetail.company.arabicSubTitle.isNullOrEmpty()) t1(iSubTitle).m1(0f).t1(newlineChunk)
                if(!printDetail.company.arabicLine1.isNullOrEmpty()) t1(iCLine).m1(0f).t1(newlineChunk)
                if(!printDetail.company.arabicLine2.isNullOrEmpty()) t1(iDLine).m1(0f).t1(newlineChunk)
                if(!printDetail.company.arabicVatNo.isNullOrEmpty()) t1(iTaxLine).m1(0f).t1(newlineChunk)
                if(!printDetail.company.arabicCrNo.isNullOrEmpty())  t1(iELine).m1(0f)
            }
        }
        headerContentAr.s1(headerAr).F0(o_2.RIGHT).G0(z_2.CENTER).j0(lb.a_2.d)
        // The Arabic block is added only with a title. Its subtitle and lines are skipped
        // individually when empty, and the last line gets no trailing newline.
        if(!printDetail.company.arabicTitle.isNullOrEmpty()) table.u1(headerContentAr)

        // Invoice title
        val invoiceTitleImage = f_2.a(imageByte.taxInvoice)
        val taxInvoiceImage = j_2(invoiceTitleImage).apply {
            h1(180f)
            f1(21f)
        }
        val invoiceTitle = ColoredCell(1, 3, true, borderColor).apply {
            G0(z_2.CENTER)
            s1(k_2().t1(taxInvoiceImage))
            A0(timesBoldFont)
            j0(lb.a_2.d)
        }
        table.u1(invoiceTitle)


        // detail
        val customerAndInvoiceTable = l_2(d0_2.a(floatArrayOf(3f, 8f))).apply {
            j0(lb.a_2.d)
        }.Q1()

        val customerDetailImage = f_2.a(imageByte.customerDetail)
        val customerDetailImg = j_2(customerDetailImage).apply {
            h1(110f)
            f1(17f)
        }

        // Customer details
        val customerDetailsLabel = m_2("Customer Details: ").E0(10f)
        val customerNameChunk = m_2(printDetail.customer.name).i0().E0(10f)
        // A null customer address prints as "---".
        val customerAddressChunk = m_2(printDetail.customer.address ?: "---").i0().E0(10f)


        val customerDetailsCell = d_2(3, 1).apply {

            s1(k_2().t1(customerDetailImg).X0(0f).i1(0f)
                .t1(newlineChunk)
                .t1(customerNameChunk)
                .t1(newlineChunk)
                .t1(customerAddressChunk)
            )
            j0(lb.a_2.d)
            G0(z_2.LEFT)
            B0(ha.d_2.a)
        }

        customerAndInvoiceTable.s1(customerDetailsCell)

        val invoiceNoImage = f_2.a(imageByte.invoiceNo)
        val invoiceNoImg = j_2(invoiceNoImage).apply {
            h1(110f)
            f1(17f)
        }

        // Invoice number
        val invoiceNoLabel = m_2("Invoice No: ").E0(10f)
        val invoiceNo = m_2(printDetail.salesOrder.billNo).i0().E0(10f).T0(5f)

        val invoiceNoCell = d_2(1, 1)
            .apply {
                j0(lb.a_2.d)
                s1(k_2().t1(invoiceNoImg).s1(" ").t1(invoiceNo))
                G0(z_2.RIGHT)
                p1(e0_2.MIDDLE)
                B0(ha.d_2.a)
            }

        customerAndInvoiceTable.s1(invoiceNoCell)

        val invoiceDateImage = f_2.a(imageByte.invoiceDate)
        val invoiceDateImg = j_2(invoiceDateImage).apply {
            h1(110f)
            f1(17f)
        }


        // Invoice date
        val invoiceDateLabel = m_2("Invoice Date: ").E0(10f)
        val invoiceDate = m_2(printDetail.salesOrder.date).i0().E0(10f).T0(5f)

        val invoiceDateCell = d_2(1, 1)
            .apply {
                j0(lb.a_2.d)
                s1(k_2().t1(invoiceDateImg).s1(" ").t1(invoiceDate))
                G0(z_2.RIGHT)
                p1(e0_2.MIDDLE)
                B0(ha.d_2.a)
            }

        customerAndInvoiceTable.s1(invoiceDateCell)

        val paymentTermsImage = f_2.a(imageByte.paymentTerm)
        val paymentTermsImg = j_2(paymentTermsImage).apply {
            h1(110f)
            f1(17f)
        }


        // Payment terms
        val paymentTermsLabel = m_2("Payment Terms: ").E0(10f)
        val paymentTerms = m_2(printDetail.salesOrder.paymentMode.uppercase(Locale.ROOT)).i0().E0(10f).T0(5f)

        val paymentTermsCell = d_2(1, 1)
            .apply {
                j0(lb.a_2.d)
                s1(k_2().t1(paymentTermsImg).s1(" ").t1(paymentTerms))
                G0(z_2.RIGHT)
                p1(e0_2.MIDDLE)
                B0(ha.d_2.a)
            }

        customerAndInvoiceTable.s1(paymentTermsCell)

        // Customer VAT number
        val vatNumberLabel = m_2("VAT No: ").E0(10f)
        // A null customer VAT number prints as an empty string.
        val vatNumberText = m_2(printDetail.customer.vatNo ?: "").i0().E0(10f)
        val vatNumberCell = d_2(1, 1)
            .apply {
                j0(lb.a_2.d)
                s1(k_2().t1(vatNumberLabel).t1(vatNumberText))
                G0(z_2.LEFT)
                B0(ha.d_2.a)
            }

        customerAndInvoiceTable.s1(vatNumberCell)

        val customerAndInvoice = ColoredCell(4, 3).apply {
            j0(lb.a_2.d)
            f1(2f)
            s1(customerAndInvoiceTable)
        }

        table.u1(customerAndInvoice)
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

        val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG or TextPaint.LINEAR_TEXT_FLAG).apply {
            style = Paint.Style.FILL
            textSize = size
            this.color = color
            textAlign = Paint.Align.LEFT
            this.typeface = typeface
            // A 1 px white shadow, shifted 1 px down, is drawn under every glyph.
            setShadowLayer(1f, 0f, 1f, Color.WHITE)
        }

        // ascent() is negative (above the baseline), so negating it gives the distance from the
        // top of the bitmap to the baseline.
        val baseline = -paint.ascent()
        // 0.5 is added before toInt truncates, so a measured width of 99.7 becomes 100.2 and then
        // a 100 px bitmap instead of 99 px. Empty text gives width 0, which Bitmap.createBitmap
        // rejects.
        val textWidth = paint.measureText(text) + 0.5f
        // Height is ascent plus descent for one line only. Text that lays out to more than one
        // line does not get more rows in the bitmap.
        val textHeight = baseline + paint.descent() + 0.5f
        val width = textWidth.toInt()
        val image = Bitmap.createBitmap(width, textHeight.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(image)

        val layout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The layout width equals the bitmap width, so lines are wrapped to fit inside the
            // bitmap.
            StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .setLineSpacing(0.0f, 1.0f)
                .setTextDirection(TextDirectionHeuristics.RTL)
                .setIncludePad(false)
                .build()
        } else {
            // This constructor has no text-direction argument, so below API 23 the RTL heuristic
            // is not applied and direction comes from the text itself.
            @Suppress("DEPRECATION")
            StaticLayout(
                text, paint, width, Layout.Alignment.ALIGN_CENTER,
                1.0f /*spacing multiplier*/, 0.0f /*spacing addition*/,
                false /*include padding*/
            )
        }

        // Center the text within the image
        val xOffset = (image.width - textWidth) / 2
        // The bitmap size is the truncated text size, so both offsets fall between -1 and 0. For
        // example, textWidth 100.2 with width 100 gives xOffset -0.1.
        val yOffset = (image.height - textHeight) / 2f

        // Draw the text centered
        canvas.save()
        canvas.translate(xOffset, yOffset)
        layout.draw(canvas)
        canvas.restore()

        return image
    }

    /**
     * Adds the items table to the main table
     */
    private fun addItemsTable(document: a_2, table: l_2, printDetail: PrintDetail, imageByte: ImageByte) {
        val itemsTableContent = l_2(d0_2.a(floatArrayOf(1f, 4f, 1f, 1f, 2f, 2f))).Q1()

        // Header row
        itemsTableContent.u1(createBorderedCell(j_2(f_2.a(imageByte.slNo)).apply {
            h1(30f); f1(20f)
        }))
        itemsTableContent.u1(createBorderedCell(j_2(f_2.a(imageByte.description)).apply {
            h1(60f); f1(20f)
        }))
        itemsTableContent.u1(createBorderedCell(j_2(f_2.a(imageByte.qty)).apply {
            h1(30f); f1(20f)
        }))
        itemsTableContent.u1(createBorderedCell(j_2(f_2.a(imageByte.unit)).apply {
            h1(30f); f1(20f)
        }))
        itemsTableContent.u1(createBorderedCell(j_2(f_2.a(imageByte.price)).apply {
            h1(60f); f1(20f)
        }))
        itemsTableContent.u1(createBorderedCell(j_2(f_2.a(imageByte.total)).apply {
            h1(60f); f1(20f)
        }))

        val cellBorder = ha.d_2.a
        val alignment = z_2.CENTER

        // Data rows
        printDetail.salesOrderItems.forEachIndexed { idx , items ->
            var currentIdx = idx + 1

            itemsTableContent.s1(d_2(1, 1).s1(k_2(currentIdx.toString()))).E0(10f)
                .B0(cellBorder).G0(alignment) 
            itemsTableContent.s1(d_2(1, 1).s1(k_2(items.itemName))).E0(10f)
                .B0(cellBorder).G0(alignment)
            itemsTableContent.s1(d_2(1, 1).s1(k_2(items.quantity.toString()))).B0(cellBorder).E0(10f)
                .G0(alignment)
            itemsTableContent.s1(d_2(1, 1).s1(k_2(items.unitName))).E0(10f)
                .B0(cellBorder).G0(alignment)
            itemsTableContent.s1(d_2(1, 1).s1(k_2(items.price.toString()))).B0(cellBorder).E0(10f)
                .G0(alignment)
            itemsTableContent.s1(d_2(1, 1).s1(k_2(items.taxableAmt.toString()))).B0(cellBorder).E0(10f)
                .G0(alignment)
        }

        val itemsCell = d_2(1, 3).apply {
            // For 0 to 16 items, T0(370f) and j0(c_2(1f)) are applied. From 17 items on, both are
            // left off.
            if(printDetail.salesOrderItems.size < 17){
                T0(370f)
                j0(c_2(1f))
            }
            i1(0f)
            X0(1f)
            n0(c_2(1f))
            s1(itemsTableContent)
        }

        table.s1(itemsCell)
    }

    /**
     * Creates a colored cell for table content
     */
    private fun createBorderedCell(image: j_2): d_2 {
        val cell = d_2()
        cell.s1(k_2().t1(image)).i0().Y(this.borderColor).G0(z_2.CENTER)
        return cell
    }

    private fun addTotalsSection(table: l_2, printDetail: PrintDetail, imageByte: ImageByte) {
        // Three-column totals table
        val totalsTable = l_2(d0_2.a(floatArrayOf(3f, 5f, 7f))).Q1()

        // === Column 1: QR Code ===
        val qrImage = j_2(f_2.a(imageByte.qrCode)).apply {
            h1(100f)
            f1(100f)
        }
        val qrCell = d_2(3, 1).apply {
            j0(lb.a_2.d)
            s1(k_2().t1(qrImage))
        }
        totalsTable.s1(qrCell)

        // === Column 2: Remarks ===
        val remarksLabel = m_2("Remarks: ")
        val remarksValue = m_2("")
        val remarksCell = ColoredCell(3, 1).apply {
            j0(lb.a_2.d)
            s1(k_2().t1(remarksLabel)
                .t1(newlineChunk)
                .t1(remarksValue)
            )
            G0(z_2.LEFT)
            B0(ha.d_2.a)
        }
        totalsTable.s1(remarksCell)

        // === Column 3: Total Summary ===
        // Taxable
        val orderDetail = printDetail.salesOrder
        val taxableImage = j_2(f_2.a(imageByte.taxable)).apply {
            h1(110f)
            f1(17f)
        }
        val taxableLabel = m_2("Taxable: ")
        val taxableValue = m_2(orderDetail.taxableAmt.toString()).i0().T0(5f)

        // VAT
        val vatImage = j_2(f_2.a(imageByte.vat)).apply {
            h1(110f)
            f1(17f)
        }
        val vatLabel = m_2("VAT @ ")
        val vatPercentage = m_2("15 %: ")
        val vatValue = m_2(orderDetail.taxAmt.toString()).i0().T0(5f)

        // Net Total
        val netTotalImage = j_2(f_2.a(imageByte.netTotal)).apply {
            h1(110f)
            f1(17f)
        }
        val netTotalLabel = m_2("Net Total: ")
        val netTotalValue = m_2(orderDetail.netTotal.toString()).i0().T0(5f)

        val totalsCell = ColoredCell(3, 1, true, borderColor).apply {
            j0(lb.a_2.d)
            s1(k_2()
                .t1(taxableImage)
                .s1(" ").t1(taxableValue)

                .t1(newlineChunk)
                .t1(vatImage)
                .s1(" ").t1(vatValue)
                .t1(newlineChunk)
                .t1(netTotalImage)
                .s1(" ").t1(netTotalValue)
            )
            G0(z_2.RIGHT)
            p1(e0_2.MIDDLE)
        }
        totalsTable.s1(totalsCell)

        // === Outer container ===
        val outerCell = d_2(1, 3).apply {
            j0(lb.a_2.d)
            s1(totalsTable)
            f1(5f)
            B0(ha.d_2.a)
        }

        table.t1(outerCell)


        // Signature and amount row
        val rowsDetailTable = l_2(d0_2.a(floatArrayOf(4f, 6f, 5f))).Q1()
        val customerSignDetail = m_2("Customer/Receivers Sign").E0(10f).i0()
        val signCell = ColoredCell(3, 1)
            .apply {
                j0(lb.a_2.d)
                s1(k_2()
                    .t1(newlineChunk)
                    .t1(newlineChunk)
                    .t1(customerSignDetail)
                )
                p1(e0_2.BOTTOM)
                G0(z_2.CENTER)
                B0(ha.d_2.a)
            }
        rowsDetailTable.s1(signCell)

        // "#.00" always prints two decimals and drops a zero integer part: 0.5 gives ".50" and
        // 1234.5 gives "1234.50". DecimalFormat rounds half-even and uses the default locale's
        // decimal separator.
        val customerNetTotalImage = ApiFactory.formatAmount(DecimalFormat("#.00").format(orderDetail.netTotal).toString())
        val customerNetTotalDetail = m_2(customerNetTotalImage).i0().E0(12f)
        val metTotalCell = ColoredCell(3, 1)
            .apply {
                j0(lb.a_2.d)
                s1(k_2().t1(customerNetTotalDetail))
                p1(e0_2.MIDDLE)
                G0(z_2.CENTER)
                B0(ha.d_2.a)
            }
        rowsDetailTable.s1(metTotalCell)

        val customerCompanyDetail = m_2("Authorized Signatory").E0(7f)
        val customerCompanyNameDetail = m_2(printDetail.company.name.uppercase(Locale.ROOT))
            .E0(12f)
            .i0()
        val companyNameCell = ColoredCell(3, 1)
            .apply {
                j0(lb.a_2.d)
                s1(k_2()
                    .t1(customerCompanyNameDetail)
                    .t1(newlineChunk)
                    .t1(customerCompanyDetail)
                )

                G0(z_2.CENTER)
                p1(e0_2.MIDDLE)
                B0(ha.d_2.a)
            }
        rowsDetailTable.s1(companyNameCell)

        val cell = d_2(1, 3)
            .apply {
                j0(lb.a_2.d)
                s1(rowsDetailTable)
                Y0(3f)
            }
        table.t1(cell)

        val footerTable = l_2(d0_2.a(floatArrayOf(5f, 5f)))
            .apply {
                Q1()
                o0(c_2(1f))
            }
    }

    override fun copy(source: String, dest: String) {

    }

    override fun printDetail(dest: String, printDetail: PrintDetail, imageByte: ImageByte) {
        val writer = s_2(s0_2(dest))

        val pdf = a_2(writer, qa.d_2.j3)

        pdf.g1(6f, 6f, 6f, 6f)

        // Main table with three weighted columns
        val mainTable = l_2(d0_2.a(floatArrayOf(10f, 5f, 10f ))).Q1()
        // Each section appends to mainTable, so the order of these calls is the order of the
        // sections in the output. All three must run before mainTable is passed to I0.
        addHeaderSection(mainTable,printDetail,imageByte)
        addItemsTable(pdf, mainTable,printDetail, imageByte)
        addTotalsSection(mainTable, printDetail, imageByte)

        pdf.I0(mainTable)
        // close is called only after I0 has been given the finished table.
        pdf.close()
    }

    override fun printReceipt(dest: String, printReceipt: PrintReceipt, imageByte: ImageByte) {

    }

    companion object

}
