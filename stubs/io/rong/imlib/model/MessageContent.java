package io.rong.imlib.model;

/**
 * Stand-in for the IM library's message body type (the RongCloud IM SDK is not served by any
 * registry): the base of every kind of message content.
 */
public abstract class MessageContent {
}
