/*
 * A RecyclerView adapter that shows each conversation as a platform two-line row, with the title
 * above the subtitle. It keeps its own copy of the list passed to setItems, and each bind reads
 * the title and subtitle from the conversation at that position. setStyle and setItems both redraw
 * every row. The style's colors apply only once a style has been set.
 */
package com.aldania.conversationsdk.chatuikit.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldania.conversationsdk.message.ChatConversation;
import com.aldania.conversationsdk.style.DialogsListStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of {@link DialogsList}: one two-line row (title, subtitle) per conversation.
 */
public class DialogsListAdapter<DIALOG extends ChatConversation<?>>
        extends RecyclerView.Adapter<DialogsListAdapter.DialogViewHolder> {

    private final List<DIALOG> items = new ArrayList<>();
    private DialogsListStyle style;

    public void setStyle(DialogsListStyle style) {
        // Colors are applied only when a row is bound, so every row is redrawn to pick them up.
        this.style = style;
        notifyDataSetChanged();
    }

    public void setItems(List<DIALOG> dialogs) {
        // The old items are dropped first, so a null list leaves the adapter empty.
        items.clear();
        if (dialogs != null) {
            items.addAll(dialogs);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DialogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        return new DialogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DialogViewHolder holder, int position) {
        DIALOG dialog = items.get(position);
        holder.title.setText(dialog.getTitle());
        holder.subtitle.setText(dialog.getSubtitle());
        // Without a style, the rows keep the platform layout's default text colors.
        if (style != null) {
            holder.title.setTextColor(style.dialogTitleTextColor);
            holder.subtitle.setTextColor(style.dialogMessageTextColor);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class DialogViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView subtitle;

        public DialogViewHolder(@NonNull View itemView) {
            super(itemView);
            // text1 and text2 are the two text views of simple_list_item_2.
            title = itemView.findViewById(android.R.id.text1);
            subtitle = itemView.findViewById(android.R.id.text2);
        }
    }
}
