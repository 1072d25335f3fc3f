package com.bu.buboo.activity;

import com.bu.buboo.base.BaseActivity;

/**
 * The chat screen. The logout paths of the API helpers finish it; its content comes with the chat
 * job.
 */
public class ConversationActivity extends BaseActivity {
}
