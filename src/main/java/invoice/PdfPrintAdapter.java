/*
 * Serves an already-built PDF to the print framework without rendering anything. onLayout only
 * names the document and reports it as changed. onWrite then streams the file at path into the
 * destination the framework supplies, checking for cancellation between chunks.
 */
package invoice;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands a finished PDF file to Android's print manager: the document is named fileName and its
 * bytes are copied from path as they are. The screens also call it PrintAdapter and
 * ReceiptPrintAdapter.
 */
public class PdfPrintAdapter extends PrintDocumentAdapter {

    private final Context context;
    private final String fileName;
    private final String path;

    public PdfPrintAdapter(Context context, String fileName, String path) {
        this.context = context;
        this.fileName = fileName;
        this.path = path;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        // A cancelled layout must be answered with onLayoutCancelled and no info, so the check
        // comes before any work.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        // No page count is set, so the framework treats the count as unknown and gets pages from
        // the written PDF itself.
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(fileName)
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .build();
        // Passing true reports the layout as changed on every call, so the framework asks for a
        // fresh onWrite after each change of print attributes.
        callback.onLayoutFinished(info, true);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal, WriteResultCallback callback) {
        // try-with-resources closes both streams on every exit, including cancellation and
        // failure.
        try (InputStream in = new FileInputStream(path);
             OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of file, which ends the loop. Cancellation is checked before
            // each chunk of up to 8192 bytes, so a cancel can leave part of the file written.
            while ((read = in.read(buffer)) > 0) {
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    return;
                }
                out.write(buffer, 0, read);
            }
            // The pages argument is not consulted: the whole file is always written and reported
            // as ALL_PAGES.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (IOException e) {
            // The IOException message is passed on as it is and may be null.
            callback.onWriteFailed(e.getMessage());
        }
    }
}
