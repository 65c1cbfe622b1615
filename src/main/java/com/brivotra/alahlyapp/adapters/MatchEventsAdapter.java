/*
 * Lists match events, optionally after a header row. Each event row takes an Ahly or other-team
 * layout from its IsForAhly text. It shows the minute, the details and a flag icon picked from the
 * event's code, plus a share button that asks the hosting activity for a screenshot. The last row
 * hides its separator.
 */
package com.brivotra.alahlyapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.data.Refreshable;
import com.brivotra.alahlyapp.data.Section;
import com.brivotra.alahlyapp.util.ViewUtils;

import java.util.ArrayList;

public class MatchEventsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Section> items;
	/**
	 * When true, position 0 is the header and events shift down one row, so 4 events give 5 rows.
	 */
	private boolean showHeader;

	public MatchEventsAdapter(ArrayList<Section> items, Activity activity,
			boolean showHeader) {
		this.context = activity;
		this.items = items;
		this.showHeader = showHeader;
	}

	@Override
	public int getCount() {
		return showHeader ? this.items.size() + 1 : this.items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	private int[] flags = { R.drawable.flag_0, R.drawable.flag_1,
			R.drawable.flag_2, R.drawable.flag_3, R.drawable.flag_4,
			R.drawable.flag_5, R.drawable.flag_6, R.drawable.flag_7, };

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		final View v;
		// With a header, position 3 shows event 2; position 0 gives -1, but the header branch
		// below never uses it.
		int realPosition = showHeader ? position - 1 : position;
		if (position == 0 && showHeader) {
			v = inflater.inflate(R.layout.item_mbym_finished, parent, false);
		} else {
			Section item = items.get(realPosition);
			// Only the exact text "True" selects the Ahly layout; "true" or "False" use the
			// other-team one.
			if (item.getIsForAhly().equals("True")) {
				v = inflater.inflate(R.layout.item_mbym_ahly, parent, false);
			} else {
				v = inflater
						.inflate(R.layout.item_mbym_otherteam, parent, false);
			}

			{
				TextView tv = (TextView) v
						.findViewById(R.id.TextView_Minutes);
				try {
					// "-45.5" shows as 45': the sign is dropped and the fraction cut; text that
					// fails to parse gets "0'" appended.
					double minue = Double.parseDouble(item.getMinute());
					minue = minue < 0 ? -1 * minue : minue;
					tv.setText(((int) minue) + "'");
				} catch (Exception e) {
					tv.setText(item.getMinute() + "0'");
				}
			}

			{
				TextView tv = (TextView) v.findViewById(R.id.TextView_Details);
				tv.setText(item.getDetails());
			}

			{
				ImageView imageView = (ImageView) v
						.findViewById(R.id.logo);

				// Codes not listed leave the layout's own image, and several codes share one
				// drawable, such as 3, 1003 and 1004 with flag_0.
				switch (Integer.parseInt(item.getFlag())) {
				case 1:
					imageView.setImageResource(R.drawable.flag_1);
					break;
				case 2:
					imageView.setImageResource(R.drawable.flag_1);
					break;
				case 3:
					imageView.setImageResource(R.drawable.flag_0);
					break;
				case 4:
					imageView.setImageResource(R.drawable.flag_7);
					break;
				case 1002:
					imageView.setImageResource(R.drawable.flag_3);
					break;
				case 1003:
					imageView.setImageResource(R.drawable.flag_0);
					break;
				case 1004:
					imageView.setImageResource(R.drawable.flag_0);
					break;
				case 1005:
					imageView.setImageResource(R.drawable.flag_4);
					break;
				case 1006:
					imageView.setImageResource(R.drawable.flag_1);
					break;
				case 1013:
					imageView.setImageResource(R.drawable.flag_1);
					break;
				case 1023:
					imageView.setImageResource(R.drawable.flag_2);
					break;
				}
			}

			View shareItem = v.findViewById(R.id.TextView_Share);
			shareItem.setOnClickListener(new View.OnClickListener() {
				// The context must implement Refreshable, since the share tap casts it.
				@Override
				public void onClick(View view) {
					((Refreshable) context).shareScreenshot();
				}
			});

		}

		LinearLayout spliter = (LinearLayout) v.findViewById(R.id.sperator);

		// This runs for the header too, so a header that is the only row also hides its separator;
		// both layouts need R.id.sperator.
		if (position == getCount() - 1) {
			spliter.setVisibility(View.GONE);
		}

		ViewUtils.applyTypeface((ViewGroup) v, context, false);

		return v;
	}
}
