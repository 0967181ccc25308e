package app.invoice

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
import app.util.ApiFactory
import app.util.InvoiceAssets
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

/**
 * Lays out a sales order as one outer table, in this order: company header, item rows, then totals
 * and signatures.
 */
class SalesOrderPdfGenerator : PrintTemplate {
    private val newline = m_2("\n")
    private val tableHeaderColor = ha.h_2(202, 234, 240)
    private val accentColor = -0xf5655d  // Teal accent
    private val textColor = android.graphics.Color.BLACK  // Black text

    @Throws(IOException::class)
    override fun printDetail(dest: String, printDetail: PrintDetail, imageByte: ImageByte) {
        val pdfWriter: s_2 = s_2(s0_2(dest))
        val doc = kb.a_2(pdfWriter, qa.d_2.j3)
        doc.g1(6f, 6f, 6f, 6f)
        val mainTable = mb.l_2(d0_2.a(floatArrayOf(10f, 5f, 10f))).Q1()
        addHeaderSection(mainTable, printDetail, imageByte)
        addItemsTable(doc, mainTable, printDetail, imageByte)
        addTotalsSection(mainTable, printDetail, imageByte)
        // The three section methods append cells to mainTable in turn, so their call order above
        // sets the order of the sections. mainTable is added once, after all three have run.
        doc.I0(mainTable)
        doc.close()
    }

