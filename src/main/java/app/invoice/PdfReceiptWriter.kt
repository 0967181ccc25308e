package app.invoice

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
import app.util.PdfImageHelper
import app.util.formatAmount
import da.f_2
import ha.h_2
import lb.b_2
import mb.j_2
import mb.k_2
import mb.l_2
import mb.m_2
import pa.g_2
import sa.n0_2
import sa.s0_2
import sa.s_2
import sb.d0_2
import sb.e0_2
import sb.o_2
import sb.z_2
import java.io.IOException
import java.text.DecimalFormat

class PdfReceiptWriter : PrintTemplate {
    private val lineBreak = m_2("\n")
    private val headerFill = h_2(0xCA, 0xEA, 0xF0)
    private val accentColor = -16082269
    private val textColor = -16777216
    private val borderColor = -1710619

    // Stamps "page x of n" at the bottom right of every page.
    @Throws(IOException::class)
    override fun copy(source: String, dest: String) {
        val pdfDocument = s_2(n0_2(source), s0_2(dest))
        val document = kb.a_2(pdfDocument)
        val n: Int = pdfDocument.j0()
        // Page numbers are 1-based and run up to the count read above, e.g. "page 2 of 5". A
        // document with no pages gets no stamp.
        for (i in 1..n) {
            document.T0(
                k_2(String.format("page %s of %s", i, n)),
                559f,
                5 + pdfDocument.q0(i).G().k(),
                i, z_2.RIGHT, e0_2.BOTTOM, 0f
            )
        }
        document.close()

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
        val pdfDocument = s_2(s0_2(dest))
        val document = kb.a_2(pdfDocument, qa.d_2.j3)
        document.g1(6F, 6F, 6F, 6F)
        val mainTable = l_2(d0_2.a(floatArrayOf(10F, 5F, 10F))).Q1()
        addHeader(mainTable, printReceipt, imageByte)
        // The three sections fill mainTable in this order. The table is handed to the document
        // only after all three are built, and the document is closed last.
        addReceiptDetails(document, mainTable, printReceipt, imageByte)
        addSignatureSection(mainTable, printReceipt, imageByte)
        document.I0(mainTable)
        document.close()
    }

