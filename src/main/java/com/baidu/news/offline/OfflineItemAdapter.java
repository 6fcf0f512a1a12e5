/*
 * Binds OfflineItem objects to rows of the offline-management list. getView inflates a row once
 * and caches its child views in a ViewHolder stored as the view's tag. On every call it resets the
 * title and checkbox state. It then shows the checkbox or one of three status labels according to
 * the item's progress code, and applies the current theme's colors and icons. The downloading
 * label's percentage is filled in only when the progress field is non-null and matches the row's
 * topic.
 */
package com.baidu.news.offline;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

import java.util.List;

/**
 * 自定义的adapter类，用于在Listview中显示离线项的内容
 *
 */
public class OfflineItemAdapter extends ArrayAdapter<OfflineItem> {
  private Context context;
  private LayoutInflater inflater;
  /**
   * Defaults to LIGHT. Any other mode makes getView use the night drawables and colors.
   */
  private ThemeMode theme = ThemeMode.LIGHT;
  /**
   * Progress of the topic being downloaded. A row shows its percentage only when the row's item id
   * and title equal this object's topic number and topic id.
   */
  private DownloadProgress progress = null;

  /**
   * 构造器
   *
   * @param c       ：上下文
   * @param objects ：对象列表
   */
  public OfflineItemAdapter(Context c, List<OfflineItem> objects) {
    // Resource id 0 is passed because getView inflates its own layout and never uses a default
    // one.
    super(c, 0, objects);
    context = c;
    inflater = (LayoutInflater)
        c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  /* (non-Javadoc)
   * @see android.widget.ArrayAdapter#getView(int, android.view.View,
   *      android.view.ViewGroup)
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Rows are recycled, so each branch below must set every property it touches. Otherwise a
    // reused row keeps the previous item's state.
    OfflineItem item = getItem(position);    // convertView优化性能
    ViewHolder holder;
    // First use of this row view: it is inflated without being attached to the parent, since the
    // ListView attaches it, and each child is looked up once.
    if (convertView == null) {
      convertView = inflater.inflate
          (R.layout.offline_manage_item, parent, false);
      // convertonView第一次为null的时候，创建holder实例
      holder = new ViewHolder();
      holder.topicName = (TextView) convertView.findViewById(R.id.topicName);
      holder.checkBox = (CheckBox) convertView.findViewById(R.id.chxItem);
      holder.waitingText = (TextView) convertView.findViewById(R.id.txtWaitting);
      holder.finishedText = (TextView)
          convertView.findViewById(R.id.txtDownloadFinished);
      holder.downloadingText = (TextView)
          convertView.findViewById(R.id.txtDownloading);
      holder.divider = convertView.findViewById(R.id.itemDivider);
      convertView.setTag(holder);
      // 保存到converView中

    } else {
      holder = (ViewHolder) convertView.getTag();
      // 不是第一次的时候，取出holder
    }

    holder.topicName.setText(item.getTitle());
    // 初始化title
    if (item.isSelected()) {
      //初始化checkbox
      holder.checkBox.setChecked(true);
    } else {
      holder.checkBox.setChecked(false);
    }

    // Code 1 shows the finished label, 4 the downloading label, 7 the waiting label, and -1 the
    // checkbox. Any other value leaves visibility as the recycled view had it.
    switch (item.getProgress()) {
      case 1:
        holder.checkBox.setVisibility(View.GONE);
        holder.downloadingText.setVisibility(View.GONE);
        holder.finishedText.setVisibility(View.VISIBLE);
        holder.waitingText.setVisibility(View.GONE);
        break;
      case 4:
        holder.checkBox.setVisibility(View.GONE);
        holder.downloadingText.setVisibility(View.VISIBLE);
        holder.finishedText.setVisibility(View.GONE);
        holder.waitingText.setVisibility(View.GONE);
        // getSubProgress is called during binding, so each redraw of this row also advances the
        // mode-1 random step and changes the displayed number.
        if (progress != null && item.getItemId() == progress.getTopicNo()
            && item.getTitle().equals(progress.getTopicId())) {
          holder.downloadingText.setText(String.format(
              context.getString(R.string.offlineTotalProgress), progress.getSubProgress()));
          LogUtil.logLong("offline", "OfflineManageAdapter getView_onprogress!!!");
        }
        break;
      case 7:
        holder.checkBox.setVisibility(View.GONE);
        holder.downloadingText.setVisibility(View.GONE);
        holder.finishedText.setVisibility(View.GONE);
        holder.waitingText.setVisibility(View.VISIBLE);
        break;
      case -1:
        holder.checkBox.setVisibility(View.VISIBLE);
        holder.downloadingText.setVisibility(View.GONE);
        holder.finishedText.setVisibility(View.GONE);
        holder.waitingText.setVisibility(View.GONE);
        break;
      default:
        break;
    }

    // Theme styling is reapplied on every bind because a recycled row may have been styled for the
    // other theme.
    Resources res = context.getResources();
    if (theme == ThemeMode.LIGHT) {
      convertView.setBackgroundResource(R.drawable.setting_section_item_selector);//初始化convertView
      holder.topicName.setTextColor(res.getColor(R.color.setting_item_title_day));
      holder.waitingText.setTextColor(res.getColor(R.color.setting_item_content_day));
      holder.finishedText.setTextColor(res.getColor(R.color.setting_item_content_day));
      Drawable sd = res.getDrawable(R.drawable.download_over);
      // Bounds are required because setCompoundDrawables draws nothing for a drawable without
      // bounds. The icon is 14 by 12 units, scaled through AppUtils.scaleByDpi.
      sd.setBounds(0, 0, AppUtils.scaleByDpi(context, 14), AppUtils.scaleByDpi(context, 12));// 定义宽、高、left,right
      holder.finishedText.setCompoundDrawables(sd, null, null, null);

      holder.downloadingText.setTextColor(res.getColor(R.color.setting_item_content_day));
      Drawable od = res.getDrawable(R.drawable.download_ico);
      // The downloading icon's top edge is at 1 and its bottom at the scaled 16, so it sits one
      // pixel lower than the finished icon.
      od.setBounds(0, 1, AppUtils.scaleByDpi(context, 14), AppUtils.scaleByDpi(context, 16));// 定义宽、高、left,right
      holder.downloadingText.setCompoundDrawables(od, null, null, null);
      holder.checkBox.setBackgroundResource(R.drawable.setting_checkbox_selector);//初始化checkbox
      holder.divider.setBackgroundColor(res.getColor(R.color.setting_item_div_day));
    } else {
      convertView.setBackgroundResource(R.drawable.setting_section_item_selector_night);//初始化convertView
      holder.topicName.setTextColor(res.getColor(R.color.setting_item_title_night));
      holder.waitingText.setTextColor(res.getColor(R.color.setting_item_content_night));
      holder.finishedText.setTextColor(res.getColor(R.color.setting_item_content_night));
      Drawable sd = res.getDrawable(R.drawable.night_mode_download_over);
      sd.setBounds(0, 0, AppUtils.scaleByDpi(context, 14), AppUtils.scaleByDpi(context, 12));// 定义宽、高、left,right
      holder.finishedText.setCompoundDrawables(sd, null, null, null);

      holder.downloadingText.setTextColor(res.getColor(R.color.setting_item_content_night));
      Drawable od = res.getDrawable(R.drawable.night_mode_download_ico);
      od.setBounds(0, 1, AppUtils.scaleByDpi(context, 14), AppUtils.scaleByDpi(context, 16));// 定义宽、高、left,right
      holder.downloadingText.setCompoundDrawables(od, null, null, null);
      holder.checkBox.setBackgroundResource(R.drawable.setting_checkbox_selector_night);//初始化checkbox
      holder.divider.setBackgroundColor(res.getColor(R.color.setting_item_div_night));
    }
    return convertView;
  }

  /**
   * Only stores the mode. Rows change on their next getView, so the caller has to trigger a
   * redraw, for example with notifyDataSetChanged.
   */
  public void setTheme(ThemeMode mode) {
    theme = mode;
  }

  /**
   * 自定义了一个类，用以存储状态，采用这个优化方式，我们只用
   * 第一次findViewById来设置view，然后后面操作直接使用缓存
   * 中的数据
   */
  private final class ViewHolder {
    public TextView topicName;
    public CheckBox checkBox;
    public TextView waitingText;
    public TextView finishedText;
    public TextView downloadingText;
    private View divider;
  }
}
