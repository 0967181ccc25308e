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

import java.io.IOException
import java.text.DecimalFormat

import mb.m_2

import sa.n0_2
import sa.s0_2
import sa.s_2

import sb.d0_2
import sb.e0_2
import sb.o_2
import sb.z_2

import app.sync.AppConstants

import app.util.ApiFactory
import app.util.InvoiceAssets

/**
 * Builds the invoice as one three-column layout table filled in order: header, items, totals.
 * copy() re-opens a finished file to stamp page numbers on it.
 */
class InvoicePdfWriter : PrintTemplate {
    private val newline: m_2 = m_2("\n")
    private val headerBackground = ha.h_2(202, 234, 240)
    private val accentColor = -0xf5655d
    private val textColor = Color.BLACK

    /**
     * One header row of six title images, then one row per sales order item, all placed in a
     * single cell appended to the layout table.
     */
    private fun addItems(document: kb.a_2, table: mb.l_2, printDetail: PrintDetail, imageByte: ImageByte) {
        //------ Items ---------
        val itemsTable = mb.l_2(d0_2.a(floatArrayOf(1f, 4f, 1f, 1f, 1f, 1f))).apply {
            Q1()
        }
        // Column titles are images from imageByte. Each item row below must add its cells in this
        // same order: number, name, quantity, unit, price, amount.
        itemsTable
            .u1(
                centerCell(
                    mb.j_2(da.f_2.a(imageByte.slNo)).apply {
                        h1(25f)
                        f1(20f)
                    })
            )
            .u1(
                centerCell(
                    mb.j_2(da.f_2.a(imageByte.description)).apply {
                        h1(55f)
                        f1(20f)
                    })
            )
            .u1(
                centerCell(
                    mb.j_2(da.f_2.a(imageByte.qty)).apply {
                        h1(25f)
                        f1(20f)
                    })
            )
            .u1(
                centerCell(
                    mb.j_2(da.f_2.a(imageByte.unit)).apply {
                        h1(25f)
                        f1(20f)
                    })
            )
            .u1(
                centerCell(
                    mb.j_2(da.f_2.a(imageByte.price)).apply {
                        h1(40f)
                        f1(20f)
                    })
            )
            .u1(
                centerCell(mb
                    .j_2(da.f_2.a(imageByte.total))
                    .apply {
                        h1(40f)
                        f1(20f)
                    })
            )
        // Font size, background and alignment are applied to the table returned by s1, not to the cell
        printDetail.salesOrderItems
            .forEachIndexed { i, item ->
                itemsTable.s1(mb.d_2(1, 1).s1(mb.k_2((i + 1).toString()))).E0(10f)
                    .B0(ha.d_2.a)
                    .G0(z_2.CENTER)
                itemsTable.s1(
                    mb.d_2(1, 1).s1(mb.k_2().apply {
                        G0(z_2.LEFT)
                        s1(item.itemName)
                        // A null or empty Arabic name adds nothing after the English name.
                        if (!item.itemArabicName.isNullOrEmpty()) {
                            // English names longer than 30 characters push the Arabic image to a
                            // new line. Shorter ones are followed by a single space, so a
                            // 30-character name stays on the same line.
                            t1(if (item.itemName.length > 30) newline else m_2(" "))
                            // The !! relies on the null check in the enclosing if. The Arabic name
                            // goes in as a PNG image drawn by renderText, not as text.
                            val p: Bitmap = renderText(
                                item.itemArabicName!!,
                                13f,
                                textColor
                            )
                            t1(
                                mb.j_2(da.f_2.a(InvoiceAssets.toPngBytes(p)))
                            )
                        }
                    })
                ).E0(10f).B0(ha.d_2.a).G0(z_2.LEFT)
                itemsTable.s1(mb.d_2(1, 1).s1(mb.k_2("" + item.quantity))).B0(ha.d_2.a).E0(10f)
                    .G0(z_2.CENTER)
                itemsTable.s1(mb.d_2(1, 1).s1(mb.k_2(item.unitName))).E0(10f).B0(ha.d_2.a)
                    .G0(z_2.CENTER)
                itemsTable.s1(mb.d_2(1, 1).s1(mb.k_2("" + item.price))).B0(ha.d_2.a).E0(10f)
                    .G0(z_2.CENTER)
                // The match on "EXCLUSIVE_TAX" is exact and case-sensitive. That type shows
                // taxableAmt; any other value shows totalAmt.
                itemsTable.s1(
                    mb.d_2(1, 1)
                        .s1(
                            mb.k_2(
                                "" + if (AppConstants
                                        .taxType()
                                        .equals("EXCLUSIVE_TAX")
                                )
                                    item.taxableAmt
                                else item.totalAmt
                            )
                        )
                ).B0(ha.d_2.a).E0(10f)
                    .G0(z_2.CENTER)
            }
        // The two calls inside the if run only with 0 to 15 items. From 16 items on they are
        // skipped.
        val div = mb.d_2(1, 3).apply {
            if (printDetail.salesOrderItems.size < 16) {
                T0(350f)
                j0(lb.c_2(1f))
            }
            i1(0f)
            X0(1f)
            n0(lb.c_2(1f))
            s1(itemsTable)
        }
        table.s1(div)
    }

