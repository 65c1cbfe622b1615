/*
 * Feeds the side menu list of HomeActivity. Position 0 is a header with the logged-in user's
 * picture and name, and every later position is a title row from the titles array, shifted down by
 * one. A row is highlighted when its position minus one equals selectedPosition, which
 * HomeActivity keeps up to date.
 */
package com.brivotra.alahlyapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.HomeActivity;
import com.brivotra.alahlyapp.util.UserPrefs;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.bumptech.glide.Glide;

/**
 * The side menu of HomeActivity: row 0 is the user header, row n opens HomeActivity.fragments[n - 1],
 * so the titles follow the order of that array.
 */
public class SideMenuAdapter extends BaseAdapter {

    private HomeActivity activity;
    private int[] titles = {R.string.item1, R.string.item2, R.string.item3, R.string.item4, R.string.item5,
            R.string.item7, R.string.predictandwin, R.string.item9, R.string.item10, R.string.item11};

    /** Index of the fragment shown, set by HomeActivity.showFragment. */
    public int selectedPosition = 0;

    public SideMenuAdapter(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The extra row is the header, so the ten titles listed give eleven rows.
        return titles.length + 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // convertView is not reused: every call inflates a new header or item row, so a row never
        // carries an old highlight or header state.
        View view;

        if (position == 0) {
            view = inflater.inflate(R.layout.item_side_menu_header, parent, false);
            ImageView image = (ImageView) view.findViewById(R.id.ImageView_User);
            TextView name = (TextView) view.findViewById(R.id.TextView_UserName);

            // When the user is logged out the URL is empty, so the header shows the default_user
            // drawable and the name shows the login string instead of a stored name.
            String imageUrl = UserPrefs.isLoggedIn(activity) ? UserPrefs.getProfileImage(activity) : "";
            if (imageUrl != null && !imageUrl.isEmpty()) {
                Glide.with(activity).load(imageUrl).placeholder(R.drawable.default_user).error(R.drawable.default_user).into(image);
            } else {
                image.setImageResource(R.drawable.default_user);
            }
            name.setText(UserPrefs.isLoggedIn(activity) ? UserPrefs.getName(activity) : activity.getString(R.string.login));
        } else {
            view = inflater.inflate(R.layout.item_side_menu, parent, false);
            TextView title = (TextView) view.findViewById(R.id.TextView_Title);
            title.setText(titles[position - 1]);
            // For example, selectedPosition 0 highlights row 1, the first title; the header row
            // never takes the highlight.
            view.setBackgroundResource(position - 1 == selectedPosition ? R.color.menu_selected : android.R.color.transparent);
        }

        ViewUtils.applyTypeface(view, activity, false);
        return view;
    }
}