    @Throws(IOException::class)
    private fun addHeader(table: l_2, printReceipt: PrintReceipt, imageByte: ImageByte) {
        val bold = g_2.b("Times-Bold")
        g_2.b("Courier-Bold")

        val company = printReceipt.company

        val companyName = m_2(company.name.uppercase()).E0(16f).A0(bold).i0()
        val description = m_2(company.description?.uppercase()).E0(14f).A0(bold).i0()
        val emptyLine = m_2("").E0(10f).A0(bold).i0()

        // On a null line, ?.uppercase() yields null and toString() turns it into the text "null".
        // The checks further down keep such a chunk out of the paragraph.
        val address =
            m_2(company.addressLine1?.uppercase().toString()).E0(10f).T0(2f)
        val city = m_2(company.addressLine2?.uppercase().toString()).E0(10f).T0(2f)
        val vat = m_2("VAT: ${company.vatNo}").E0(10f).T0(2f)
        val cr = m_2("C.R: ${company.crNo}").E0(10f).T0(2f)
        val telephone = m_2("Telephone: ${company.telephone}").E0(10f).T0(2f)
        val mobile = m_2("Mobile: ${company.mobile}").E0(10f).T0(2f)


        // The left header cell takes 3 rows only when there is neither an Arabic name nor a logo;
        // otherwise it takes 1.
        val rows = if (company.arabicName
                .isNullOrEmpty() && imageByte.logo.isEmpty()
        ) 3 else 1

        // Despite the name, this is true when there is no Arabic name. In that case neither the
        // logo cell nor the Arabic column is added, so the left header cell stands alone.
        val isLogoAttached = company.arabicName.isNullOrEmpty()

        val headerText = mb.d_2(9, rows)
        val paragraph = k_2()
        // The name, VAT and C.R lines are always present. The description, address lines,
        // telephone and mobile are added only when non-empty.
        paragraph.t1(companyName).t1(lineBreak)
        if (!company.description.isNullOrEmpty())
            paragraph.t1(description).t1(lineBreak)
        if (emptyLine.S0().isNotEmpty())
            paragraph.t1(emptyLine).t1(lineBreak)
        if (!company.addressLine1.isNullOrEmpty())
            paragraph.t1(address).f1(0.0F).Y0(0.0F).t1(lineBreak)
        if (!company.addressLine2.isNullOrEmpty())
            paragraph.t1(city).f1(0.0F).Y0(0.0F).t1(lineBreak)
        paragraph.t1(vat).f1(0.0F).Y0(0.0F).t1(lineBreak)
            .t1(cr).f1(0.0F).Y0(0.0F).t1(lineBreak)
        if (!company.telephone.isNullOrEmpty())
            paragraph.t1(telephone).f1(0.0F).Y0(0.0F).t1(lineBreak)
        if (!company.mobile.isNullOrEmpty())
            // Mobile is the last line, so no line break follows it.
            paragraph.t1(mobile).f1(0.0F).Y0(0.0F)

        headerText.s1(paragraph)
        headerText.F0(o_2.LEFT).G0(z_2.CENTER)
            .j0(lb.a_2.d)
        table.u1(headerText)

        if (!isLogoAttached) {
            val logoHeader = mb.d_2(9, 1)
            logoHeader.j0(lb.a_2.d)
            // With no logo bytes the cell is still added, left empty.
            if (imageByte.logo.isNotEmpty()) {
                val logoData = f_2.a(imageByte.logo)
                val logoImage = j_2(logoData)
                logoImage.d1(true).h1(100F).f1(100F)
                logoHeader.t1(logoImage)
            }
            table.u1(logoHeader)
        }



        // Arabic headers
        val arabicNameData = f_2.a(
            PdfImageHelper.toPngBytes(
                renderText(
                    if (!company.arabicName.isNullOrEmpty()) company.arabicName.toString() else "no value",
                    18f,
                    textColor
                )
            )
        )
        val arInverse = j_2(arabicNameData)

        // As with the name above, an empty field becomes "no value", so renderText never gets an
        // empty string. The placeholder image is built, but below it is only added when the field
        // itself is non-empty.
        val arAr = renderText(
            if (!company.arabicDescription.isNullOrEmpty()) company.arabicDescription.toString() else "no value",
            16f,
            textColor
        )
        val arabicEn = j_2(f_2.a(PdfImageHelper.toPngBytes(arAr))).g1(0F)


        val arabicCrName = renderText(
            if (!company.arabicAddressLine1
                    .isNullOrEmpty()
            ) "${company.arabicAddressLine1}\n" else "no value", 13f, textColor, Typeface.DEFAULT
        )
        val arabicCrNamecel = j_2(f_2.a(PdfImageHelper.toPngBytes(arabicCrName))).g1(0F)

        val tn = renderText(
            if (!company.arabicAddressLine2
                    .isNullOrEmpty()
            ) company.arabicAddressLine2.toString() else "no value",
            13f,
            textColor,
            Typeface.DEFAULT
        )
        val trnwithimage = j_2(f_2.a(PdfImageHelper.toPngBytes(tn))).g1(0F)
        // The label is always rendered, so the text is never empty. The if-expression supplies
        // only the value part, or "" when there is none. This image is only used when arabicVatNo
        // is non-empty.
        val b = renderText(
            "رقم الضريبي: "
                    + if (!company.arabicVatNo.isNullOrEmpty()) company.arabicVatNo.toString()
                    .toString() + "\n" else "",
            13f,
            textColor,
            Typeface.DEFAULT
        )
        val b1 = j_2(f_2.a(PdfImageHelper.toPngBytes(b))).g1(0F)


        val b2 = renderText(
            "س.ت: "
                    + if (!company.arabicCrNo.isNullOrEmpty()) company.arabicCrNo.toString()
                .toString() else "",
            13f,
            textColor,
            Typeface.DEFAULT
        )
        val b3 = j_2(f_2.a(PdfImageHelper.toPngBytes(b2))).g1(0F)

        val b4 = renderText(
            "هاتف: "
                    + if (!company.arabicTelephone.isNullOrEmpty()) company.arabicTelephone.toString()
                .toString() else "", 13f,
            textColor,
            Typeface.DEFAULT
        )
        val b5 = j_2(f_2.a(PdfImageHelper.toPngBytes(b4))).g1(0F)

        val b6 = renderText(
            "جوال: "
                    + if (!company.arabicMobile
                    .isNullOrEmpty()
            ) company.arabicMobile.toString() else "",
            13f,
            textColor,
            Typeface.DEFAULT
        )
        val b7 = j_2(f_2.a(PdfImageHelper.toPngBytes(b6))).g1(0F)


        val headerRight = mb.d_2(9, 1)
        val paragraph1 = k_2()
        paragraph1.u1(0f).X0(0f).i1(0f)
        if (!company.arabicName.isNullOrEmpty()) {
            paragraph1.t1(arInverse).t1(lineBreak)
            if (!company.arabicDescription.isNullOrEmpty())
                paragraph1.t1(arabicEn).m1(0f).t1(lineBreak)

            if (!company.arabicAddressLine1.isNullOrEmpty())
                paragraph1.t1(arabicCrNamecel).m1(0f).t1(lineBreak)

            if (!company.arabicAddressLine2.isNullOrEmpty())
                paragraph1.t1(trnwithimage).m1(0f).t1(lineBreak)

            if (!company.arabicVatNo.isNullOrEmpty())
                paragraph1.t1(b1).m1(0f).t1(lineBreak)

            if (!company.arabicCrNo.isNullOrEmpty())
                paragraph1.t1(b3).m1(0f).t1(lineBreak)


            if (!company.arabicTelephone.isNullOrEmpty())
                paragraph1.t1(b5).m1(0f).t1(lineBreak)

            if (!company.arabicMobile.isNullOrEmpty())
                paragraph1.t1(b7).m1(0f)
        }
        headerRight.s1(paragraph1)

        headerRight.F0(o_2.RIGHT).G0(z_2.CENTER)
            .j0(lb.a_2.d)
        // The Arabic column is added only when there is an Arabic name, the same condition that
        // adds the logo cell above.
        if (!company.arabicName.isNullOrEmpty())
            table.u1(headerRight)
        // ---------- TAX INVOICE IMAGE ----------
        val itextImg = f_2.a(imageByte.taxInvoice)
        val arabic = j_2(itextImg)
        arabic.h1(180F)
        arabic.f1((21F))
        val invoiceText = Block(1, 3, false, headerFill)
        invoiceText.G0(z_2.CENTER)

        invoiceText.s1(k_2("RECEIPT VOUCHER"))
            .A0(bold).E0(18f).j0(lb.a_2.d)
        table.u1(invoiceText)
    }