    @Throws(IOException::class)
    private fun addHeaderSection(mainTable: mb.l_2, printDetail: PrintDetail, imageByte: ImageByte) {
        var font = pa.g_2.b("Times-Bold")
        pa.g_2.b("Courier-Bold")
        val header = printDetail.company
        val para = m_2(header.name.uppercase()).E0(16f).A0(font).i0()
        val paraArabic = m_2(header.nameArabic?.uppercase()).E0(14f).A0(font).i0()

        val para1 = m_2("").E0(10f).A0(font).i0()
        val para2 =
            m_2(header.address?.uppercase().toString()).E0(10f).T0(2f)
        val para21 =
            m_2(header.address2?.uppercase().toString()).E0(10f).T0(2f)
        val para3 = m_2("VAT: ${header.vatNumber}").E0(10f).T0(2f)
        val para4 = m_2("C.R: ${header.crNumber}").E0(10f).T0(2f)
        val para5 = m_2("Telephone: ${header.telephone}").E0(10f).T0(2f)
        val para6 = m_2("Mobile: ${header.mobile}").E0(10f).T0(2f)
        // width becomes 3 only when both the Arabic address and the logo are empty. The logo cell
        // and the Arabic cell below are added only when the Arabic address is present.
        var width=1
            if(header.arabicAddress.isNullOrEmpty()&& imageByte.logo.isEmpty()){
                width=3
            }

        val company_cell = mb.d_2(9, width)
            .s1(
                mb.k_2()
                    .t1(para)
                    .t1(newline)
                    .apply { if (!header.nameArabic.isNullOrEmpty()) { t1(paraArabic); t1(newline) } }
                    .apply { if (para1.S0().isNotEmpty()) { t1(para1); t1(newline) } }
                    .apply { if (!header.address.isNullOrEmpty()) { t1(para2); f1(0F); Y0(0F); t1(newline) } }
                    .apply { if (!header.address2.isNullOrEmpty()) { t1(para21); f1(0F); Y0(0F); t1(newline) } }
                    .apply { t1(para3); f1(0F); Y0(0F); t1(newline) }
                    .apply { t1(para4); f1(0F); Y0(0F); t1(newline) }
                    .apply { if (!header.telephone.isNullOrEmpty()) { t1(para5); f1(0F); Y0(0F); t1(newline) } }
                    .apply { if (!header.mobile.isNullOrEmpty()) { t1(para6); f1(0F); Y0(0F) } }
            )
            .F0(o_2.LEFT)
            .G0(z_2.CENTER)
            .j0(lb.a_2.d)
        mainTable.u1(company_cell)

        // The logo cell is added even without a logo image, as long as the Arabic address is
        // present.
        if (!header.arabicAddress.isNullOrEmpty()) {
            val logoCell = mb.d_2(9, 1)
            logoCell.j0(lb.a_2.d)
            if (imageByte.logo.isNotEmpty()) {
                val image = da.f_2.a(imageByte.logo)
                val company_logo = mb.j_2(image)
                    .d1(true)
                    .h1(100f)
                    .f1(100f)
                logoCell.t1(company_logo)
            }
            mainTable.u1(logoCell)
        }

        // Arabic text is drawn to bitmaps and embedded as images
        val compArb = renderText(
            if (!header.arabicAddress.isNullOrEmpty()) header.arabicAddress.toString() else "no value",
            18f, textColor
        )
        val imgSrc1 =
            da.f_2.a(InvoiceAssets.helper.toPngBytes(compArb))
        val company_logo_arbic = mb.j_2(imgSrc1)

        val subNameBitmap = renderText(
            if (!header.arabicSubName.isNullOrEmpty()) header.arabicSubName.toString() else "no value",
            16f, textColor
        )
        val subNameImage = mb.j_2(da.f_2.a(InvoiceAssets.helper.toPngBytes(subNameBitmap))).g1(0f)

        val addressLine1Text = if (!header.arabicAddressLine1.isNullOrEmpty()) "${header.arabicAddressLine1}\n"
        else "no value"
        // The address, VAT, CR, telephone and mobile lines use the regular default typeface. The
        // company name and sub-name images keep renderText's bold default.
        val addressLine1Bitmap = renderText(addressLine1Text, 13f, textColor, Typeface.DEFAULT)
        val addressLine1Image = mb.j_2(da.f_2.a(InvoiceAssets.helper.toPngBytes(addressLine1Bitmap))).g1(0f)

        val addressLine2Text = if (!header.arabicAddressLine2.isNullOrEmpty()) header.arabicAddressLine2.toString()
        else "no value"
        val addressLine2Bitmap = renderText(addressLine2Text, 13f, textColor, Typeface.DEFAULT)
        val addressLine2Image = mb.j_2(da.f_2.a(InvoiceAssets.helper.toPngBytes(addressLine2Bitmap))).g1(0f)

        // The label prefix is kept even when the number is empty, so the text handed to renderText
        // is never empty.
        val vatText = if (!header.arabicVatNumber.isNullOrEmpty())
            "\u0631\u0642\u0645 \u0627\u0644\u0636\u0631\u064a\u0628\u064a: " + header.arabicVatNumber + "\n"
        else "\u0631\u0642\u0645 \u0627\u0644\u0636\u0631\u064a\u0628\u064a: "
        val vatBitmap = renderText(vatText, 13f, textColor, Typeface.DEFAULT)
        val vatImage = mb.j_2(da.f_2.a(InvoiceAssets.helper.toPngBytes(vatBitmap))).g1(0f)

        val crText = if (!header.arabicCrNumber.isNullOrEmpty())
            "\u0633.\u062a: ${header.arabicCrNumber}"
        else "\u0633.\u062a: "
        val crBitmap = renderText(crText, 13f, textColor, Typeface.DEFAULT)
        val crImage = mb.j_2(da.f_2.a(InvoiceAssets.helper.toPngBytes(crBitmap))).g1(0f)

        val telephoneText = if (!header.arabicTelephone.isNullOrEmpty())
            "\u0647\u0627\u062a\u0641: ${header.arabicTelephone}"
        else "\u0647\u0627\u062a\u0641: "
        val telephoneBitmap = renderText(telephoneText, 13f, textColor, Typeface.DEFAULT)
        val telephoneImage = mb.j_2(da.f_2.a(InvoiceAssets.helper.toPngBytes(telephoneBitmap))).g1(0f)

        val mobileText = if (!header.arabicMobile.isNullOrEmpty())
            "\u062c\u0648\u0627\u0644: ${header.arabicMobile}"
        else "\u062c\u0648\u0627\u0644: "
        val mobileBitmap = renderText(mobileText, 13f, textColor, Typeface.DEFAULT)
        val mobileImage = mb.j_2(da.f_2.a(InvoiceAssets.helper.toPngBytes(mobileBitmap))).g1(0f)

        val arabicCell = mb.d_2(9, 1)
        val arabicParagraph = mb.k_2()
        arabicParagraph.u1(0f)
        arabicParagraph.X0(0f)
        arabicParagraph.i1(0f)
        if (!header.arabicAddress.isNullOrEmpty()) {
            arabicParagraph.t1(company_logo_arbic)
            arabicParagraph.t1(newline)
            if (!header.arabicSubName.isNullOrEmpty()) {
                arabicParagraph.t1(subNameImage).m1(0f)
                arabicParagraph.t1(newline)
            }
            if (!header.arabicAddressLine1.isNullOrEmpty()) {
                arabicParagraph.t1(addressLine1Image).m1(0f)
                arabicParagraph.t1(newline)
            }
            if (!header.arabicAddressLine2.isNullOrEmpty()) {
                arabicParagraph.t1(addressLine2Image).m1(0f)
                arabicParagraph.t1(newline)
            }
            if (!header.arabicVatNumber.isNullOrEmpty()) {
                arabicParagraph.t1(vatImage).m1(0f)
                arabicParagraph.t1(newline)
            }
            if (!header.arabicCrNumber.isNullOrEmpty()) {
                arabicParagraph.t1(crImage).m1(0f)
                arabicParagraph.t1(newline)
            }
            if (!header.arabicTelephone.isNullOrEmpty()) {
                arabicParagraph.t1(telephoneImage).m1(0f)
                arabicParagraph.t1(newline)
            }
            if (!header.arabicMobile.isNullOrEmpty()) {
                arabicParagraph.t1(mobileImage).m1(0f)
            }
        }
        arabicCell.s1(arabicParagraph)
        arabicCell.F0(o_2.RIGHT)
        arabicCell.G0(z_2.CENTER)
        arabicCell.j0(lb.a_2.d)
        // arabicCell is always built, but it joins mainTable only under the same condition that
        // adds the logo cell.
        if (!header.arabicAddress.isNullOrEmpty()) {
            mainTable.u1(arabicCell)
        }

        val titleImage = mb.j_2(da.f_2.a(imageByte.title)).h1(180f).f1(21f)
        val titleCell = StyledCell(1, 3, false, tableHeaderColor)
        titleCell.G0(z_2.CENTER)
        titleCell.s1(mb.k_2().t1(titleImage))
        titleCell.A0(font)
        titleCell.j0(lb.a_2.d)
        mainTable.u1(titleCell)

        val customer = printDetail.customer
        val detailsTable = mb.l_2(d0_2.a(floatArrayOf(3f, 8f)))
        detailsTable.j0(lb.a_2.d)
        detailsTable.Q1()
        val customerIcon = mb.j_2(da.f_2.a(imageByte.customerDetails)).h1(110f).f1(17f)
        m_2("Customer Details: ").E0(10f)
        val customerName = m_2(customer.name).i0().E0(10f)
        val customerArabicBitmap = renderText(
            if (!customer.nameArabic.isNullOrEmpty()) customer.nameArabic.toString() else "no value",
            13f, textColor
        )
        val customerArabicImage = mb.j_2(da.f_2.a(InvoiceAssets.helper.toPngBytes(customerArabicBitmap)))
        // A null customer address prints as "---".
        val customerAddress = m_2(customer.address ?: "---").i0().E0(10f)
        val customerCell = mb.d_2(4, 1)
        customerCell.j0(lb.a_2.d)
        val customerParagraph = mb.k_2()
        customerParagraph.t1(customerIcon).X0(0f).i1(0f)
        customerParagraph.t1(newline)
        customerParagraph.t1(customerName)
        customerParagraph.t1(newline)
        if (!customer.nameArabic.isNullOrEmpty()) {
            customerParagraph.t1(customerArabicImage)
            customerParagraph.t1(newline)
        }
        customerParagraph.t1(customerAddress)
        customerCell.s1(customerParagraph)
        customerCell.G0(z_2.LEFT)
        customerCell.B0(ha.d_2.a)
        detailsTable.s1(customerCell)

        val invoiceNoIcon = mb.j_2(da.f_2.a(imageByte.invoiceNo)).h1(110f).f1(17f)
        m_2("Invoice No: ").E0(10f)
        val invoiceNo = m_2(printDetail.salesOrder.invoiceNo).i0().E0(10f).T0(5f)
        val invoiceNoCell = mb.d_2(1, 1)
        invoiceNoCell.j0(lb.a_2.d)
        invoiceNoCell.s1(mb.k_2().t1(invoiceNoIcon).s1(" ").t1(invoiceNo))
        invoiceNoCell.G0(z_2.RIGHT)
        invoiceNoCell.p1(e0_2.MIDDLE)
        invoiceNoCell.B0(ha.d_2.a)
        detailsTable.s1(invoiceNoCell)

        val invoiceDateIcon = mb.j_2(da.f_2.a(imageByte.invoiceDate)).h1(110f).f1(17f)
        m_2("Invoice Date: ").E0(10f)
        val invoiceDate = m_2(printDetail.salesOrder.invoiceDate).i0().E0(10f).T0(5f)
        val invoiceDateCell = mb.d_2(1, 1)
        invoiceDateCell.j0(lb.a_2.d)
        invoiceDateCell.s1(mb.k_2().t1(invoiceDateIcon).s1(" ").t1(invoiceDate))
        invoiceDateCell.G0(z_2.RIGHT)
        invoiceDateCell.p1(e0_2.MIDDLE)
        invoiceDateCell.B0(ha.d_2.a)
        detailsTable.s1(invoiceDateCell)

        val paymentTermsIcon = mb.j_2(da.f_2.a(imageByte.paymentTerms)).h1(110f).f1(17f)
        m_2("Payment Terms: ").E0(10f)
        val paymentTerms = m_2(printDetail.salesOrder.paymentTerms.uppercase()).i0().E0(10f).T0(5f)
        val paymentTermsCell = mb.d_2(1, 1)
        paymentTermsCell.j0(lb.a_2.d)
        paymentTermsCell.s1(mb.k_2().t1(paymentTermsIcon).s1(" ").t1(paymentTerms))
        paymentTermsCell.G0(z_2.RIGHT)
        paymentTermsCell.p1(e0_2.MIDDLE)
        paymentTermsCell.B0(ha.d_2.a)
        detailsTable.s1(paymentTermsCell)

        val spacerCell = mb.d_2(1, 1)
        spacerCell.j0(lb.a_2.d)
        spacerCell.s1(mb.k_2(""))
        detailsTable.s1(spacerCell)

        val vatLabel = m_2("VAT No: ").E0(10f)
        // A null customer VAT number prints as empty text after the label.
        val vatNumber = m_2(customer.vatNumber ?: "").i0().E0(10f)
        val vatCell = mb.d_2(1, 1)
        vatCell.j0(lb.a_2.d)
        vatCell.s1(mb.k_2().t1(vatLabel).t1(vatNumber))
        vatCell.G0(z_2.LEFT)
        vatCell.B0(ha.d_2.a)
        vatCell.F0(o_2.LEFT)
        detailsTable.s1(vatCell)

        val detailsContainer = StyledCell(5, 3)
        detailsContainer.j0(lb.a_2.d)
        detailsContainer.f1(2f)
        detailsContainer.s1(detailsTable)
        mainTable.u1(detailsContainer)
    }

