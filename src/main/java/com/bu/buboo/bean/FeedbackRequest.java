/*
 * A request body; both constructors end in the same three field assignments.
 */
package com.bu.buboo.bean;

/**
 * Body of a block or report.
 */
public class FeedbackRequest {
    private Long userId;
    private String type;
    private String reason;

    public FeedbackRequest(Long userId, String type, String reason) {
        this.userId = userId;
        this.type = type;
        this.reason = reason;
    }

    /**
     * Delegates to the full constructor with a null reason.
     */
    public FeedbackRequest(Long userId, String type) {
        this(userId, type, null);
    }
}