    private fun addReceiptDetails(
        document: kb.a_2,
        table: l_2,
        details: PrintReceipt,
        imageByte: ImageByte
    ) {

        // ===== Two-column layout table =====
        val layoutTable = l_2(d0_2.a(floatArrayOf(4f, 4f))).Q1()

        layoutTable.s1(
            mb.d_2(2, 2).j0(b_2(ha.d_2.g, 1F))
                .s1(k_2("Receipt No: ${details.salesReceipt.rNo}"))
                .G0(z_2.RIGHT)
                .p1(e0_2.MIDDLE).i1(10F)
        )

        layoutTable.s1(mb.d_2(1, 1).s1(k_2("Date Collected: ").i0().E0(13F))
            .j0(lb.a_2.d)
            .G0(z_2.RIGHT).i1(10F))
        layoutTable.s1(
            mb.d_2(1, 1).s1(k_2(details.salesReceipt.date).E0(13F)).j0(lb.a_2.d).i1(10F)
        )

        layoutTable.s1(mb.d_2(1, 1).s1(k_2("Invoice Number: ").i0().E0(13F))
            .j0(lb.a_2.d)
            .G0(z_2.RIGHT).i1(10F))
        // Bill numbers are joined with "," and no space. With no detail rows the cell text is
        // empty.
        layoutTable.s1(
            mb.d_2(1, 1).s1(
                k_2(
                    details.salesReceiptDetails.map { it.salesBillNo }.joinToString(",")
                ).E0(13F)
            ).j0(lb.a_2.d).i1(10F)
        )

        layoutTable.s1(mb.d_2(1, 1).s1(k_2("Customer: ").i0().E0(13F))
            .j0(lb.a_2.d)
            .G0(z_2.RIGHT).i1(10F))
        layoutTable.s1(
            mb.d_2(1, 1).s1(k_2(details.customer.name).E0(13F)).j0(lb.a_2.d).i1(10F)
        )

        layoutTable.s1(mb.d_2(1, 1).s1(k_2("Amount Collected: ").i0().E0(13F))
            .j0(lb.a_2.d)
            .G0(z_2.RIGHT).i1(10F))
        layoutTable.s1(
            mb.d_2(1, 1).s1(k_2(details.salesReceipt.paidAmt.toString()).E0(13F))
                .j0(lb.a_2.d).i1(10F)
        )

        layoutTable.s1(mb.d_2(1, 1).s1(k_2("Remarks: ").i0().E0(13F)).j0(lb.a_2.d)
            .G0(z_2.RIGHT).i1(10F))
        // A null remark prints as an empty cell.
        layoutTable.s1(
            mb.d_2(1, 1).s1(k_2(details.salesReceipt.remarks ?: "")).E0(13F).j0(lb.a_2.d)
                .i1(10F)
        )

        // Wrap the layout table in a cell spanning all three columns (full width)
        table.s1(
            mb.d_2(1, 3).j0(lb.a_2.d)
                .T0(400F).i1(0f).X0(1f)
                .s1(layoutTable)


        )

    }

