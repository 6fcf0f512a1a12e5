package com.baidu.news.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.news.R;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The identities a user can pick one of, with the one saved before checked. saveIdentity keeps the
 * picked identity under "user_identify_items", which the settings read back for the chosen feed's
 * request (its user_category).
 */
public class IdentityListFragment extends BaseFragment {

    private ListView identityList;
    private String[] identityValues;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.identity_list_fragment, container, false);
        identityList = (ListView) root.findViewById(R.id.identity_list);
        identityValues = getResources().getStringArray(R.array.user_identity_values);
        identityList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        identityList.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.identity_list_item,
                getResources().getStringArray(R.array.user_identity_labels)));
        ArrayList<String> saved = ReaderSettingsProvider.getInstance().getSubscribedIds();
        if (saved != null && !saved.isEmpty()) {
            int index = Arrays.asList(identityValues).indexOf(saved.get(0));
            if (index >= 0) {
                identityList.setItemChecked(index, true);
            }
        }
        return root;
    }

    /** Keeps the checked identity; with none checked, what was saved stays. */
    public void saveIdentity() {
        int index = identityList == null ? ListView.INVALID_POSITION : identityList.getCheckedItemPosition();
        if (index == ListView.INVALID_POSITION) {
            return;
        }
        ArrayList<String> identity = new ArrayList<String>();
        identity.add(identityValues[index]);
        PrefStore prefs = PrefStoreProvider.getPrefStore();
        prefs.putStringList("user_identify_items", identity);
        prefs.commit();
    }
}
