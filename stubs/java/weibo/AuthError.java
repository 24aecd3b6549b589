// Stand-in for the Sina Weibo sign-in SDK, written from the app's calls only.
package weibo;

/** An error reported by the Weibo server; the app reads getMessage(). */
public class AuthError extends Exception {
    public AuthError(String message) {
        super(message);
    }
}
