/*
 * Turns drawable resources into PNG byte arrays for an invoice layout and, when invoice details
 * are given, adds a QR code image of a tag-length-value summary of those details. In
 * createInvoice, each drawable goes through loadDrawable, then toBitmap (which scales non-bitmap
 * drawables with scaleBitmap), then toPngBytes. encodePrintDetail produces the Base64 text that
 * the barcode encoder draws. The methods are companion statics that keep no state, so call order
 * does not matter.
 */
package app.util

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Base64
import android.util.Log

import androidx.core.content.res.ResourcesCompat

import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.dorvavia.android.transz.R

import java.io.ByteArrayOutputStream
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter

import app.invoice.ImageByte
import app.invoice.PrintDetail

class InvoiceAssets {

    companion object {

        // Builds the tag-length-value payload of the invoice QR code, Base64 encoded
        @JvmStatic
        fun encodePrintDetail(printDetail: PrintDetail): String {
            val stream = ByteArrayOutputStream()
            // Each field is a tag byte, then its length in one byte (write keeps only the low
            // eight bits), then its UTF-8 bytes; the tags run 1 to 5 in this fixed order.
            stream.write(1)
            val companyName = printDetail.company.name.toByteArray(Charsets.UTF_8)
            stream.write(companyName.size)
            stream.write(companyName)

            stream.write(2)
            // A null GST number still emits tag 2, with length 0 and no value bytes.
            val vatNo = printDetail.company.gstNo?.toByteArray(Charsets.UTF_8)
                ?: byteArrayOf()
            stream.write(vatNo.size)
            stream.write(vatNo)

            stream.write(3)
            // Joins the ISO date with the 12-hour time converted to 24-hour form, so 02:15:30 PM
            // becomes T14:15:30Z. Either parse throws if its text does not match the pattern, and
            // the AM/PM marker is read in the default locale.
            val invoiceDate = LocalDate.parse(
                printDetail.salesOrder.date,
                DateTimeFormatter.ofPattern("yyyy-MM-dd")
            ).toString() + "T" + LocalTime.parse(
                printDetail.salesOrder.time,
                DateTimeFormatter.ofPattern("hh:mm:ss a")
            ).format(DateTimeFormatter.ofPattern("HH:mm:ss")) + "Z"
            val invoiceDateBytes = invoiceDate.toByteArray(Charsets.UTF_8)
            stream.write(invoiceDateBytes.size)
            stream.write(invoiceDateBytes)

            stream.write(4)
            val totalAmount = printDetail.salesOrder.netTotal.toString().toByteArray(Charsets.UTF_8)
            stream.write(totalAmount.size)
            stream.write(totalAmount)

            stream.write(5)
            val taxAmount = printDetail.salesOrder.taxAmt.toString().toByteArray(Charsets.UTF_8)
            stream.write(taxAmount.size)
            stream.write(taxAmount)

            // NO_WRAP keeps the Base64 text free of line breaks.
            return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
        }

        @JvmStatic
        fun createDefaultInvoice(resources: Resources): ImageByte {
            // With no details, the QR code slot becomes an empty byte array.
            return createInvoice(resources, null)
        }

        @JvmStatic
        fun createInvoice(resources: Resources, printDetail: PrintDetail? = null): ImageByte {
            val taxInvoice = toPngBytes(toBitmap(loadDrawable(resources, R.drawable.tax_invoice)))
            val customerDetail = toPngBytes(toBitmap(loadDrawable(resources, R.drawable.customer_detail)))
            val invoiceNo = toPngBytes(toBitmap(loadDrawable(resources, R.drawable.invoice_no)))
            val invoiceDate = toPngBytes(toBitmap(loadDrawable(resources, R.drawable.invoice_date)))
            val paymentTerms = toPngBytes(toBitmap(loadDrawable(resources, R.drawable.pay_terms)))
            val taxable = toPngBytes(toBitmap(loadDrawable(resources, R.drawable.taxable)))
            val vat = toPngBytes(toBitmap(loadDrawable(resources, R.drawable.vat)))
            val netTotal = toPngBytes(toBitmap(loadDrawable(resources, R.drawable.net_total)))
            val slNo = toPngBytes(toBitmap(loadDrawable(resources, R.drawable.sl_no)))
            val description = toPngBytes(toBitmap(loadDrawable(resources, R.drawable.description)))
            val qty = toPngBytes(toBitmap(loadDrawable(resources, R.drawable.qty)))
            val unit = toPngBytes(toBitmap(loadDrawable(resources, R.drawable.unit)))
            val price = toPngBytes(toBitmap(loadDrawable(resources, R.drawable.price)))
            val total = toPngBytes(toBitmap(loadDrawable(resources, R.drawable.total_price)))
            val taxableCol = toPngBytes(toBitmap(loadDrawable(resources, R.drawable.taxable_col)))
            val tax = toPngBytes(toBitmap(loadDrawable(resources, R.drawable.tax)))

            // The encoded text is never empty once details are given, because the five tags are
            // always written, so an empty value only means no details. The QR bitmap is 400 by 400
            // pixels and is not rescaled.
            val qrValue = printDetail?.let { encodePrintDetail(it) } ?: ""
            val qrCode = if (qrValue.isNotEmpty()) {
                val qrBitmap = BarcodeEncoder().encodeBitmap(qrValue, BarcodeFormat.QR_CODE, 400, 400)
                toPngBytes(qrBitmap)
            } else {
                byteArrayOf()
            }

            // Arguments are positional, so their order must match the ImageByte constructor; the
            // QR bytes sit fifteenth, followed by an array that is always empty.
            return ImageByte(
                taxInvoice,
                customerDetail,
                invoiceNo,
                invoiceDate,
                paymentTerms,
                taxable,
                vat,
                netTotal,
                slNo,
                description,
                qty,
                unit,
                price,
                total,
                qrCode,
                byteArrayOf(),
                taxableCol,
                tax
            )
        }

        fun loadDrawable(resources: Resources, id: Int): Drawable {
            // Throws NullPointerException if the resource lookup returns null.
            return ResourcesCompat.getDrawable(resources, id, null)!!
        }

        fun toBitmap(drawable: Drawable): Bitmap {
            // A BitmapDrawable's own bitmap is returned as is, which skips the 250-pixel scaling
            // below.
            if (drawable is BitmapDrawable) {
                return drawable.bitmap
            }

            // With empty bounds the intrinsic size is used; drawables without one report -1, which
            // the clamp below turns into 1.
            val width = if (drawable.bounds.isEmpty) {
                drawable.intrinsicWidth
            } else {
                drawable.bounds.width()
            }
            val height = if (drawable.bounds.isEmpty) {
                drawable.intrinsicHeight
            } else {
                drawable.bounds.height()
            }

            val bitmap = Bitmap.createBitmap(
                if (width > 0) width else 1,
                if (height > 0) height else 1,
                Bitmap.Config.ARGB_8888
            )
            Log.v("Bitmap width - Height :", "$width : $height")
            val canvas = Canvas(bitmap)
            // Sets the drawable's bounds to the canvas size before drawing, and those bounds stay
            // on the drawable afterwards.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return scaleBitmap(bitmap, 250)
        }

        // Scales the image so its longer side equals size, keeping the aspect ratio
        fun scaleBitmap(image: Bitmap, size: Int): Bitmap {
            // For 500 by 250, the ratio 2.0 gives 250 by 125; for 200 by 400, the ratio 0.5 gives
            // 125 by 250; a square keeps 250 by 250 through the else branch. Sides are truncated,
            // so an extremely wide or tall image can yield a zero side, which createScaledBitmap
            // rejects.
            val originalSize = image.width.toFloat() / image.height.toFloat()
            var maxWidth = size
            var maxHeight = size
            if (originalSize > 1) {
                maxHeight = (size / originalSize).toInt()
            } else {
                maxWidth = (size * originalSize).toInt()
            }
            return Bitmap.createScaledBitmap(image, maxWidth, maxHeight, true)
        }

        fun toPngBytes(bitmap: Bitmap): ByteArray {
            val stream = ByteArrayOutputStream()
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            return stream.toByteArray()
        }
    }
}
