// Stand-in for the chat UI kit's ConversationItemsAdapter (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.conversation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calroto.sdk.LayerClient;
import com.calroto.xdk.ui.conversation.adapter.viewholder.ConversationItemVHModel;
import com.calroto.xdk.ui.databinding.XdkUiFourPartItemBinding;
import com.calroto.xdk.ui.fourpartitem.FourPartItemStyle;
import com.calroto.xdk.ui.recyclerview.OnItemClickListener;
import com.calroto.xdk.ui.recyclerview.OnItemLongClickListener;

import java.util.Collections;
import java.util.List;

import dagger.internal.Factory;

/**
 * Shows each conversation as a four-part item; a tap or long press hands its item to the
 * listener.
 */
public class ConversationItemsAdapter extends RecyclerView.Adapter<ConversationItemsAdapter.ItemViewHolder> {
    private final Factory<ConversationItemVHModel> itemModelFactory;
    private List<ConversationItemModel> items = Collections.emptyList();
    private FourPartItemStyle style;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public ConversationItemsAdapter(LayerClient layerClient, Factory<ConversationItemVHModel> itemModelFactory) {
        this.itemModelFactory = itemModelFactory;
    }

    public void setItems(List<ConversationItemModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (style == null) {
            style = new FourPartItemStyle(parent.getContext());
        }
        XdkUiFourPartItemBinding binding = XdkUiFourPartItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ItemViewHolder(binding, itemModelFactory.get());
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.model.setItem(items.get(position));
        holder.binding.setViewHolderModel(holder.model);
        holder.binding.setStyle(style);
        holder.binding.executePendingBindings();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        final XdkUiFourPartItemBinding binding;
        final ConversationItemVHModel model;

        ItemViewHolder(XdkUiFourPartItemBinding binding, ConversationItemVHModel model) {
            super(binding.getRoot());
            this.binding = binding;
            this.model = model;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(ItemViewHolder.this.model.getItem());
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return itemLongClickListener != null && itemLongClickListener.onItemLongClick(ItemViewHolder.this.model.getItem());
                }
            });
        }
    }
}
