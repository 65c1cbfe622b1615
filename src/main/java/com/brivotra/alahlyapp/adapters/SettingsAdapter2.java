/*
 * Supplies the rows of the settings list, choosing one of two row sets when it is built, by
 * whether a user is signed in. Each row set is three parallel arrays that share one index: a row
 * layout, a title string resource and a divider flag. getView inflates the layout for a position,
 * sets its title and divider, and then attaches click handlers chosen by layout and title. Those
 * handlers open other screens, external links, store or share intents, an image picker, or a
 * sign-out dialog. The name, email and phone fields start from the stored profile and follow edits
 * typed into the matching text fields.
 */
package com.brivotra.alahlyapp.adapters;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.BaseActivity;
import com.brivotra.alahlyapp.activities.ChangePasswordActivity;
import com.brivotra.alahlyapp.activities.ContactUsActivity;
import com.brivotra.alahlyapp.activities.HomeActivity;
import com.brivotra.alahlyapp.activities.LoginActivity;
import com.brivotra.alahlyapp.activities.MyRemindersActivity;
import com.brivotra.alahlyapp.activities.NotificationSettingsActivity;
import com.brivotra.alahlyapp.activities.RegisterActivity;
import com.brivotra.alahlyapp.activities.WebViewActivity;
import com.brivotra.alahlyapp.util.UserPrefs;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.bumptech.glide.Glide;

/**
 * List adapter whose row count and row content come only from the chosen arrays. getItem carries
 * no data; a row's behaviour is decided in getView from its layout and title resource ids.
 */
public class SettingsAdapter2 extends BaseAdapter {
    private BaseActivity activity;
    /**
     * The active row arrays, set once in the constructor. They must have the same length, because
     * getCount uses only layouts.length while getView indexes titles and dividers with the same
     * position.
     */
    private int[] titles;
    private int[] layouts;
    private boolean[] dividers;
    /**
     * Picked image shown in the profile row in place of the stored profile image URL. It is public
     * so it can be set from outside; the list has to be redrawn before the change appears.
     */
    public Bitmap avatarBitmap;
    /**
     * Current values of the editable profile rows. They start from UserPrefs and are then
     * overwritten on every keystroke, so they hold the latest edits without writing them back to
     * UserPrefs.
     */
    public String userName;
    public String email;
    public String phone;
    /**
     * Signed-in row layouts, 18 entries. Index 0 is the profile header, and indexes 2 to 4 are the
     * editable name, phone and email rows.
     */
    private int[] loggedInLayouts = {R.layout.item_settings_profile, R.layout.item_settings_group, R.layout.item_settings_tworows_edit_text, R.layout.item_settings_tworows_edit_text, R.layout.item_settings_tworows_edit_text, R.layout.item_settings_group, R.layout.item_settings_arrow_left, R.layout.item_settings_group, R.layout.item_settings_arrow_left, R.layout.item_settings_arrow_left, R.layout.item_settings_group, R.layout.item_settings_arrow_left, R.layout.item_settings_socialmedia, R.layout.item_settings_group, R.layout.item_settings_arrow_left, R.layout.item_settings_arrow_left, R.layout.item_settings_arrow_left, R.layout.item_settings_company};
    /**
     * Titles for the signed-in rows, aligned with loggedInLayouts. The 0 at index 0 is never
     * resolved, because getView does not look up a title for profile layouts. The two adjacent
     * settings16 entries both get the contact handler.
     */
    private int[] loggedInTitles = {0, R.string.settings1, R.string.settings2, R.string.settings3, R.string.settings5, R.string.settings6, R.string.settings8, R.string.settings13, R.string.settings14, R.string.settings15, R.string.settings16, R.string.settings16, R.string.settings17, R.string.settings18, R.string.settings19, R.string.settings20, R.string.settings21, R.string.settings22};
    /**
     * Divider flags for the signed-in rows. For example, index 2 is true, so the name row shows
     * its separator, while index 4 (email) is false.
     */
    private boolean[] loggedInDividers = {false, false, true, true, false, false, false, false, true, false, false, true, false, false, true, true, false, false};