    private fun addSignatureSection(
        table: l_2,
        printReceipt: PrintReceipt,
        imageByte: ImageByte
    ) {
        val receipt = printReceipt.salesReceipt

        // ---- 3 Column Table ----
        val sigTable = l_2(d0_2.a(floatArrayOf(4f, 6f, 5f))).Q1()
        val customerCell =
            m_2("Customer/Receivers Sign").E0(10f).i0()
        sigTable.s1(
            Block(3, 1).j0(lb.a_2.d)
                .s1(
                    k_2()
                        .t1(lineBreak)
                        .t1(lineBreak)
                        .t1(customerCell)
                ).p1(e0_2.BOTTOM)
                .G0(z_2.CENTER).B0(ha.d_2.a)
        )

        val amountCollectedCell = Block(3, 1)
        // "#.00" always prints two decimals and drops a zero integer part: 1234.567 becomes
        // "1234.57" and 0.5 becomes ".50". The result then passes through formatAmount.
        val amountText =
            formatAmount(DecimalFormat("#.00").format(receipt.paidAmt).toString())
        val amt = m_2(amountText).i0().E0(12f)
        amountCollectedCell.j0(lb.a_2.d).s1(k_2().t1(amt)).p1(e0_2.MIDDLE)
            .G0(z_2.CENTER).B0(ha.d_2.a)
        sigTable.s1(
            amountCollectedCell
        )

        sigTable.s1(
            Block(3, 1).j0(lb.a_2.d)
                .s1(
                    k_2()
                        .t1(
                            m_2(printReceipt.company.name.uppercase())
                                .E0(12F).i0()
                        )
                        .t1(lineBreak)
                        .t1(
                            m_2("Authorized Signatory").E0(7f)
                        )
                ).G0(z_2.CENTER)
                .p1(e0_2.MIDDLE).B0(ha.d_2.a)
        )

        table.t1(
            mb.d_2(1, 3).j0(lb.a_2.d)
                .s1(sigTable).Y0(3F)
        )

    }

    fun renderText(
        text: String, size: Float,
        color: Int = Color.BLACK, typeface: Typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD), shadow: Boolean = false
    ): Bitmap {

        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paint.setStyle(Paint.Style.FILL_AND_STROKE)
        paint.setTextSize(size)
        paint.setColor(color)
        paint.setTextAlign(Paint.Align.LEFT)
        paint.setTypeface(typeface)
        paint.setFilterBitmap(true)

        if (shadow) paint.setShadowLayer(0.01f, 0.01f, 0f, color)
        var textHeight = -paint.ascent()
        var textWidth = paint.measureText(text) + 0.5f
        textHeight += paint.descent() + 0.5f
        // Width and height are the measured size plus 0.5, truncated by toInt, so each rounds to
        // the nearest pixel: an ascent of -14.2 and a descent of 3.7 give 18.4, a height of 18. An
        // empty string measures 0, which gives a width of 0, and Bitmap.createBitmap throws
        // IllegalArgumentException for a zero width or height.
        val bitmap = Bitmap.createBitmap(
            textWidth.toInt(),
            textHeight.toInt(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // Clears the whole bitmap to transparent, so only the glyphs show when the PNG is placed
        // in the PDF.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        // Right-to-left direction is set only on API 23 and above. Older versions use the
        // constructor, which takes no direction and keeps the default heuristic. Both centre the
        // text in a layout as wide as the bitmap.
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
        // The bitmap size is the truncated measure, so dx and dy stay within half a pixel of zero
        // and only shift the layout by that rounding remainder.
        val dx = (bitmap.width - textWidth) / 2
        val dy = ((bitmap.height - textHeight) / 2)
        // save and restore confine the translation to this one layout draw.
        canvas.save()
        canvas.translate(dx, dy)
        layout.draw(canvas)
        canvas.restore()
        return bitmap
    }

    companion object

}
