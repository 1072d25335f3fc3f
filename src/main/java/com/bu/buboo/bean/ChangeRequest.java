package com.bu.buboo.bean;

/**
 * Body of a change request.
 */
public class ChangeRequest {
}