    /**
     * Signed-out rows, 13 entries each, aligned the same way. The header uses the sign-out profile
     * layout, and index 4 carries settings24, which opens the login screen.
     */
    private int[] loggedOutLayouts = {R.layout.item_settings_profile_logout, R.layout.item_settings_group, R.layout.item_settings_arrow_left, R.layout.item_settings_group, R.layout.item_settings_arrow_left, R.layout.item_settings_group, R.layout.item_settings_arrow_left, R.layout.item_settings_socialmedia, R.layout.item_settings_group, R.layout.item_settings_arrow_left, R.layout.item_settings_arrow_left, R.layout.item_settings_arrow_left, R.layout.item_settings_company};
    private int[] loggedOutTitles = {0, R.string.settings6, R.string.settings8, R.string.settings13, R.string.settings24, R.string.settings16, R.string.settings16, R.string.settings17, R.string.settings18, R.string.settings19, R.string.settings20, R.string.settings21, R.string.settings22};
    private boolean[] loggedOutDividers = {false, false, false, false, false, false, true, false, false, true, true, false, false};

    /**
     * The sign-in state is read only here, so a list built before a login or logout keeps the old
     * row set until a new adapter is created.
     */
    public SettingsAdapter2(BaseActivity activity) {
        super();
        this.activity = activity;

        // Pick the row set depending on whether a user is signed in
        if (UserPrefs.isLoggedIn(activity)) {
            titles = loggedInTitles;
            layouts = loggedInLayouts;
            dividers = loggedInDividers;
        } else {
            titles = loggedOutTitles;
            layouts = loggedOutLayouts;
            dividers = loggedOutDividers;
        }

        // Seeds the editable field values from storage. The watchers in getView change only these
        // fields afterwards.
        userName = UserPrefs.getName(activity);
        email = UserPrefs.getEmail(activity);
        phone = UserPrefs.getMobileNumber(activity);
    }

    @Override
    public int getCount() {
        // The row count follows the chosen layout array: 18 rows when signed in and 13 when signed
        // out.
        return layouts.length;
    }

    @Override
    public Object getItem(int i) {
        return new Object();
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, since the rows have no other identity.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View rowView;
        // Each call inflates a new row, so every listener below is attached to a fresh view. The
        // state that must survive a redraw therefore lives in this adapter's fields.
        rowView = inflater.inflate(layouts[position], viewGroup, false);

        // Every row layout in both arrays must contain this separator view. Without it,
        // setVisibility would fail on a null view. GONE is used rather than INVISIBLE so a hidden
        // divider takes no space.
        LinearLayout linearLayout = (LinearLayout) rowView.findViewById(R.id.sperator);
        if (dividers[position]) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }

        // Profile headers have no title view and a title entry of 0. Every other layout must have
        // TextView_Title1, and the title it shows comes from titles at the same position.
        if (layouts[position] != R.layout.item_settings_profile && layouts[position] != R.layout.item_settings_profile_logout) {
            TextView txtView1 = (TextView) rowView.findViewById(R.id.TextView_Title1);
            txtView1.setText(activity.getResources().getString(titles[position]));
        }

