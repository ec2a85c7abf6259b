package cn.gundam.sdk.shell.exception;

/**
 * Stand-in for the UC game SDK's exception of the same name.
 */
public class AliNotInitException extends Exception {
    public AliNotInitException(String message) {
        super(message);
    }
}
