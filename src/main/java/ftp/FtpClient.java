package ftp;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * The FTP calls ftp_service makes (connect, upload, listFiles), done with Apache Commons Net's
 * FTPClient: passive mode, binary transfers. ftp_service lists and uploads from two threads at once;
 * one call runs at a time on the one control connection.
 */
public class FtpClient {
    /** Setting: the system property transz.ftp.port connects to another port than the one asked for. */
    static final String PORT_PROPERTY = "transz.ftp.port";

    private static final String TAG = "FtpClient";

    private final FTPClient client = new FTPClient();

    /** Connects and logs in; true when the server accepted both. */
    public synchronized boolean connect(String host, String username, String password, int port) {
        try {
            client.connect(host, Integer.getInteger(PORT_PROPERTY, port));
            if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
                client.disconnect();
                return false;
            }
            if (!client.login(username, password)) {
                client.disconnect();
                return false;
            }
            client.setFileType(FTP.BINARY_FILE_TYPE);
            client.enterLocalPassiveMode();
            return true;
        } catch (IOException e) {
            Log.d(TAG, "connect: " + e);
            if (client.isConnected()) {
                try {
                    client.disconnect();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
    }

    /** Stores the local file under remoteName in remoteDir; true when the server kept it. */
    public synchronized boolean upload(String localPath, String remoteName, String remoteDir, Context context) {
        try (InputStream in = new FileInputStream(localPath)) {
            String previousDir = null;
            if (remoteDir != null && !remoteDir.isEmpty()) {
                previousDir = client.printWorkingDirectory();
                if (!client.changeWorkingDirectory(remoteDir)) {
                    return false;
                }
            }
            try {
                return client.storeFile(remoteName, in);
            } finally {
                if (previousDir != null) {
                    client.changeWorkingDirectory(previousDir);
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "upload: " + e);
            return false;
        }
    }

    /** The names in dir, or an empty array when they can't be listed. */
    public synchronized String[] listFiles(String dir) {
        try {
            String[] names = client.listNames(dir);
            return names == null ? new String[0] : names;
        } catch (IOException e) {
            Log.d(TAG, "listFiles: " + e);
            return new String[0];
        }
    }
}
