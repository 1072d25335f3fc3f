package com.bu.buboo.rongCloud.message;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * A text with links, and the parameters of its action (such as an invitation to recharge).
 */
@MessageTag(value = "app:HyperLinkMsg", flag = MessageTag.ISCOUNTED)
public class HyperLinkMsg extends MessageContent {
    private String content;
    private String param;

    public static HyperLinkMsg obtain(String content, JSONObject param) {
        HyperLinkMsg msg = new HyperLinkMsg();
        msg.content = content;
        msg.param = param == null ? null : param.toString();
        return msg;
    }

    public String getContent() {
        return content;
    }

    /** The parameters, or null when it has none or they are not a JSON object. */
    public JSONObject getParam() {
        try {
            return param == null ? null : new JSONObject(param);
        } catch (JSONException e) {
            return null;
        }
    }
}
