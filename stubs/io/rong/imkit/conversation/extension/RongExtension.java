package io.rong.imkit.conversation.extension;

import android.view.View;
import android.widget.EditText;

import com.bu.buboo.R;

import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imkit.conversation.extension.component.emoticon.EmoticonBoard;
import io.rong.message.TextMessage;

/**
 * Stand-in for the IM kit's input bar (the RongCloud IM kit is not served by any registry): the
 * text field, the send button, and the emoji button that opens and closes the emoticon board.
 */
public class RongExtension {
    private final EmoticonBoard emoticonBoard;

    public RongExtension(ConversationFragment fragment, View root) {
        EditText input = root.findViewById(R.id.rc_edit_text);
        emoticonBoard = new EmoticonBoard(root.findViewById(R.id.rc_emoticon_board));
        root.findViewById(R.id.rc_send_toggle).setOnClickListener(v -> {
            String text = input.getText().toString();
            if (!text.trim().isEmpty()) {
                fragment.sendMessage(TextMessage.obtain(text));
                input.setText("");
            }
        });
        root.findViewById(R.id.rc_emoticon_toggle).setOnClickListener(v -> emoticonBoard.toggle());
    }

    public EmoticonBoard getEmoticonBoard() {
        return emoticonBoard;
    }
}