    private fun addItemsTable(doc: kb.a_2, mainTable: mb.l_2, printDetail: PrintDetail, imageByte: ImageByte) {
        // There are eight weights, eight header images and eight cells per item. Adding or
        // removing a cell in the loop shifts every later row.
        val table = mb.l_2(d0_2.a(floatArrayOf(1f, 4f, 1f, 1f, 2f, 2f, 2f, 2f))
        ).Q1()
        val img1 = da.f_2.a(imageByte.slNo)
        val image1 = mb.j_2(img1).h1(20f).f1(20f)
        table.u1(emptyCell(image1))
        val img2 = da.f_2.a(imageByte.description)
        val image2 = mb.j_2(img2).h1(40f).f1(20f)
        table.u1(emptyCell(image2))
        val img3 = da.f_2.a(imageByte.qty)
        val image3 = mb.j_2(img3).h1(20f).f1(20f)
        table.u1(emptyCell(image3))
        val img4 = da.f_2.a(imageByte.unit)
        val image4 = mb.j_2(img4).h1(20f).f1(20f)
        table.u1(emptyCell(image4))
        val img5 = da.f_2.a(imageByte.price)
        val image5 = mb.j_2(img5).h1(40f).f1(20f)
        table.u1(emptyCell(image5))
        val img6 = da.f_2.a(imageByte.total)
        val image6 = mb.j_2(img6).h1(40f).f1(20f)
        table.u1(emptyCell(image6))
        val img7 = da.f_2.a(imageByte.taxableCol)
        val image7 = mb.j_2(img7).h1(30f).f1(20f)
        table.u1(emptyCell(image7))
        val img8 = da.f_2.a(imageByte.tax)
        val image8 = mb.j_2(img8).h1(45f).f1(20f)
        table.u1(emptyCell(image8))
        // Serial numbers start at 1 and follow the order of salesOrderItems.
        var sno = 0
        printDetail.salesOrderItems.forEach {
            sno++
            table.s1(
                mb.d_2(1, 1)
                    .s1(mb.k_2(sno.toString()))
            ).E0(10f)
                .B0(ha.d_2.a)
                .G0(z_2.CENTER)

            table.s1(
                mb.d_2(1, 1)
                    .s1(
                        mb.k_2()
                            .apply { s1(it.itemName)
                                val name = it.itemArabicName
                                if (!name.isNullOrEmpty()) {
                                    // Item names longer than 10 characters push the Arabic name
                                    // image onto its own line. Shorter names keep it on the same
                                    // line after a space.
                                    t1(if (it.itemName.length > 10) newline else m_2(" "))
                                    val render = renderText(name, 13f, textColor, Typeface.DEFAULT)
                                    val url2 = InvoiceAssets.helper.toPngBytes(
                                        render
                                    )
                                    val bakeMan2 = da.f_2.a(url2)
                                    t1(mb.j_2(bakeMan2))
                                }
                                }
                    )
            ).E0(10f)
                .B0(ha.d_2.a)
                .p1(e0_2.MIDDLE)
                .G0(z_2.JUSTIFIED_ALL)

            table.s1(
                mb.d_2(1, 1)
                    .s1(mb.k_2(it.quantity.toString()))
            ).B0(ha.d_2.a)
                .E0(10f)
                .G0(z_2.CENTER)
            table.s1(
                mb.d_2(1, 1)
                    .s1(mb.k_2(it.unitName))
            ).E0(10f)
                .B0(ha.d_2.a)
                .G0(z_2.CENTER)
            table.s1(
                mb.d_2(1, 1)
                    .s1(mb.k_2(it.price.toString()))
            ).B0(ha.d_2.a)
                .E0(10f)
                .G0(z_2.CENTER)
            table.s1(
                mb.d_2(1, 1)
                    .s1(mb.k_2(it.taxableAmt.toString()))
            ).B0(ha.d_2.a)
                .E0(10f)
                .G0(z_2.CENTER)
            table.s1(
                mb.d_2(1, 1)
                    .s1(mb.k_2(it.taxAmt.toString()))
            ).B0(ha.d_2.a)
                .E0(10f)
                .G0(z_2.CENTER)
            table.s1(
                mb.d_2(1, 1)
                    .s1(mb.k_2(it.totalAmt.toString()))
            ).B0(ha.d_2.a)
                .E0(10f)
                .G0(z_2.CENTER)
        }
        // Table Container
        val tableCointainer = mb.d_2(1, 3)
            .apply {
                if (printDetail.salesOrderItems.size < 16) {
                    T0(350f)
                    j0(lb.c_2(1f))
                }
                i1(0f)
                X0(1f)
                n0(lb.c_2(1f))
            }
            .s1(table)
        mainTable.s1(tableCointainer)
    }

