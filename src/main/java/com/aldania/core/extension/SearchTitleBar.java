/*
 * Title bar that switches between a normal title with a right-hand button and a search field with
 * an underline. The inflateLayout override adds the search header layout to this bar, and the
 * constructor looks up the field and the underline by id. setActionListeners wires the
 * autocomplete field and the right button to the caller's callbacks. setSearchMode toggles which
 * set of views is visible.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solretix.greendot.R;

public class SearchTitleBar extends AbstractTitleBar {
    public final View searchLine;
    public final LptInstantAutoCompleteTextView searchField;

    @Override
    public final void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_header_bar_search, this, true);
    }

    public SearchTitleBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        searchField = findViewById(R.id.edt_search_field);
        searchLine = findViewById(R.id.image_search_line);
    }

    public interface OnSearchActionListener {
        /**
         * This method handles search action when enter key search or
         * any of the item clicked from the list.
         * @param isclick Boolean value to specify if search action is activated by editor or a item is clicked from a list.
         */
        void onSearchAction(boolean isclick);
    }

    public final void setActionListeners(SearchTitleBar.OnSearchActionListener searchListener, View.OnClickListener actionListener) {
        // Deal with the search field
        final InputMethodManager inputMethodManager = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A threshold of 1 shows suggestions after the first typed character.
        searchField.setThreshold(1);
        // Suggestions drop down from the view with id title_bar rather than from the field itself.
        searchField.setDropDownAnchor(R.id.title_bar);
        searchField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggestion hides the keyboard and reports the search with isclick set
                // to true.
                inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                if (searchListener != null) {
                    searchListener.onSearchAction(true);
                }
            }
        });

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Any editor action, not only the search key, closes the dropdown, hides the
                // keyboard and reports the search with isclick set to false. Returning true marks
                // the action as consumed.
                searchField.dismissDropDown();
                inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                if (searchListener != null) {
                    searchListener.onSearchAction(false);
                }
                return true;
            }
        });

        // Bind the search button
        OnClickListener onClickListener = new OnClickListener() {
            // The caller's listener runs before the keyboard is requested, so it can make the
            // field visible first.
            @Override
            public void onClick(View v) {
                // Handle the callback
                if (actionListener != null) {
                    actionListener.onClick(v);
                }
                // Bring up the keyboard
                inputMethodManager.showSoftInput(searchField, 0);
            }
        };
        // The whole right button area is the click target.
        rightButtonLayout.setOnClickListener(onClickListener);
    }

    public final void setSearchMode(boolean search) {
        // Search mode hides the title and right button and shows the field and underline. The
        // other mode is the exact inverse, and it uses GONE so hidden views take no space.
        if (search) {
            rightButtonLayout.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            searchLine.setVisibility(View.VISIBLE);
            searchField.setVisibility(View.VISIBLE);
        } else {
            rightButtonLayout.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            searchLine.setVisibility(View.GONE);
            searchField.setVisibility(View.GONE);
        }
    }
}
