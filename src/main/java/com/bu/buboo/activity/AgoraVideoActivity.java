package com.bu.buboo.activity;

import com.bu.buboo.base.BaseActivity;

/**
 * The video call screen. The logout paths of the API helpers finish it; the call itself comes with
 * the video-call job.
 */
public class AgoraVideoActivity extends BaseActivity {
}
