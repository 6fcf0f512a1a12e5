/*
 * Searches the user model for a typed word by calling UserModelTestFragment.load with the word,
 * then shows the rows with UserModelTestFragment.show. The status line and the search button both
 * run the search; only the cancel button does something else.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.news.R;

import java.util.List;

/** 在用户模型里搜词：列出含输入词的喜欢和不喜欢的词，点提示再搜一次；返回或取消关掉页面。 */
public class UserSearchFragment extends Fragment implements View.OnClickListener {

    private EditText searchEdit;
    private TextView statusView;
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.user_search_fragment, container, false);
        searchEdit = (EditText) root.findViewById(R.id.search_edit);
        statusView = (TextView) root.findViewById(R.id.search_status);
        statusView.setOnClickListener(this);
        root.findViewById(R.id.search_btn).setOnClickListener(this);
        root.findViewById(R.id.search_cancel).setOnClickListener(this);
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.user_model_item, R.id.user_model_word);
        ((ListView) root.findViewById(R.id.search_list)).setAdapter(adapter);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled so a reply that arrives after the view is gone is dropped by the check in the
        // callback.
        statusView = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_cancel) {
            // Cancel finishes the whole host activity.
            onBackPressed();
            return;
        }
        // The word is trimmed; blank input sends no request.
        String word = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(word)) {
            return;
        }
        // The loading text shows while the old rows stay; if two searches overlap, the last result
        // to arrive is the one shown.
        statusView.setVisibility(View.VISIBLE);
        statusView.setText(R.string.ranking_loading);
        UserModelTestFragment.load(getActivity(), word, new UserModelTestFragment.ModelCallback() {
            @Override
            public void onResult(List<String> rows) {
                if (statusView != null) {
                    UserModelTestFragment.show(adapter, statusView, rows, R.string.ranking_search_no_result);
                }
            }
        });
    }

    public void onBackPressed() {
        // Closes the host activity rather than only this fragment.
        getActivity().finish();
    }
}
