package com.bu.buboo.bean;

/**
 * Body of a comment.
 */
public class CommentRequest {
}
