/*
 * Appends batches of records as hash-chained JSON lines to files named prefix + UUID + "_" + index
 * + "." + extension in the reporting directory. writeRecords holds the lock and asks prepareFile
 * whether to append or to begin a file. A new file starts with a sequence header line, then the
 * license header, then data. The first write resumes the highest-indexed file on disk. A file at
 * or over maxFileSize rolls over to the next index, and the sequence's older files are zipped once
 * enough of them exist.
 */
package license.reporting;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import commons.ByteUtil;
import commons.FileSystemUtil;
import commons.MessageFormatUtil;
import commons.TimeUtil;
import crypto.HashDigest;
import org.slf4j.LoggerFactory;
import util.FileUtil;
import util.JsonUtil;

/**
 * Base class for writing records into a sequence of local files.
 *
 * @param <T> Record type.
 */
public abstract class VolumeFileWriter<T> {

    /**
     * Matches the files of any sequence: group 1 captures the UUID sequence name and group 2 the
     * index, which resumeFromLastFile uses to find the highest-indexed file.
     */
    private final Pattern fileNamePattern = Pattern.compile(
            this.buildFileNamePattern("([\\da-fA-F]{8}-[\\da-fA-F]{4}-[\\da-fA-F]{4}-[\\da-fA-F]{4}-[\\da-fA-F]{12})"));
    private final Object lock = new Object();
    /**
     * Rollover threshold in bytes (10 MiB); prepareFile compares the current file's length against
     * it before each write.
     */
    private long maxFileSize = 10 * 1024 * 1024;
    /**
     * rotateFiles zips only once at least this many other files of the current sequence exist.
     */
    private int maxFileCount = 10;
    private String directory = null;
    /**
     * Hash of the last data line written or read back on resume; the next payload or sequence
     * header carries it, which forms the chain.
     */
    private String lastHash = null;
    private String sequenceName = null;
    private int sequenceIndex = 0;
    private String currentFile = null;
    /**
     * Built from the literal sequence name, unlike fileNamePattern, so rotation sees only the
     * current sequence's files; null when no sequence is set.
     */
    private String fileNameRegex = null;
    /**
     * Set after each successful write and cleared whenever the current path changes. If it is set
     * while the file is missing, the file vanished after being written, and the next write
     * restarts it with removedHeader.
     */
    private boolean currentFileRemoved = false;
    private final String header;
    private final String removedHeader;


    protected VolumeFileWriter() {
        initialize();

        // initialize runs first, so the reporting directory is validated before the headers are
        // built; a bad directory makes construction throw.
        header = JsonUtil.toJson(getLicenseInfo()) + "\n";
        removedHeader = header + JsonUtil.toJson("WARNING: Current file to write has been removed during runtime.") + "\n";
    }

    /**
     * Generates a hash for the given string.
     *
     * @param data The string for which the hash is to be generated.
     * @return The encoded hash of the given string.
     * Returns null if the input string is empty or null.
     */
    public static String hashOf(String data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        byte[] bytes = VolumeFileWriter.toUtf8Bytes(data);
        return ByteUtil.encode(new HashDigest().digest(bytes));
    }

    private static byte[] toUtf8Bytes(String data) {
        return data == null ? null : data.getBytes(StandardCharsets.UTF_8);
    }

    private String buildFileNamePattern(String identifierGroup) {
        return identifierGroup == null ? null : "^" + getFilePrefix() + identifierGroup + "_(\\d+)\\."
                + getFileExtension() + "$";
    }

    private void rotateFiles() {
        List<String> toZip = new ArrayList<>(maxFileCount);

        String[] files = FileSystemUtil.listFiles(directory, false);
        if (files != null) {
            String[] names = files;
            int count = files.length;
            for (int index = 0; index < count; ++index) {
                String abs = names[index];
                String fileName = new File(abs).getName();
                if (fileName.matches(fileNameRegex)
                        && !abs.equals(currentFile)) {
                    toZip.add(abs);
                }
            }
        }


        // Rotation runs while the full file is still current. Rolling from _9 sees _0 to _8, nine
        // files, and does nothing; rolling from _10 sees ten files and zips them.
        if (toZip.size() >= maxFileCount) {
            String zipName;
            // The timestamped name is regenerated until no file by that name exists, so an
            // existing archive is not overwritten.
            do {
                zipName = FileUtil.resolve(directory, getFilePrefix() + sequenceName + "_" +
                        TimeUtil.format(TimeUtil.now()) + ".zip").getAbsolutePath();
            } while (FileSystemUtil.exists(zipName));
            FileUtil.zip(toZip, zipName);
        }
    }

