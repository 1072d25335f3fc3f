package com.bu.buboo.activity;

import com.bu.buboo.base.BaseActivity;

/**
 * The screen that the logout paths of the API helpers finish. Its content comes with its job.
 */
public class AnchorVideoActivity extends BaseActivity {
}
