package cn.gundam.sdk.shell.exception;

/**
 * Stand-in for the UC game SDK's exception of the same name.
 */
public class AliLackActivityException extends Exception {
    public AliLackActivityException(String message) {
        super(message);
    }
}
