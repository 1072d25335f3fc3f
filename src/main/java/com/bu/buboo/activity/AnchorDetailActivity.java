package com.bu.buboo.activity;

import com.bu.buboo.base.BaseActivity;

/**
 * A broadcaster's detail screen. The logout paths of the API helpers finish it; its content comes
 * with the broadcaster-detail job.
 */
public class AnchorDetailActivity extends BaseActivity {
}
