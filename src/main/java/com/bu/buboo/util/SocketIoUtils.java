package com.bu.buboo.util;

/**
 * Server push events of the app: the events that reach it.
 */
public class SocketIoUtils {

    /** A call event pushed by the server, also the answer of the call callback request. */
    public static class OnCallObject {
    }

    /** A message event pushed by the server. */
    public static class MessageEventObject {
    }
}
