/*
 * Contract for the app's navigation state: the full and saved NavigateItem lists, the selected and
 * default items, the current index and a list of PushBeans. Callers add, insert at an index,
 * remove, update or merge items through it, and the boolean results and merge rules come from the
 * implementing class.
 */
package com.baidu.news.navigate;

import java.util.ArrayList;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.PushBeans;

public interface NavigateStore extends ReleasableService {

    public NavigateItem getDefaultNavigate();

    public NavigateItem getSelectedNavigate();

    public int getCurrentIndex();

    public void setPushBeans(ArrayList<PushBeans> pushBeans);

    public ArrayList<PushBeans> getPushBeans();

    public void setNavigates(ArrayList<NavigateItem> Navigates);

    public void setCurrentIndex(int index);

    public ArrayList<NavigateItem> getNavigates();

    public ArrayList<NavigateItem> getSavedNavigates();

    public void setSelectedNavigate(NavigateItem id);

    public void setDefaultNavigate(NavigateItem id);

    public ArrayList<NavigateItem> mergeNavigates(
            ArrayList<NavigateItem> list);

    public boolean addNavigate(NavigateItem loadNav);

    public boolean insertNavigate(int idx, NavigateItem loadNav);

    public boolean removeNavigate(NavigateItem loadNav);

    public void updateNavigate(NavigateItem loadNav);
}
