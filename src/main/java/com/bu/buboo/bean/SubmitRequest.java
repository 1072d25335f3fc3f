package com.bu.buboo.bean;

/**
 * Body of a submit request.
 */
public class SubmitRequest {
}