    private String buildSequenceHeader() {
        LicenseInfoProvider provider = LicenseInfoProviderHolder.getProvider();
        SequenceHeader sequenceHeader = new SequenceHeader(provider.getProductVersion(), provider.getProductName(),
                collectSettings(), "");

        // Mid-sequence, the header carries the hash of the previous data line; a brand-new
        // sequence instead hashes its own header JSON, with an empty hash, joined to the sequence
        // name.
        String h = lastHash;
        if (h == null) {
            String header = JsonUtil.toJson(sequenceHeader);
            if (header == null) {
                return null;
            }
            h = hashOf(header + sequenceName);
        }

        sequenceHeader.setHash(h);

        return JsonUtil.toJson(sequenceHeader);
    }

    private void advanceIndex() {
        sequenceIndex++;
        updateCurrentFile();
    }

    /**
     * Returns true when the next write must begin a new file with headers, and false when it
     * appends to the restored file. Any failure while scanning or reading falls back to a fresh
     * sequence.
     */
    private boolean resumeFromLastFile() {
        try {
            int maxIndex = -1;
            String toResume = null;
            String sequenceToResume = null;

            String[] files = FileSystemUtil.listFiles(directory, false);
            if (files == null || files.length == 0) {
                startNewSequence();

                return true;
            }
            String[] names = files;
            int count = files.length;

            for (int index = 0; index < count; ++index) {
                String abs = names[index];
                String fileName = new File(abs).getName();
                Matcher matcher = this.fileNamePattern.matcher(fileName);
                if (matcher.matches()) {
                    // The highest index wins across all sequences in the directory; on a tie the
                    // first listed file is kept.
                    int sequenceId = Integer.parseInt(matcher.group(2));
                    if (maxIndex < sequenceId) {
                        maxIndex = sequenceId;
                        toResume = abs;
                        sequenceToResume = matcher.group(1);
                    }
                }
            }
            if (toResume == null) {
                startNewSequence();
                return true;
            }
            String lastLine = readLastLine(toResume);
            if (lastLine == null) {
                startNewSequence();
                return true;
            }
            restoreSequence(sequenceToResume, maxIndex, hashOf(lastLine), toResume);
            // The first line is the sequence header written by writeRecords; its product version
            // decides whether to append or move on.
            String firstLine = readFirstLine(toResume);
            String hostId = null;
            try {
                hostId = JsonUtil.fromJson(firstLine, SequenceHeader.class).getProductVersion();
            } catch (Exception ignored) {
            }
            // The last file was written by the same version, so writing continues in it.
            if (LicenseInfoProviderHolder.getProvider().getProductVersion().equals(hostId)) {
                return false;
            }
            // A different or unreadable version moves on to the next index, so a version change
            // begins a new file while lastHash keeps the chain linked to the old one.
            advanceIndex();
            return true;
        } catch (Exception ex) {
            LoggerFactory.getLogger(getClass())
                    .error(MessageFormatUtil.format("Sequence initialization failed. Exception message: {0}.", ex.getMessage()));
            startNewSequence();
            return true;
        }
    }

    /**
     * Collect settings values for potential sequence header creation.
     *
     * @return the map of extended settings.
     */
    protected abstract Map<String, Object> collectSettings();

    /**
     * License Info.
     *
     * @return the license info.
     */
    protected abstract String getLicenseInfo();

    /**
     * Get file extension.
     *
     * @return the file extension.
     */
    protected abstract String getFileExtension();

    /**
     * Get file prefix.
     *
     * @return the file prefix.
     */
    protected abstract String getFilePrefix();

    private void setSequence(String name, int index, String lastHash) {
        sequenceName = name;
        sequenceIndex = index;
        this.lastHash = lastHash;
        updateCurrentFile();
        fileNameRegex = buildFileNamePattern(name);
    }

    private String prepareFile() {
        // With no sequence yet (first write or after a directory change), resume from disk and
        // emit headers only when a new file begins.
        if (sequenceName == null) {
            return resumeFromLastFile() ? header : null;
        } else if (FileSystemUtil.exists(currentFile)) {
            // Example: a current _3 file of 11 MB exceeds the 10 MB limit, so rotation runs, the
            // index moves to 4 or past any existing later files, and the new file gets headers.
            if (new File(currentFile).length() >= maxFileSize) {
                rotateFiles();
                while (FileSystemUtil.exists(currentFile)) {
                    advanceIndex();
                }
                return header;
            }
            return null;
        }
        if (!FileSystemUtil.isDirectory(directory)) {
            FileSystemUtil.createDirectories(directory);
        }
        if (currentFileRemoved) {
            LoggerFactory.getLogger(getClass()).warn("Current file to write has been removed during runtime.");
            return removedHeader;
        }

        return header;
    }

