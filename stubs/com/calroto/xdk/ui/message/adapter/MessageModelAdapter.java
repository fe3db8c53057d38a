// Stand-in for the chat UI kit's MessageModelAdapter (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.calroto.xdk.ui.R;
import com.calroto.xdk.ui.databinding.XdkUiMessageModelVhDefaultBinding;
import com.calroto.xdk.ui.databinding.XdkUiTextMessageViewBinding;
import com.calroto.xdk.ui.message.adapter.viewholder.DefaultMessageModelVHModel;
import com.calroto.xdk.ui.message.adapter.viewholder.StatusMessageModelVHModel;
import com.calroto.xdk.ui.message.adapter.viewholder.TypingIndicatorVHModel;
import com.calroto.xdk.ui.message.model.MessageModel;
import com.calroto.xdk.ui.message.text.TextMessageModel;

import java.util.Collections;
import java.util.List;

import dagger.internal.Factory;

/**
 * Shows each message with its sender and time, its text in the text message view; a message
 * shown becomes read.
 */
public class MessageModelAdapter extends RecyclerView.Adapter<MessageModelAdapter.MessageViewHolder> {
    private final Factory<DefaultMessageModelVHModel> defaultModelFactory;
    private List<MessageModel> items = Collections.emptyList();

    public MessageModelAdapter(Factory<DefaultMessageModelVHModel> defaultModelFactory,
            Factory<StatusMessageModelVHModel> statusModelFactory, Factory<TypingIndicatorVHModel> typingIndicatorModelFactory) {
        this.defaultModelFactory = defaultModelFactory;
    }

    public void setItems(List<MessageModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        XdkUiMessageModelVhDefaultBinding binding = XdkUiMessageModelVhDefaultBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        ViewStub stub = binding.messageViewStub.getViewStub();
        stub.setLayoutResource(R.layout.xdk_ui_text_message_view);
        stub.inflate();
        return new MessageViewHolder(binding, defaultModelFactory.get());
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        MessageModel item = items.get(position);
        holder.model.setItem(item);
        holder.binding.setViewHolderModel(holder.model);
        XdkUiTextMessageViewBinding textBinding = (XdkUiTextMessageViewBinding) holder.binding.messageViewStub.getBinding();
        textBinding.setMessageModel((item instanceof TextMessageModel) ? (TextMessageModel) item : null);
        holder.binding.executePendingBindings();
        // what the user is shown becomes read
        item.getMessage().markAsRead();
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        final XdkUiMessageModelVhDefaultBinding binding;
        final DefaultMessageModelVHModel model;

        MessageViewHolder(XdkUiMessageModelVhDefaultBinding binding, DefaultMessageModelVHModel model) {
            super(binding.getRoot());
            this.binding = binding;
            this.model = model;
        }
    }
}
