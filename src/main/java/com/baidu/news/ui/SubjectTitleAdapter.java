/*
 * Shows a list of title strings, one HotSubjectGridTitle cell each. Each cell is styled for the
 * current view mode when it is bound. A tap on a cell reports the cell's current position and
 * title to the listener, if one is set.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.template.HotSubjectGridTitle;

import java.util.ArrayList;

/**
 * The column names of a hot subject's header, one cell each; a tap on a cell hands its position
 * and name to the listener.
 */
public class SubjectTitleAdapter extends RecyclerView.Adapter<SubjectTitleAdapter.TitleHolder> {

    public interface ItemClickListener {
        void onTitleItemClick(View view, int position, String item);
    }

    private final Context context;
    private final ArrayList<String> titles;
    /**
     * This may stay null: taps are then ignored.
     */
    private ItemClickListener itemClickListener;

    public SubjectTitleAdapter(Context context, ArrayList<String> titles) {
        this.context = context;
        this.titles = titles;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Rebinds every cell. This picks up changes to the shared titles list, and a new view mode,
     * because the mode is read on each bind.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public TitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HotSubjectGridTitle title = new HotSubjectGridTitle(context);
        // Cells take the full width of the list and the height of their content.
        title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TitleHolder(title);
    }

    @Override
    public void onBindViewHolder(final TitleHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates HotSubjectGridTitle views.
        HotSubjectGridTitle title = (HotSubjectGridTitle) holder.itemView;
        title.setupView(titles.get(position));
        title.setupViewMode(ReaderSettingsProvider.getInstance().getViewMode());
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the cell is bound, so it
                // follows later inserts and removals. A holder that is being removed gives a
                // negative position, which the range check rejects.
                int pos = holder.getAdapterPosition();
                if (itemClickListener != null && pos >= 0 && pos < titles.size()) {
                    itemClickListener.onTitleItemClick(v, pos, titles.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return titles == null ? 0 : titles.size();
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        TitleHolder(View itemView) {
            super(itemView);
        }
    }
}
