/*
 * Builds a one-line PDF with the com.lowagie library and hands it to PdfPrintAdapter. The test
 * then plays the print spooler's part by calling onLayout and onWrite itself, comparing the
 * spooled file byte for byte with the original. Next it registers androidx FileProvider with
 * Robolectric's package manager under the app's authority and file_paths XML. Finally it reads the
 * same file back through a content URI, checking both the URI text and the bytes.
 */
package invoice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import androidx.core.content.FileProvider;

import com.dorvavia.android.transz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

@RunWith(RobolectricTestRunner.class)
public class PdfPrintAdapterTest {

    /**
     * Must be the same string as the authority the provider is registered under below, because
     * getUriForFile looks the provider up by it.
     */
    static final String AUTHORITY = "com.dorvavia.android.transz.fileprovider";

    /** A finished bill PDF goes to the print manager through the adapter, and out through the FileProvider. */
    @Test
    public void printsAndSharesTheFinishedPdf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File pdf = new File(app.getFilesDir(), "S-17.pdf");
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();
        document.add(new Paragraph("Bill S-17"));
        document.close();
        // The original bytes are the yardstick for both the spooled copy and the shared stream.
        byte[] bytes = Files.readAllBytes(pdf.toPath());

        // The file name handed in here comes back as the document name in the layout info.
        PdfPrintAdapter adapter = new PdfPrintAdapter(app, pdf.getName(), pdf.getPath());
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4.asPortrait())
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR).build();
        // The print call starts the job the usual way; the adapter's layout and write callbacks
        // are then driven directly below rather than waited for.
        app.getSystemService(PrintManager.class).print("Transz Document", adapter, attributes);

        // What the print spooler does with the adapter: lay out, then write into its file.
        PrintDocumentInfo[] info = new PrintDocumentInfo[1];
        // A null old-attributes argument stands for a first layout. The callback writes into a
        // one-element array because an anonymous class can only reach effectively final locals, so
        // a holder is needed to carry the result out.
        adapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo i, boolean changed) {
                info[0] = i;
            }
        }, new Bundle());
        assertEquals("S-17.pdf", info[0].getName());
        File spooled = new File(app.getCacheDir(), "spooled.pdf");
        PageRange[][] written = new PageRange[1][];
        // Opened write-only with create, so the adapter fills a new file in the cache dir.
        ParcelFileDescriptor out = ParcelFileDescriptor.open(spooled,
                ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE);
        adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, out, new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        written[0] = pages;
                    }
                });
        // Getting ALL_PAGES back means the adapter reports the whole document as written, not a
        // subset of pages.
        assertArrayEquals(new PageRange[]{PageRange.ALL_PAGES}, written[0]);
        assertArrayEquals(bytes, Files.readAllBytes(spooled.toPath()));

        ProviderInfo provider = new ProviderInfo();
        provider.authority = AUTHORITY;
        provider.name = FileProvider.class.getName();
        provider.packageName = app.getPackageName();
        provider.grantUriPermissions = true;
        provider.applicationInfo = app.getApplicationInfo();
        provider.metaData = new Bundle();
        // FileProvider reads its path mapping from this meta-data key. For the URI checked below,
        // R.xml.file_paths must map the app's files dir to the segment files.
        provider.metaData.putInt("android.support.FILE_PROVIDER_PATHS", R.xml.file_paths);
        shadowOf(app.getPackageManager()).addOrUpdateProvider(provider);
        // Creating the provider after registering its info gives the content resolver a live
        // FileProvider to route the authority to.
        Robolectric.buildContentProvider(FileProvider.class).create(provider);

        Uri uri = FileProvider.getUriForFile(app, AUTHORITY, pdf);
        assertEquals("content://" + AUTHORITY + "/files/S-17.pdf", uri.toString());
        // Not closed: closing a ParcelFileDescriptor needs java.io opened to reflection on this JDK.
        InputStream shared = app.getContentResolver().openInputStream(uri);
        assertArrayEquals(bytes, shared.readAllBytes());
    }
}