    /**
     * Adds two rows to the layout table: QR code, remarks and amounts first, then customer sign,
     * amount in words and company signatory.
     */
    private fun addTotals(table: mb.l_2, printDetail: PrintDetail, imageByte: ImageByte) {
        //--------- TOTALS --------------
        val totalsTable = mb.l_2(d0_2.a(floatArrayOf(3f, 5f, 7f))).Q1()
        m_2("Taxable: ")
        m_2("VAT @ ")
        m_2("15 %: ")
        m_2("Net Total: ")
        totalsTable
            .s1(mb.d_2(3, 1).j0(lb.a_2.d).s1(mb.k_2().t1(mb.j_2(da.f_2.a(imageByte.qrCode)).apply {
                h1(100f)
                f1(100f)
            }))) //QR Code
            .s1(StyledCell(3, 1).apply {
                j0(lb.a_2.d)
                s1(
                    mb.k_2().t1(
                        m_2("Remarks: ")
                    ).t1(newline).t1(
                        m_2(
                            ""
                        )
                    )
                )
                G0(z_2.LEFT)
                B0(ha.d_2.a)
            })
            .s1(StyledCell(3, 1, false, headerBackground).apply {
                j0(lb.a_2.d)
                s1(mb.k_2().apply {
                    t1(mb.j_2(da.f_2.a(imageByte.taxable)).apply {
                        h1(110f)
                        f1(17f)
                    })
                    s1(" ")
                    t1(
                        m_2(
                            "" + printDetail.salesOrder.taxableAmt
                        ).i0().T0(5f)
                    )
                    t1(newline)
                    t1(mb.j_2(da.f_2.a(imageByte.vat)).apply {
                        h1(110f)
                        f1(17f)
                    })
                    s1(" ")
                    t1(
                        m_2(
                            "" + printDetail.salesOrder.taxAmt
                        ).i0().T0(5f)
                    )
                    t1(newline)
                    t1(mb.j_2(da.f_2.a(imageByte.netTotal)).apply {
                        h1(110f)
                        f1(17f)
                    })
                    s1(" ")
                    t1(
                        m_2(
                            "" + printDetail.salesOrder.netTotal
                        ).i0().T0(5f)
                    )
                })
                G0(z_2.RIGHT)
                p1(e0_2.MIDDLE)
            })
        table.t1(
            mb.d_2(1, 3)
                .j0(lb.a_2.d)
                .s1(totalsTable)
                .f1(5f)
                .B0(ha.d_2.a)
        )
        val totalSum = mb.l_2(d0_2.a(floatArrayOf(4f, 6f, 5f))).Q1()
        // "#.00" always gives two decimals and no digit grouping, using half-even rounding and the
        // default locale's separator. For example 1234.5 becomes "1234.50" and 0.5 becomes ".50",
        // with no leading zero. amountToText receives that string.
        totalSum.s1(
            StyledCell(3, 1)
                .j0(lb.a_2.d)
                .s1(
                    mb.k_2().t1(newline)
                        .t1(newline)
                        .t1(
                            m_2(
                                "Customer/Receivers Sign"
                            ).E0(10f).i0()
                        )
                )
                .p1(e0_2.BOTTOM)
                .G0(z_2.CENTER).B0(ha.d_2.a)
        )
            .s1(
                StyledCell(3, 1)
                    .j0(lb.a_2.d)
                    .s1(
                        mb.k_2().t1(
                            m_2(
                                ApiFactory.amountToText(
                                    DecimalFormat("#.00").format(printDetail.salesOrder.netTotal).toString()
                                )
                            ).i0().E0(12f)
                        )
                    )
                    .p1(e0_2.MIDDLE)
                    .G0(z_2.CENTER).B0(ha.d_2.a)
            ).s1(
                StyledCell(3, 1)
                    .j0(lb.a_2.d)
                    .s1(
                        mb.k_2()
                            .t1(
                                m_2(
                                    printDetail.company.name.uppercase()
                                ).E0(12f).i0()
                            )
                            .t1(newline)
                            .t1(
                                m_2(
                                    "Authorized Signatory"
                                ).E0(7f)
                            )
                    )
                    .G0(z_2.CENTER)
                    .p1(e0_2.MIDDLE).B0(ha.d_2.a)
            )
        table.t1(mb.d_2(1, 3).j0(lb.a_2.d).s1(totalSum).Y0(3f))
        val signatureTable = mb.l_2(d0_2.a(floatArrayOf(5f, 5f)))
        signatureTable.Q1()
        signatureTable.o0(lb.c_2(1f))
    }