    private fun addTotalsSection(mainTable: mb.l_2, printDetail: PrintDetail, imageByte: ImageByte) {
        val tableHead = mb.l_2(d0_2.a(floatArrayOf(3f, 5f, 7f))
        ).Q1()
        val img1 = da.f_2.a(imageByte.qrCode)
        val image = mb.j_2(img1).h1(100f).f1(100f)
        val cell1 = mb.d_2(3, 1).j0(lb.a_2.d).s1(mb.k_2().t1(image))
        tableHead.s1(cell1)
        val data = printDetail.salesOrder
        val remarkHeader = StyledCell(3, 1)
            .j0(lb.a_2.d)
            .s1(mb.k_2().t1(m_2("Remarks: ")).t1(newline).t1(m_2("")))
            .G0(z_2.LEFT)
            .B0(ha.d_2.a)
        tableHead.s1(remarkHeader)
        val imgSrc1 = da.f_2.a(imageByte.taxable)
        val image1 = mb.j_2(imgSrc1).h1(110f).f1(17f)
        m_2("Taxable: ")
        val cellTaxble = m_2(data.taxableAmt.toString()).i0().T0(5f)
        val imgSrc2 = da.f_2.a(imageByte.vat)
        val vatIcon = mb.j_2(imgSrc2).h1(110f).f1(17f)
        m_2("VAT @ ")
        m_2("15 %: ")
        val cellVat = m_2(data.taxAmt.toString()).i0().T0(5f)
        val imgSrc3 = da.f_2.a(imageByte.netTotal)
        val netIcon = mb.j_2(imgSrc3).h1(110f).f1(17f)
        m_2("Net Total: ")
        val cellNet = m_2(data.netTotal.toString()).i0().T0(5f)
        // Create a cell for totals
        val totalsSection = StyledCell(3,1,
            false,
            tableHeaderColor)
            .j0(lb.a_2.d)
            .s1(
                mb.k_2()
                    .t1(image1)
                    .s1(" ")
                    .t1(cellTaxble)
                    .t1(newline)
                    .t1(vatIcon)
                    .s1(" ")
                    .t1(cellVat)
                    .t1(newline)
                    .t1(netIcon)
                    .s1(" ")
                    .t1(cellNet)
            ).G0(z_2.RIGHT)
            .p1(e0_2.MIDDLE)
        tableHead.s1(totalsSection)
        val tableBottomContainer = mb.d_2(1, 3)
            .j0(lb.a_2.d)
            .s1(tableHead).f1(5f)
            .B0(ha.d_2.a)
        mainTable.t1(tableBottomContainer)
        // Customer and Authorized signatory section
        val customerTable = mb.l_2(d0_2.a(floatArrayOf(4f, 6f, 5f))
        ).Q1()
        val cellCustomer = StyledCell(3, 1).j0(lb.a_2.d)
            .s1(
                mb.k_2()
                    .t1(newline)
                    .t1(newline)
                    .t1(m_2("Customer/Receivers Sign").E0(10f).i0())
            )
            .p1(e0_2.BOTTOM)
            .G0(z_2.CENTER)
            .B0(ha.d_2.a)
        customerTable.s1(cellCustomer)
        // DecimalFormat("#.00") always gives two decimals but no leading zero, so 1234.5 becomes
        // "1234.50" and 0.5 becomes ".50". The decimal separator follows the default locale.
        val totalAmount =
            ApiFactory.toAmountText(DecimalFormat("#.00").format(data.netTotal)
                .toString())
        val cellAmount = StyledCell(3, 1)
            .j0(lb.a_2.d)
            .s1(
                mb.k_2()
                    .t1(m_2(totalAmount).i0().E0(12f))
            ).p1(e0_2.MIDDLE)
            .G0(z_2.CENTER)
            .B0(ha.d_2.a)
        customerTable.s1(cellAmount)
        val cellAuthSign = StyledCell(3, 1)
            .j0(lb.a_2.d)
            .s1(
                mb.k_2()
                    .t1(m_2(printDetail.company.name.uppercase()).E0(12f).i0())
                    .t1(newline)
                    .t1(m_2("Authorized Signatory").E0(7f))
            ).G0(z_2.CENTER)
            .p1(e0_2.MIDDLE)
            .B0(ha.d_2.a)
        customerTable.s1(cellAuthSign)
        val tableCustomerContainer = mb.d_2(1, 3)
            .j0(lb.a_2.d)
            .s1(customerTable)
            .Y0(3f)
        mainTable.t1(tableCustomerContainer)
        val tableBottomEnd = mb.l_2(d0_2.a(floatArrayOf(5f, 5f))
        ).Q1()
        tableBottomEnd.o0(lb.c_2(1f))
    }
    /**
     * Despite its name, the cell holds the given image, centered. Every item-table heading goes
     * through it.
     */
    private fun emptyCell(image: mb.j_2): mb.d_2 {
        val cell = mb.d_2()
        cell.s1(mb.k_2().t1(image))
        cell.G0(z_2.CENTER)
        return cell
    }
    override fun printReceipt(dest: String, printReceipt: PrintReceipt, imageByte: ImageByte) {
    }

