// Stand-in for the chat UI kit's ComposeBar (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.composebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.calroto.sdk.messaging.Conversation;
import com.calroto.xdk.ui.databinding.XdkUiComposeBarBinding;
import com.calroto.xdk.ui.message.text.TextSender;

/**
 * A text field and a send button: the text goes through the text sender into the conversation,
 * and the field is cleared once it is sent.
 */
public class ComposeBar extends FrameLayout {
    private final XdkUiComposeBarBinding binding;
    private TextSender textSender;
    private Conversation conversation;

    public ComposeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = XdkUiComposeBarBinding.inflate(LayoutInflater.from(context), this, true);
        binding.xdkUiComposeBarSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textSender != null && textSender.requestSend(binding.xdkUiComposeBarEditText.getText().toString())) {
                    binding.xdkUiComposeBarEditText.setText("");
                }
            }
        });
    }

    public void setTextSender(TextSender textSender) {
        this.textSender = textSender;
        textSender.setConversation(conversation);
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
        if (textSender != null) {
            textSender.setConversation(conversation);
        }
    }
}
