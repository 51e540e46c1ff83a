// Stand-in for servDroid (org.servDroid), a small web server library, written from this project's
// callers: what the server serves and how.
package org.servDroid.server.service.params;

public class ServerParams {

    private final String wwwPath;
    private final String errorPath;
    private final int expirationSeconds;
    private final boolean fileIndexing;
    private final int port;
    private final int maxClients;

    /**
     * @param wwwPath           folder served as the site's root
     * @param errorPath         folder with the page (404.html) sent for a missing file
     * @param expirationSeconds how long browsers may cache a served file (Cache-Control max-age)
     * @param fileIndexing      list a folder's files when it has no index.html
     * @param port              the TCP port to listen on
     * @param maxClients        how many requests are answered at once; others wait
     */
    public ServerParams(String wwwPath, String errorPath, int expirationSeconds, boolean fileIndexing,
                        int port, int maxClients) {
        this.wwwPath = wwwPath;
        this.errorPath = errorPath;
        this.expirationSeconds = expirationSeconds;
        this.fileIndexing = fileIndexing;
        this.port = port;
        this.maxClients = maxClients;
    }

    public String getWwwPath() {
        return wwwPath;
    }

    public String getErrorPath() {
        return errorPath;
    }

    public int getExpirationSeconds() {
        return expirationSeconds;
    }

    public boolean isFileIndexing() {
        return fileIndexing;
    }

    public int getPort() {
        return port;
    }

    public int getMaxClients() {
        return maxClients;
    }
}
