/*
 * The default methods forward to one another in two rings, so overriding one success method and
 * one failure method is enough. onSuccess and onPaySuccess call each other. onFailed, onResult,
 * onPayFailed, onPayResult, onError and onPayError each pass to the next, and the last returns to
 * onFailed. If nothing in a ring is overridden, a call goes round until the stack overflows.
 */
package unnamed;

import java.util.Map;

/**
 * Result of a payment: success with the channel's trade data, or a code and message (the codes
 * are listed on PaymentManager; 5 is a pending payment). Channels and screens use several names
 * for the two; each implementer overrides one success and one result method and gets the rest
 * through these defaults.
 */
public interface PayCallback {

    default void onSuccess(String channel, Map data) {
        onPaySuccess(channel, data);
    }

    default void onPaySuccess(String channel, Map data) {
        onSuccess(channel, data);
    }

    default void onFailed(String channel, int code, String message) {
        onResult(channel, code, message);
    }

    default void onResult(String channel, int code, String message) {
        onPayFailed(channel, code, message);
    }

    default void onPayFailed(String channel, int code, String message) {
        onPayResult(channel, code, message);
    }

    default void onPayResult(String channel, int code, String message) {
        onError(channel, code, message);
    }

    default void onError(String channel, int code, String message) {
        onPayError(channel, code, message);
    }

    default void onPayError(String channel, int code, String message) {
        onFailed(channel, code, message);
    }
}