    /**
     * Draws the text as one bitmap, as wide as the measured text and as tall as the font's ascent
     * plus descent. The default typeface is bold; callers pass Typeface.DEFAULT for regular
     * weight. The text must be non-empty, or bitmap creation fails.
     */
    fun renderText(
        text: String, textSize: Float, color1: Int = android.graphics.Color.BLACK,
        typeface: Typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD), shadow: Boolean = false
    ): Bitmap {
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        textPaint.style = Paint.Style.FILL_AND_STROKE
        textPaint.textSize = textSize
        textPaint.color = color1
        textPaint.textAlign = Paint.Align.LEFT
        textPaint.typeface = typeface
        textPaint.isFilterBitmap = true
        if (shadow) textPaint.setShadowLayer(0.01f, 0.01f, 0f, color1)
        val baseline: Float = -textPaint.ascent() // ascent() is negative
        val width = (textPaint.measureText(text) + 0.5f) // round
        val height = (baseline + textPaint.descent() + 0.5f)
        // Worked sizes: a measured width of 73.6 plus 0.5 is 74.1, and toInt gives 74 px. An
        // ascent of -14.8 and a descent of 3.9 give a height of 14.8 + 3.9 + 0.5 = 19.2, so 19 px.
        val image = Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(image)
        // Clears every pixel to transparent, so only the glyphs show once the bitmap is embedded
        // as an image.
        canvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        // The layout width is the bitmap width, which was measured from the same text and paint.
        // The RTL direction lays Arabic out right to left.
        val staticLayout: StaticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder.obtain(text, 0, text.length, textPaint, image.width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .setLineSpacing(0.0f, 1.0f)
                .setTextDirection(TextDirectionHeuristics.RTL)
                .setIncludePad(false)
                .build()
        } else {
            // This constructor takes no text direction, so the RTL setting above only applies from
            // API 23 (M). Its other settings match the builder: spacing multiplier 1.0, no added
            // spacing, and no font padding.
            @Suppress("DEPRECATION")
            StaticLayout(text, textPaint, image.width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false)
        }
        // x and y use the unrounded float sizes, so each offset lies between -0.5 and 0. For
        // example, a width of 74.1 in a 74 px bitmap gives x = -0.05.
        val x = (image.width - width) / 2
        val y = (image.height - height) / 2f
        canvas.save()
        canvas.translate(x, y)
        staticLayout.draw(canvas)
        canvas.restore()
        return image
    }

    @Throws(IOException::class)
    override fun copy(source: String, dest: String) {
        val pdf: s_2 = s_2(n0_2(source), s0_2(dest))
        val document = kb.a_2(pdf)
        val total: Int = pdf.j0()
        // i runs from 1 through total inclusive, so with a total of 5 the last text is "page 5 of
        // 5". With a total of 0 the loop does not run.
        for (i in 1..total) {
            val formatted = String.format("page %s of %s", i, total)
            document.T0(
                mb.k_2(formatted),
                559f,
                5 + pdf.q0(i).G().k(),
                i,
                z_2.RIGHT,
                e0_2.BOTTOM,
                0f
            )
        }
        document.close()
    }

    companion object{

    }
}
