// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): the file
// calls of its volume file writer.
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class FileUtil {
    private FileUtil() {
    }

    public static boolean isWritable(String path) {
        return new File(path).canWrite();
    }

    public static String normalizePath(String path) {
        return new File(path).toPath().toAbsolutePath().normalize().toString();
    }

    public static File resolve(String directory, String name) {
        return new File(directory, name);
    }

    /** Opens the file for appending, making it when missing. */
    public static OutputStream openOutputStream(String path) throws IOException {
        return new FileOutputStream(path, true);
    }

    public static Scanner openScanner(String path, Charset charset) throws IOException {
        return new Scanner(new FileInputStream(path), charset.name());
    }

    /** Moves the files into one zip archive: each is stored under its name, then deleted. */
    public static void zip(List<String> files, String zipPath) {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath))) {
            for (String path : files) {
                File file = new File(path);
                zip.putNextEntry(new ZipEntry(file.getName()));
                Files.copy(file.toPath(), zip);
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String path : files) {
            new File(path).delete();
        }
    }
}
