package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the IM library's message type tag (the RongCloud IM SDK is not served by any
 * registry): the type name a message content travels under, and whether messages of that type are
 * kept in the conversation and counted as unread.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** Neither kept nor counted (commands). */
    int NONE = 0;
    /** Kept in the conversation, not counted as unread. */
    int ISPERSISTED = 1;
    /** Kept and counted as unread. */
    int ISCOUNTED = 3;

    String value();

    int flag() default ISCOUNTED;
}
