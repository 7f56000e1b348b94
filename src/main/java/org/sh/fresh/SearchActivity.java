/*
 * Takes a query from the SearchView inside SearchTitle and, on submit, runs it through
 * MediaUtil.searchFilter and opens SearchResultActivity with the result as "key". The listener
 * must sit on the SearchView itself, so it is first found by walking the title's view tree. Typing
 * alone does nothing; only a submit leads anywhere.
 */
package org.sh.fresh;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import org.sh.fresh.utils.MediaUtil;
import org.sh.fresh.utils.Verify;
import org.sh.fresh.view.title.SearchTitle;

/**
 * 搜索页面，提交关键字后打开搜索结果页（type 0）
 */
public class SearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        SearchTitle searchTitle = (SearchTitle) findViewById(R.id.search_title);
        SearchView searchView = findSearchView(searchTitle);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                gotoSearchResult(MediaUtil.searchFilter(query));
                // true tells SearchView the submit is handled, so it does not run its own search
                // action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // false leaves text changes to SearchView's default handling.
                return false;
            }
        });
    }

    /**
     * SearchTitle 不对外提供 SearchView，从它的子视图中查找
     */
    private SearchView findSearchView(View view) {
        // Depth-first in child order: returns the view itself if it is a SearchView, else the
        // first one found below it, or null when the tree has none.
        if (view instanceof SearchView) return (SearchView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SearchView searchView = findSearchView(group.getChildAt(i));
                if (searchView != null) return searchView;
            }
        }
        return null;
    }

    private void gotoSearchResult(String key) {
        // The result screen opens only when Verify.verifyData accepts the filtered key; otherwise
        // the submit is dropped without any message.
        if (Verify.verifyData(key)) {
            Intent intent = new Intent();
            intent.setClass(this, SearchResultActivity.class);
            Bundle bundle = new Bundle();
            // type 0：按关键字搜索
            bundle.putInt("type", 0);
            bundle.putString("key", key);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
