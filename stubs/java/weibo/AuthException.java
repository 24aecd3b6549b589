// Stand-in for the Sina Weibo sign-in SDK, written from the app's calls only.
package weibo;

/** A local failure during Weibo authorisation; the app reads getMessage(). */
public class AuthException extends Exception {
    public AuthException(String message) {
        super(message);
    }
}
