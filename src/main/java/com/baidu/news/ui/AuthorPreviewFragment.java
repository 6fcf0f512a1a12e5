package com.baidu.news.ui;

import android.os.Bundle;

/**
 * The author's news on the author preview page, from the page's arguments (author_id and
 * author_name, the list's title).
 */
public class AuthorPreviewFragment extends AuthorFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            setAuthorId(args.getString("author_id"));
            isFromPreview = args.getBoolean("from_preview");
        }
    }
}
