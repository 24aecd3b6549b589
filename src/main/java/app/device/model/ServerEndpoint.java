package app.device.model;

/**
 * One like of a feed post (an NLQ_COMMENT row of type "2"): host = like id, path = liker name,
 * port = liker uid.
 */
public class ServerEndpoint {
    private String host;
    private String path;
    private String port;

    public void setHost(String host) { this.host = host; }
    public void setPath(String path) { this.path = path; }
    public void setPort(String port) { this.port = port; }
}
