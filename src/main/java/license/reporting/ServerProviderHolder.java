/*
 * Holds the server provider, fixed to the default singleton at class load.
 */
package license.reporting;

final class ServerProviderHolder {

    private static ServerProvider provider;

    static {
        provider = DefaultServerProvider.getInstance();
    }

    static ServerProvider getProvider() {
        return provider;
    }
}