        // Signed-out header: its user-settings text gets the shared typeface and opens the
        // registration screen.
        if (layouts[position] == R.layout.item_settings_profile_logout) {
            TextView txtView1 = (TextView) rowView.findViewById(R.id.TextView_UserSettings);
            txtView1.setTypeface(ViewUtils.getTypeface(activity));

            txtView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.startActivity(new Intent(activity, RegisterActivity.class));
                }
            });

        }

        // Signed-in header: avatar, image editing and a shortcut to the reminders screen.
        if (layouts[position] == R.layout.item_settings_profile) {
            ImageView imageview = (ImageView) rowView.findViewById(R.id.ImageView_User);

            // A picked bitmap takes priority. Otherwise the image is loaded from the stored URL
            // with Glide, which shows default_user while loading and again on a load error. With
            // an empty URL no load starts, and the image view keeps whatever its layout defines.
            if (avatarBitmap == null) {
                try {
                    // Any exception thrown while starting the image load is caught and ignored, so
                    // a bad stored value still lets the row be drawn.
                    if (!UserPrefs.getProfileImage(activity).isEmpty()) {
                        String imageUrl = UserPrefs.getProfileImage(activity);
                        Glide.with(activity).load(imageUrl).placeholder(R.drawable.default_user).error(R.drawable.default_user).into(imageview);
                    }
                } catch (Exception e) {

                }
            } else {
                imageview.setImageBitmap(avatarBitmap);
            }

            // The picker opens only when requestStoragePermission returns true. It is started from
            // the app's current activity with request code 1001, so that activity's result
            // handling receives the chosen image, not necessarily this adapter's activity.
            rowView.findViewById(R.id.edit_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activity.requestStoragePermission()) {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        ((BrivoTraApp) activity.getApplicationContext()).currentActivity.startActivityForResult(intent, 1001);
                    }
                }
            });

            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activity.requestStoragePermission()) {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        ((BrivoTraApp) activity.getApplicationContext()).currentActivity.startActivityForResult(intent, 1001);
                    }
                }
            });

            // The notifications view in the header leads to the reminders screen rather than to
            // the notification settings row's screen.
            rowView.findViewById(R.id.notifications).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.startActivity(new Intent(activity, MyRemindersActivity.class));
                }
            });
        }

        // The company footer row opens the in-app web view. The URL is passed under the
        // "webview_url" extra key, and the receiving activity must read that same key.
        if (layouts[position] == R.layout.item_settings_company) {
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A missing target activity is caught and only logged, so tapping the row
                        // then does nothing visible.
                        Intent goToWebview = new Intent(activity, WebViewActivity.class);
                        goToWebview.putExtra("webview_url", "http://www.studio.example/");
                        activity.startActivity(goToWebview);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Each social icon fires an ACTION_VIEW intent for a web link, letting the system pick an
        // app or a browser. If nothing can handle it, the error is logged and the tap is ignored.
        if (layouts[position] == R.layout.item_settings_socialmedia) {
            rowView.findViewById(R.id.facebook).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleclub"));
                        activity.startActivity(facebookIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            rowView.findViewById(R.id.twitter).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleclub"));
                        activity.startActivity(twitterIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            rowView.findViewById(R.id.instagram).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/exampleclub/"));
                        activity.startActivity(instagramIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            rowView.findViewById(R.id.linkedin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent linkedinIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/exampleclub"));
                        activity.startActivity(linkedinIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Arrow rows all share one layout, so the action is chosen by comparing the title
        // resource. A title with no branch below (for example settings13 in the signed-out set)
        // leaves the row with no click handler.
        if (layouts[position] == R.layout.item_settings_arrow_left) {
            // Captured once per row for the store and share links. This is the app's own package,
            // so the links point at this app's listing.
            final String packageName = activity.getPackageName();
            if (titles[position] == R.string.settings19) {
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The market scheme is tried first so a store app can open the listing.
                        // NO_HISTORY, NEW_DOCUMENT and MULTIPLE_TASK open it as a separate task
                        // that does not stay in this app's back stack.
                        Uri uri = Uri.parse("market://details?id=" + packageName);
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            activity.startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            // If no app handles the market scheme, the same listing is opened as a
                            // web URL. This fallback start is not guarded, so a device with no
                            // browser would throw here.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    }
                });
            } else if (titles[position] == R.string.settings21) {
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same store-listing flow as the settings19 row: the market scheme first,
                        // then the web listing if no app handles it.
                        Uri uri = Uri.parse("market://details?id=" + packageName);
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            activity.startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    }
                });
            } else if (titles[position] == R.string.settings20) {
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shares the store link as plain text, with the app name as subject. It is
                        // passed straight to startActivity without a chooser or a try block.
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName);
                        sendIntent.setType("text/plain");
                        activity.startActivity(sendIntent);
                    }
                });
            } else if (titles[position] == R.string.settings16) {
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.startActivity(new Intent(activity, ContactUsActivity.class));
                    }
                });
            } else if (titles[position] == R.string.settings15) {
                // Shown only in the signed-in set, which is the only row set that contains
                // settings15.
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.startActivity(new Intent(activity, ChangePasswordActivity.class));
                    }
                });
            } else if (titles[position] == R.string.settings14) {
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is built with create() and then given its title, message and
                        // buttons through setters before show(). Clicking either button closes it.
                        final AlertDialog dialog = new AlertDialog
                                .Builder(activity)
                                .create();

                        dialog.setTitle(activity.getResources().getString(R.string.settings14));
                        dialog.setMessage(activity.getResources().getString(R.string.sure_signout));
                        dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stored credentials are cleared first. Next, the app's tracked
                                // current activity, if one is set, is finished, and then Home is
                                // started from this adapter's activity. Home is built fresh, and
                                // it reads the signed-out state.
                                UserPrefs.logout(activity);
                                // The tracked current activity can be null, so it is checked
                                // before finishing it.
                                if (BrivoTraApp.getInstance().currentActivity != null) {
                                    BrivoTraApp.getInstance().currentActivity.finish();
                                }
                                activity.startActivity(new Intent(activity, HomeActivity.class));
                            }
                        });

                        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
            } else if (titles[position] == R.string.settings24) {
                // Only the signed-out set contains settings24, so the login entry never appears
                // for a signed-in user.
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                });
            } else if (titles[position] == R.string.settings8) {
                // In both row sets, settings8 uses the arrow layout, so this branch runs and opens
                // the full notification settings screen.
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.startActivity(new Intent(activity, NotificationSettingsActivity.class));
                    }
                });
            }
        }

        if (layouts[position] == R.layout.item_settings_arrow_down) {
            if (titles[position] == R.string.settings10) {
            }
        }

        // The two-row layouts pair a title with an editable second line. Only the edit-text
        // variant appears in the current arrays, and which profile value it holds is chosen by the
        // row's title.
        if (layouts[position] == R.layout.item_settings_tworows || layouts[position] == R.layout.item_settings_tworows_edit_text || layouts[position] == R.layout.item_settings_tworows_password) {
            EditText txtView2 = (EditText) rowView.findViewById(R.id.TextView_Title2);

            // setText runs before the watcher is attached, so filling in the held value does not
            // fire it. The field shows the value held here (the stored one until the user edits),
            // so a row drawn again keeps what was typed.
            if (titles[position] == R.string.settings2) {
                txtView2.setText(userName);
                txtView2.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    // Each change copies the whole field text into userName. The field is read
                    // back from here the next time the row is drawn, so typed text survives a list
                    // redraw or scroll.
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        userName = s.toString();
                    }

                    public void afterTextChanged(Editable s) {
                    }
                });
            } else if (titles[position] == R.string.settings3) {
                txtView2.setText(phone);
                txtView2.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Phone edits follow the same pattern and are kept only in the phone field
                        // of this adapter.
                        phone = s.toString();
                    }

                    public void afterTextChanged(Editable s) {
                    }
                });
            } else if (titles[position] == R.string.settings4) {
                // This row gets no watcher, so edits made here are not kept anywhere and the
                // stored password is shown again on the next redraw.
                txtView2.setText(UserPrefs.getPassword(activity));
            } else if (titles[position] == R.string.settings5) {
                txtView2.setText(email);
                txtView2.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Email edits are mirrored into the email field on every keystroke.
                        email = s.toString();
                    }

                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        }

        if (layouts[position] == R.layout.item_settings_switch) {
            // The switch's checked state comes from UserPrefs each time the row is drawn. Its
            // listener writes the new state straight back to UserPrefs.
            SwitchCompat switchCompat2 = (SwitchCompat) rowView.findViewById(R.id.item_switchCompat);

            if (titles[position] == R.string.settings8) {
                // setChecked runs before the listener is attached, so showing the stored state
                // does not trigger a write back.
                switchCompat2.setChecked(UserPrefs.isNotificationsEnabled(activity));
                switchCompat2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        UserPrefs.setNotificationsEnabled(isChecked, activity);
                    }
                });
            } else if (titles[position] == R.string.settings7) {
                switchCompat2.setChecked(UserPrefs.isOptionEnabled(activity));
                switchCompat2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        UserPrefs.setOptionEnabled(isChecked, activity);
                    }
                });
            }
        }

        // Applied last, so it also covers the text views filled in above. The cast requires every
        // row layout's root to be a ViewGroup.
        ViewUtils.applyTypeface((ViewGroup) rowView, activity, false);
        return rowView;
    }
}
