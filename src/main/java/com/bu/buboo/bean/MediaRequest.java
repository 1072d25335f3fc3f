/*
 * A setter-only body with no getters: a caller sets the media type and action, then whichever of
 * mediaPath or deleteMediaId that action needs; fields it never sets stay null, or 0 for
 * actionType.
 */
package com.bu.buboo.bean;

/**
 * Body of an album change: actionType 1 adds mediaPath, 3 deletes deleteMediaId.
 */
public class MediaRequest {
    private String mediaType;
    private int actionType;
    private FileRequest mediaPath;
    private Long deleteMediaId;

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setMediaPath(FileRequest mediaPath) {
        this.mediaPath = mediaPath;
    }

    public void setDeleteMediaId(Long deleteMediaId) {
        this.deleteMediaId = deleteMediaId;
    }
}
