/*
 * AppException built with a null context and the unknown-error resource; only subclasses can
 * create it.
 */
package exception;

public class EmptyException extends AppException {
    protected EmptyException() {
        super(null);
    }
}
