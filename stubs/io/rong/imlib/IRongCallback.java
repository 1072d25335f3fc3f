package io.rong.imlib;

import io.rong.imlib.model.Message;

/**
 * Stand-in for the IM library's callback types (the RongCloud IM SDK is not served by any
 * registry).
 */
public interface IRongCallback {
    /** The stages of sending a message: stored, sent, or failed. */
    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
