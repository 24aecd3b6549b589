// Stand-in for the Sina Weibo sign-in SDK, written from the app's calls only.
package weibo;

/** An access token valid until now + expiresIn seconds (taken at construction). */
public class Token {
    private final String accessToken;
    private final long expiresTime;

    public Token(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds = 0;
        try {
            seconds = expiresIn == null ? 0 : Long.parseLong(expiresIn.trim());
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        this.expiresTime = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : 0;
    }

    public boolean isSessionValid() {
        return accessToken != null && accessToken.length() > 0
                && System.currentTimeMillis() < expiresTime;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
