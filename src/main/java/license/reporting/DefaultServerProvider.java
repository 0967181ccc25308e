/*
 * Chooses the reporting backend on each getServer call from the configured reporting type. It
 * returns the remote or the local server singleton and logs which one was created. A
 * NoClassDefFoundError raised while building the remote server is turned into a LicenseException
 * that tells the user to add the remote module.
 */
package license.reporting;

import exceptions.LicenseException;
import org.slf4j.LoggerFactory;

final class DefaultServerProvider implements ServerProvider {

    private static final DefaultServerProvider instance = new DefaultServerProvider();

    private DefaultServerProvider() {
    }

    static DefaultServerProvider getInstance() {
        return instance;
    }

    private static ReportingServer createRemoteServer() {
        try {
            return RemoteReportingServer.getInstance();
        } catch (NoClassDefFoundError e) {
            throw new LicenseException("The 'licensing-remote' module " +
                    "which is required for sending events to AWS server may be missing or outdated. " +
                    "Please ensure that you have added the appropriate version of this module and " +
                    "that all its transitive dependencies are also available. " +
                    "If you continue to get this exception, please contact our support at 'https://vendor.example/support'.", e);
        }
    }

    @Override
    public ReportingServer getServer() {
        switch (ReportingSettings.getReportingType()) {
            case remote:
                ReportingServer server = createRemoteServer();
                LoggerFactory.getLogger(DefaultServerProvider.class).info("AWS license server was created.");
                return server;

            case local:
                server = LocalReportingServer.getInstance();
                LoggerFactory.getLogger(DefaultServerProvider.class).info("Local file license server was created.");
                return server;
        }

        // Reached only for a reporting type constant that neither case handles.
        throw new IllegalStateException("Invalid reporting type.");
    }
}
