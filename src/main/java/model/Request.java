/*
 * Carries fourteen strings describing one request, from address, port and protocol through token,
 * secret and session values, each set and read through its own accessor with no validation.
 * getHost, getPath, getQuery, getScope and getSessionId return an empty string when
 * CommonUtils.isEmpty reports the field empty; the other getters return the stored value, null
 * included. Port and expiry are kept as strings, so any numeric use needs parsing by the caller.
 */
package model;

import util.CommonUtils;

public final class Request {
    private String ipAddress;
    private String port;
    private String protocol;
    private String host;
    private String path;
    private String query;
    private String token;
    private String secret;
    private String scope;
    private String expiry;
    private String mode;
    private String sessionId;
    private String userAgent;
    private String referer;

    public final String getReferer() {
        return this.referer;
    }

    public final void setReferer(String str) {
        this.referer = str;
    }

    public final String getUserAgent() {
        return this.userAgent;
    }

    public final void setUserAgent(String str) {
        this.userAgent = str;
    }

    public final String getMode() {
        return this.mode;
    }

    public final void setMode(String str) {
        this.mode = str;
    }

    public final String getIpAddress() {
        return this.ipAddress;
    }

    public final void setIpAddress(String str) {
        this.ipAddress = str;
    }

    /**
     * The port comes back as the text that was set, for example "8080"; converting it to a number,
     * and handling a non-numeric or null value, is left to the caller.
     */
    public final String getPort() {
        return this.port;
    }

    public final void setPort(String str) {
        this.port = str;
    }

    public final String getProtocol() {
        return this.protocol;
    }

    public final void setProtocol(String str) {
        this.protocol = str;
    }

    /**
     * A host that was never set reads as "" here, so string building can append it without a null
     * check.
     */
    public final String getHost() {
        return CommonUtils.isEmpty(this.host) ? "" : this.host;
    }

    public final void setHost(String str) {
        this.host = str;
    }

    public final String getPath() {
        return CommonUtils.isEmpty(this.path) ? "" : this.path;
    }

    public final void setPath(String str) {
        this.path = str;
    }

    public final String getQuery() {
        return CommonUtils.isEmpty(this.query) ? "" : this.query;
    }

    public final void setQuery(String str) {
        this.query = str;
    }

    public final String getToken() {
        return this.token;
    }

    public final void setToken(String str) {
        this.token = str;
    }

    public final String getSecret() {
        return this.secret;
    }

    public final void setSecret(String str) {
        this.secret = str;
    }

    public final String getScope() {
        return CommonUtils.isEmpty(this.scope) ? "" : this.scope;
    }

    public final void setScope(String str) {
        this.scope = str;
    }

    /**
     * Expiry is kept as opaque text; no format is assumed or checked here.
     */
    public final String getExpiry() {
        return this.expiry;
    }

    public final void setExpiry(String str) {
        this.expiry = str;
    }

    public final String getSessionId() {
        return CommonUtils.isEmpty(this.sessionId) ? "" : this.sessionId;
    }

    public final void setSessionId(String str) {
        this.sessionId = str;
    }
}
