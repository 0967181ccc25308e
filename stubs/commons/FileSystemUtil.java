// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): file-system
// calls on paths.
package commons;

import java.io.File;

public final class FileSystemUtil {
    private FileSystemUtil() {
    }

    public static void createDirectories(String path) {
        new File(path).mkdirs();
    }

    public static boolean isDirectory(String path) {
        return path != null && new File(path).isDirectory();
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The absolute paths of the files in the directory (and below it when recursive), or null when it
     * cannot be listed.
     */
    public static String[] listFiles(String path, boolean recursive) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return null;
        }
        java.util.List<String> names = new java.util.ArrayList<>();
        for (File file : files) {
            if (file.isFile()) {
                names.add(file.getAbsolutePath());
            } else if (recursive && file.isDirectory()) {
                String[] inner = listFiles(file.getAbsolutePath(), true);
                if (inner != null) {
                    names.addAll(java.util.Arrays.asList(inner));
                }
            }
        }
        return names.toArray(new String[0]);
    }
}
