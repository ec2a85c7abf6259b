package cn.gundam.sdk.shell.even;

/**
 * Stand-in for the UC game SDK's event receiver base class. Subclasses declare private methods
 * annotated with {@link Subscribe}; the SDK calls them by event number.
 */
public class SDKEventReceiver {
}