    @Throws(IOException::class)
    private fun addHeader(table: mb.l_2, printDetail: PrintDetail, imageByte: ImageByte) {

        // -------- Header
        val timesBold = pa.g_2.b("Times-Bold")
        val helvitaBold = pa.g_2.b("Courier-Bold")
        val cName = m_2(
            printDetail.company.name.uppercase())
            .E0(16f)
            .A0(timesBold)
            .i0()
        val cAddress =
            m_2(printDetail.company.address?.uppercase())
                .E0(14f)
                .A0(timesBold)
                .i0()
        val cPmbno = m_2("")
            .E0(10f)
            .A0(timesBold)
            .i0()
        val cVat = m_2(
            printDetail.company.addressLine1?.uppercase().toString())
            .E0(10f).T0(2f)
        val cCr = m_2(
            printDetail.company.addressLine2?.uppercase().toString())
            .E0(10f).T0(2f)
        val cTrn = m_2("VAT: " + printDetail.company.vatNo).E0(10f).T0(
            2f
        )
        val cCrn = m_2("C.R: " + printDetail.company.crNo).E0(10f).T0(
            2f
        )
        val cTN = m_2("Telephone: " + printDetail.company.telephone).E0(10f).T0(
            2f
        )
        val cMN = m_2("Mobile: " + printDetail.company.mobile).E0(10f).T0(
            2f
        )

        // The English block gets 3 when there is neither an Arabic name nor a logo. Otherwise it
        // gets 1, and with an Arabic name the logo and Arabic cells below take 1 each, making 3
        // across, one per layout weight.
        var totalHeaderLengthSameAsInvoice = if(printDetail.company.arabicName.isNullOrEmpty() && imageByte.logo.isEmpty())  3 else 1
        val companyDetail = mb.d_2(9, totalHeaderLengthSameAsInvoice).s1(
            mb.k_2().apply {
                t1(cName)
                t1(newline)
                if (!printDetail.company.address.isNullOrEmpty()) {
                    t1(cAddress)
                    t1(newline)
                }
                if (cPmbno.S0().length > 0) {
                    t1(cPmbno)
                    t1(newline)
                }
                if (!printDetail.company.addressLine1.isNullOrEmpty()) {
                    t1(cVat)
                    f1(0f)
                    Y0(0f)
                    t1(newline)
                }
                if (!printDetail.company.addressLine2.isNullOrEmpty()) {
                    t1(cCr)
                    f1(0f)
                    Y0(0f)
                    t1(newline)
                }
                t1(cTrn)
                f1(0f)
                Y0(0f)
                t1(newline)
                t1(cCrn)
                f1(0f)
                Y0(0f)
                t1(newline)
                if (!printDetail.company.telephone
                        .isNullOrEmpty()
                ) {
                    t1(cTN)
                    f1(0f)
                    Y0(0f)
                    t1(newline)
                }
                if (!printDetail.company.mobile
                        .isNullOrEmpty()
                ) {
                    t1(cMN)
                    f1(0f)
                    Y0(0f)
                }
            }).F0(o_2.LEFT)
            .G0(z_2.CENTER)
            .j0(lb.a_2.d)
        table
            .u1(companyDetail)
        // With an Arabic name the logo cell is always added, left empty when there is no logo.
        // This keeps the Arabic block in the third position.
        if (!printDetail.company.arabicName.isNullOrEmpty()) {
            val image = mb.d_2(9, 1)
            image.j0(lb.a_2.d)
            // The logo is drawn only when its bytes are non-empty.
            if (imageByte.logo.isNotEmpty())
                image.t1(mb.j_2(da.f_2.a(imageByte.logo)).d1(true).h1(100f).f1(100f))
            table.u1(image)
        }
        // Every Arabic field is rendered even when missing. The "no value" placeholder only feeds
        // renderText and is never appended, since the block below checks the same fields. An empty
        // string would measure 0 wide, giving w = 0, and Bitmap.createBitmap rejects a zero width.
        var printCompanyName = if (!printDetail.company.arabicName.isNullOrEmpty()) printDetail.company.arabicName.toString() else "no value"
        val companyName = mb.j_2(da.f_2.a(InvoiceAssets.toPngBytes(renderText(printCompanyName, 18f, textColor))))
        printCompanyName = if (!printDetail.company.arabicAddress.isNullOrEmpty()) printDetail.company.arabicAddress.toString() else "no value"
        val companyAddress = mb.j_2(da.f_2.a(InvoiceAssets.toPngBytes(renderText(printCompanyName, 16f, textColor)))).g1(0f)
        printCompanyName = if (!printDetail.company.arabicCity.isNullOrEmpty()) printDetail.company.arabicCity.toString() + "\n" else "no value"
        // City, district, VAT, CR, phone and mobile use the regular default typeface. The name and
        // address use renderText's default bold one.
        val cityName = mb.j_2(da.f_2.a(InvoiceAssets.toPngBytes(renderText(printCompanyName, 13f, textColor, Typeface.DEFAULT)))).g1(0f)
        printCompanyName = if (!printDetail.company.arabicDistrict.isNullOrEmpty()) printDetail.company.arabicDistrict.toString() else "no value"
        val districtName = mb.j_2(da.f_2.a(InvoiceAssets.toPngBytes(renderText(printCompanyName, 13f, textColor, Typeface.DEFAULT)))).g1(0f)
        // Without a VAT number only the label is rendered, so the string is never empty. It is
        // appended only when arabicVatNo is non-empty.
        printCompanyName = if (!printDetail.company.arabicVatNo.isNullOrEmpty()) "رقم الضريبي: " + printDetail.company.arabicVatNo + "\n" else "رقم الضريبي: "
        val pOBox = mb.j_2(da.f_2.a(InvoiceAssets.toPngBytes(renderText(printCompanyName, 13f, textColor, Typeface.DEFAULT)))).g1(0f)
        printCompanyName = if (!printDetail.company.arabicCrNo.isNullOrEmpty()) "س.ت: " + printDetail.company.arabicCrNo else "س.ت: "
        val sNo = mb.j_2(da.f_2.a(InvoiceAssets.toPngBytes(renderText(printCompanyName, 13f, textColor, Typeface.DEFAULT)))).g1(0f)
        printCompanyName = if (!printDetail.company.arabicTelephone.isNullOrEmpty()) "هاتف: " + printDetail.company.arabicTelephone else "هاتف: "
        val telephone = mb.j_2(da.f_2.a(InvoiceAssets.toPngBytes(renderText(printCompanyName, 13f, textColor, Typeface.DEFAULT)))).g1(0f)
        printCompanyName = if (!printDetail.company.arabicMobile.isNullOrEmpty()) "جوال: " + printDetail.company.arabicMobile else "جوال: "
        val mobile = mb.j_2(da.f_2.a(InvoiceAssets.toPngBytes(renderText(printCompanyName, 13f, textColor, Typeface.DEFAULT)))).g1(0f)

        val companyData = mb.d_2(9, 1).apply {
                s1(
                    mb.k_2().apply {
                        u1(0f)
                        X0(0f)
                        i1(0f)
                        if (!printDetail.company.arabicName.isNullOrEmpty()) {
                            t1(companyName)
                            t1(newline)
                            if (!printDetail.company.arabicAddress.isNullOrEmpty()) {
                                t1(companyAddress)
                                    .m1(0f)
                                t1(newline)
                            }
                            if (!printDetail.company.arabicCity.isNullOrEmpty()) {
                                t1(cityName)
                                    .m1(0f)
                                t1(newline)
                            }
                            if (!printDetail.company.arabicDistrict.isNullOrEmpty()) {
                                t1(districtName)
                                    .m1(0f)
                                t1(newline)
                            }
                            if (!printDetail.company.arabicVatNo.isNullOrEmpty()) {
                                t1(pOBox)
                                    .m1(0f)
                                t1(newline)
                            }
                            if (!printDetail.company.arabicCrNo.isNullOrEmpty()) {
                                t1(sNo)
                                    .m1(0f)
                                t1(newline)
                            }
                            if (!printDetail.company.arabicTelephone.isNullOrEmpty()) {
                                t1(telephone)
                                    .m1(0f)
                                t1(newline)
                            }
                            if (!printDetail.company.arabicMobile.isNullOrEmpty()) {
                                t1(mobile)
                                    .m1(0f)
                            }
                        }
                    }).F0(o_2.RIGHT)
                    .G0(z_2.CENTER)
                    .j0(lb.a_2.d)
                    
            }
        // Added only with an Arabic name, matching the logo cell added above.
        if (!printDetail.company.arabicName.isNullOrEmpty())
            table.u1(companyData)

        // Tax Invoice
        table.u1(
            StyledCell(1, 3, false, headerBackground)
                .G0(z_2.CENTER)
                .s1(mb.k_2().t1(mb.j_2(da.f_2.a(imageByte.taxInvoice)).h1(180f).f1(21f))).A0(timesBold)
                .j0(lb.a_2.d)
        )
        //--------------Customer detail ---------------
        val customerTable = mb.l_2(d0_2.a(floatArrayOf(3f, 8f)))
        customerTable.j0(lb.a_2.d)
        customerTable.Q1()
        m_2("Customer Details: ").E0(10f)
        m_2("Invoice No: ").E0(10f)
        m_2("Invoice Date: ").E0(10f)
        m_2("Payment Terms: ").E0(10f)
        customerTable
            .s1(
                mb.d_2(4, 1)
                    .j0(lb.a_2.d)
                    .s1(mb.k_2().apply {
                        t1(mb.j_2(da.f_2.a(imageByte.customerDetail)).h1(110f).f1(17f))
                            .X0(0f)
                            .i1(0f)
                        t1(newline)
                        t1(
                            m_2(
                                printDetail.customer.name
                            ).i0().E0(10f)
                        )
                        t1(newline)
                        if (!printDetail.customer.arabicName.isNullOrEmpty()) {
                            t1(mb.j_2(da.f_2.a(InvoiceAssets.toPngBytes(renderText( if (!printDetail.customer.arabicName.isNullOrEmpty()) printDetail.customer.arabicName.toString() else  "no value", 13f, textColor)))))
                            t1(newline)
                        }
                        // A null address prints "---". An empty address prints nothing.
                        t1(
                            m_2(
                                if (printDetail.customer.address != null) 
                                    printDetail.customer.address!! 
                                else 
                                    "---"
                            ).i0().E0(10f)
                        )
                    })
                    .G0(z_2.LEFT).B0(ha.d_2.a)
            )
            .s1(
                mb.d_2(1, 1)
                    .j0(lb.a_2.d)
                    .s1(
                        mb.k_2()
                            .t1(mb.j_2(da.f_2.a(imageByte.invoiceNo)).h1(110f).f1(17f))
                            .s1(" ")
                            .t1(
                                m_2(
                                    printDetail.salesOrder.billNo
                                ).i0().E0(10f).T0(5f)
                            )
                    )
                    .G0(z_2.RIGHT)
                    .p1(e0_2.MIDDLE).B0(ha.d_2.a)
            )
            .s1(
                mb.d_2(1, 1)
                    .j0(lb.a_2.d)
                    .s1(
                        mb.k_2()
                            .t1(mb.j_2(da.f_2.a(imageByte.invoiceDate)).h1(110f).f1(17f))
                            .s1(" ")
                            .t1(
                                m_2(
                                    printDetail.salesOrder.date
                                ).i0().E0(10f).T0(5f)
                            )
                    )
                    .G0(z_2.RIGHT)
                    .p1(e0_2.MIDDLE).B0(ha.d_2.a)
            )
            .s1(
                mb.d_2(1, 1)
                    .j0(lb.a_2.d)
                    .s1(
                        mb.k_2()
                            .t1(mb.j_2(da.f_2.a(imageByte.paymentTerm)).h1(110f).f1(17f))
                            .s1(" ")
                            .t1(
                                m_2(
                                    printDetail.salesOrder.paymentMode.uppercase()
                                ).i0().E0(10f).T0(5f)
                            )
                    )
                    .G0(z_2.RIGHT)
                    .p1(
                        e0_2.MIDDLE
                    ).B0(ha.d_2.a)
            )
            .s1(
                mb.d_2(1, 1)
                    .j0(lb.a_2.d)
                    .s1(mb.k_2(""))
            )
            .s1(
                mb.d_2(1, 1)
                    .j0(lb.a_2.d)
                    .s1(
                        mb.k_2()
                            .t1(
                                m_2("VAT No: ")
                                    .E0(10f)
                            )
                            .t1(
                                m_2(
                                    if (printDetail.customer.vatNo != null) printDetail
                                        .customer.vatNo!! else ""
                                ).i0().E0(10f)
                            )
                    )
                    .G0(z_2.LEFT).B0(ha.d_2.a)
                    .F0(o_2.LEFT)
            )

        table.u1(
            StyledCell(5, 3)
                .j0(lb.a_2.d)
                .f1(2f)
                .s1(customerTable)
        )
    }

