package license.reporting;

/**
 * DefaultServerProvider chooses the implementation from ReportingSettings.getReportingType().
 */
public interface ServerProvider {

    /**
     * Provides an instance of Reporting Server.
     * This is either the local file server or the AWS server.
     * @return ReportingServer instance.
     */

    ReportingServer getServer();
}
