/*
 * A base fragment that gives subclasses a title bar with a drawer toggle and a collapsible search
 * box. A subclass calls setupSearchBar with its inflated view. It sets the title, shows and hides
 * the search layout, and launches a results activity on submit, then hides and clears the box. An
 * ArticlesFragment instance opens AhlyPediaSearchResults, and any other subclass opens
 * SearchResultsActivity. The menu button opens or closes the left drawer of the application's
 * stored HomeActivity.
 */
package com.brivotra.alahlyapp.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.AhlyPediaSearchResults;
import com.brivotra.alahlyapp.activities.HomeActivity;
import com.brivotra.alahlyapp.activities.SearchResultsActivity;
import com.brivotra.alahlyapp.util.ViewUtils;

import java.lang.reflect.Field;

public class SearchBarFragment extends Fragment {

    /**
     * These fields are set only by setupSearchBar, and the click and query listeners read them, so
     * they stay null until it runs.
     */
    private AutoCompleteTextView searchTextView;
    private SearchView searchView;
    private LinearLayout searchLayout;
    private TextView titleView;

    /**
     * The view must contain TextView_Title, SearchView_search, LinearLayout_Search, search,
     * ImageView_SearchBack and menu, or a lookup returns null and a later call throws.
     */
    public void setupSearchBar(String title, View view) {

        // TextView : Title
        titleView = (TextView) view.findViewById(R.id.TextView_Title);
        titleView.setText(title);

        searchView = (SearchView) view.findViewById(R.id.SearchView_search);
        // Keeps the query field always expanded, so there is no search icon to tap first.
        searchView.setIconifiedByDefault(false);

        //Linear Layout : Search
        searchLayout = (LinearLayout) view.findViewById(R.id.LinearLayout_Search);

        // Show search bar
        view.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayout.setVisibility(View.VISIBLE);
            }
        });

        //Set the cursor color
        searchTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);

        ColorDrawable drawable = new ColorDrawable(Color.WHITE);
        // Suggestion dropdowns get a white background.
        searchTextView.setDropDownBackgroundDrawable(drawable);
        try {
            // Reflection sets TextView's private cursor resource id to 0, so no cursor drawable is
            // loaded for this field. If the field is missing or inaccessible, the exception is
            // only logged and the default cursor stays.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, 0); // set to 0
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hide search box
        ImageView searchBack = (ImageView) view.findViewById(R.id.ImageView_SearchBack);
        searchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayout.setVisibility(View.GONE);
            }
        });

        // Search
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                // The target activity is chosen by this fragment's runtime type, not by its
                // layout.
                Intent searchIntent = new Intent(getActivity(), SearchBarFragment.this instanceof ArticlesFragment ? AhlyPediaSearchResults.class : SearchResultsActivity.class);
                searchIntent.putExtra("query", query);
                getActivity().startActivity(searchIntent);

                searchLayout.setVisibility(View.GONE);
                // Passing false clears the text without resubmitting it.
                searchView.setQuery("", false);

                // Returning true marks the submit as handled, so SearchView does not fire its own
                // search action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to SearchView's default handling.
                return false;
            }
        });

        // Toggle menu
        view.findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This casts the stored homeActivity to HomeActivity. It opens the left drawer
                // when leftDrawer is closed, and closes it otherwise.
                if (!((HomeActivity) BrivoTraApp.getInstance().homeActivity).drawerLayout.isDrawerOpen(((HomeActivity) BrivoTraApp.getInstance().homeActivity).leftDrawer)) {
                    ((HomeActivity) BrivoTraApp.getInstance().homeActivity).drawerLayout.openDrawer(Gravity.LEFT);
                } else {
                    ((HomeActivity) BrivoTraApp.getInstance().homeActivity).drawerLayout.closeDrawer(Gravity.LEFT);
                }
            }
        });

        // The typeface is applied after the title and listeners are set up, covering the search
        // views inside the given view.
        ViewUtils.applyTypeface((ViewGroup) view, getActivity(), false);
    }
}