    private void updateCurrentFile() {
        currentFile = sequenceName != null ? FileUtil.resolve(directory, getFilePrefix() + sequenceName + "_" +
                sequenceIndex + "." + getFileExtension()).getAbsolutePath() : null;
        currentFileRemoved = false;
    }

    /**
     * Logs and returns false instead of throwing, so writeRecords leaves lastHash unchanged on
     * failure.
     */
    private boolean writeBytes(String fileName, byte[] bytes) {
        try (OutputStream os = FileUtil.openOutputStream(fileName)) {
            os.write(bytes);
            os.flush();
        } catch (Exception e) {
            LoggerFactory.getLogger(getClass())
                    .error(MessageFormatUtil.format("Writing to file failed. Exception message: {0}.", e.getMessage()));
            return false;
        }

        return true;
    }

    String readFirstLine(String fileName) {
        try (Scanner scanner = FileUtil.openScanner(fileName, StandardCharsets.UTF_8)) {
            if (scanner.hasNextLine()) {
                return scanner.nextLine();
            }
        } catch (Exception e) {
            LoggerFactory.getLogger(getClass())
                    .error(MessageFormatUtil.format("Reading from last file failed. Exception message: {0}.", e.getMessage()));
        }

        return null;
    }

    /**
     * Blank lines are skipped, e.g. lines "a", "b", "" give "b"; returns null when no non-empty
     * line exists or reading fails.
     */
    String readLastLine(String fileName) {
        try (Scanner scanner = FileUtil.openScanner(fileName, StandardCharsets.UTF_8)) {
            String rv = null;
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                if (!line.isEmpty()) {
                    rv = line;
                }
            }

            return rv;
        } catch (Exception e) {
            LoggerFactory.getLogger(getClass())
                    .error(MessageFormatUtil.format("Reading from last file failed. Exception message: {0}.", e.getMessage()));
        }

        return null;
    }

    /**
     * Clearing the name makes the next prepareFile call resume from disk.
     */
    void resetSequence() {
        setSequence(null, 0, null);
    }

    void restoreSequence(String name, int index, String lastHash, String fileName) {
        setSequence(name, index, lastHash);
    }

    /**
     * A random UUID names the sequence, which the UUID group of the file-name pattern matches; the
     * index starts at 0 with no prior hash.
     */
    void startNewSequence() {
        setSequence(UUID.randomUUID().toString(), 0, null);
    }

    protected void initialize() {
        synchronized (lock) {
            // getReportingDirectory validates the directory and creates it if needed, and throws
            // LicenseException when none is configured or it is unusable.
            String dir = FileUtil.normalizePath(ReportingSettings.getReportingDirectory());
            // Only a changed directory resets the sequence; calling this again with the same
            // directory keeps the current file and chain.
            if (!dir.equals(directory)) {
                directory = dir;
                resetSequence();
            }
            LoggerFactory.getLogger(getClass())
                    .info(MessageFormatUtil.format("License Key Volume reports starts saving into {0}.", directory));
        }
    }

    /**
     * Write records to the corresponding storage.
     *
     * @param records records to be written.
     * @return true if write operation completed.
     */
    public boolean writeRecords(List<T> records) {
        synchronized (lock) {
            // firstLine is null for an append; otherwise it is the license header, or its
            // removed-file variant, placed after the sequence header.
            String firstLine = prepareFile();
            String header = null;
            String hash;
            if (firstLine != null) {
                String sequenceHeader = buildSequenceHeader();
                header = sequenceHeader + "\n" + firstLine;
                // The first payload of a new file carries the hash of its sequence header line;
                // later payloads carry the hash of the previous data line.
                hash = hashOf(sequenceHeader);
            } else {
                hash = lastHash;
            }

            String data = JsonUtil.toJson(new HashedPayload<>(records, hash));
            if (data == null) {
                return false;
            }
            String newHash = hashOf(data);

            byte[] bytes = VolumeFileWriter.toUtf8Bytes(header == null ? data + "\n" : header + data + "\n");

            boolean result = writeBytes(currentFile, bytes);
            // State advances only on a successful write: lastHash moves to this line's hash, and
            // currentFileRemoved is set so that a later disappearance of the file can be detected.
            if (result) {
                currentFileRemoved = true;
                lastHash = newHash;
            }
            return result;
        }
    }
}
