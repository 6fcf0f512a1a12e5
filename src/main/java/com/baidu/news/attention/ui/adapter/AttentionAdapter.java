package com.baidu.news.attention.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.attention.model.AttentionBean;

import java.util.List;

/**
 * Rows of the followed items: name and introduction, and a menu button. The row and its button
 * carry the row's bean under second_common_view_tag_id (the button also its position under
 * first_common_view_tag_id) and report clicks to the click listener.
 */
public class AttentionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told when a follow button of an attention list is clicked. */
    public interface AttentionAdapterListener {
        void onAttentionBtnClick();
    }

    private final Context context;
    private final List<AttentionBean> attentions;
    private ThemeMode viewMode;
    private View.OnClickListener clickListener;

    public AttentionAdapter(Context context, List<AttentionBean> attentions, ThemeMode viewMode) {
        this.context = context;
        this.attentions = attentions;
        this.viewMode = viewMode;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setViewMode(ThemeMode viewMode) {
        this.viewMode = viewMode;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return attentions == null ? 0 : attentions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(R.layout.my_attention_item, parent, false);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AttentionBean bean = attentions.get(position);
        View row = holder.itemView;
        TextView name = (TextView) row.findViewById(R.id.my_attention_name);
        TextView desc = (TextView) row.findViewById(R.id.my_attention_desc);
        View operation = row.findViewById(R.id.my_attention_operation);
        name.setText(bean.mForumName);
        desc.setText(bean.mForumAbstract);
        int text = context.getResources().getColor(viewMode == ThemeMode.LIGHT
                ? R.color.color_ff313138 : R.color.color_ff727272);
        name.setTextColor(text);
        row.setTag(R.id.second_common_view_tag_id, bean);
        operation.setTag(R.id.first_common_view_tag_id, Integer.valueOf(position));
        operation.setTag(R.id.second_common_view_tag_id, bean);
        // The hot list has no follow menu: its row only opens it.
        operation.setVisibility(bean.isHotType() ? View.GONE : View.VISIBLE);
        row.setOnClickListener(clickListener);
        operation.setOnClickListener(clickListener);
    }
}