    /**
     * Wraps one title image in a centered cell. All six item column titles go through here.
     */
    private fun centerCell(cell: mb.j_2): mb.d_2 {
        return mb.d_2().s1(mb.k_2().t1(cell)).i0().G0(z_2.CENTER)
    }

    @Throws(IOException::class)
    override fun printDetail(dest: String, printDetail: PrintDetail, imageByte: ImageByte) {
        val pdfDoc = s_2(s0_2(dest))
        val document = kb.a_2(pdfDoc, qa.d_2.j3)
        document.g1(6f, 6f, 6f, 6f)

        // Weights 10:5:10 give the outer columns 40% of the width each and the middle one 20%.
        val layoutTable = mb.l_2(d0_2.a(floatArrayOf(10f, 5f, 10f))).Q1()

        //---------- header
        addHeader(layoutTable, printDetail, imageByte)

        //--------Item details
        addItems(document, layoutTable, printDetail, imageByte)

        //-------------- Totals
        addTotals(layoutTable, printDetail, imageByte)
        // The layout is added only once all three parts are built. close() then finishes writing
        // to dest.
        document.I0(layoutTable)
        document.close()
    }

    @Throws(IOException::class)
    override fun copy(source: String, dest: String) {
        val pdfDoc = s_2(n0_2(source), s0_2(dest))

        val document = kb.a_2(pdfDoc)
        // Pages are numbered from 1. A document with no pages skips the loop and is copied
        // unchanged.
        val n: Int = pdfDoc.j0()
        for (i in 1..n) {
            val head1: mb.k_2 =
                mb.k_2(String.format("page %s of %s", i, n))
            // x is fixed at 559 for every page, and y is 5 more than a value read from page i, so
            // each page's own figure is used.
            document.T0(
                head1,
                559f,
                5 + pdfDoc.q0(i).G().k(),
                i,
                z_2.RIGHT,
                e0_2.BOTTOM,
                0f
            )
        }
        document.close()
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

        // ascent() is negative (above the baseline), so negating it gives the height above the
        // baseline, e.g. -14 becomes 14.
        val height = -txtPaint.ascent()
        // Adding 0.5 before toInt() rounds to the nearest pixel: a measured 99.6 becomes 100.1, so
        // w = 100. Empty text gives 0.5, w = 0, and createBitmap throws.
        val width = txtPaint.measureText(text) + 0.5f
        // Despite its name, this is the full one-line height: ascent plus descent plus 0.5 for
        // rounding, e.g. 14 + 4 + 0.5 becomes h = 18.
        val baseline = height + txtPaint.descent() + 0.5f

        val w: Int = width.toInt()
        val h: Int = baseline.toInt()

        val textBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(textBitmap)
        // Clears every pixel to transparent so only the glyphs end up in the image.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        // The layout width is the measured text width, so text normally fits one line. Anything
        // pushed to a second line, such as a trailing '\n', lands below the one-line height h and
        // is cut off.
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

        // Both offsets stay within half a pixel of zero, because the bitmap is just the rounded
        // text size. For example (100 - 100.1) / 2 = -0.05.
        val paddingLeft = (textBitmap.width - width) / 2
        val paddingTop: Float = (textBitmap.height - baseline) / 2
        // save/restore keep the translate from affecting anything else drawn on this canvas.
        canvas.save()
        canvas.translate(paddingLeft, paddingTop)
        sLayout.draw(canvas)
        canvas.restore()
        return textBitmap
    }

    companion object

}
