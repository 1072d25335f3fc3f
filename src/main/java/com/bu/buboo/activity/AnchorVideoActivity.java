package com.bu.buboo.activity;

import com.bu.buboo.base.BaseActivity;

/**
 * A broadcaster's video screen. Nothing in the app opens it; the logout paths of the API helpers
 * finish it when it is open.
 */
public class AnchorVideoActivity extends BaseActivity {
}
