/*
 * Builds one ViewPager page per sponsor zone, layering the previous zone's background behind the
 * current zone's masked background and a blurred, tinted, masked copy that fades in after a delay
 * together with the zone details. The logo and title come from the current zone unless isLoggedIn
 * is true, in which case the separate sponsor field supplies them. Constructor flags choose which
 * of two logo views is shown and whether a register logo replaces the zone logo. Tapping a page
 * records the zone in BrivoTraApp and opens the sponsor gallery.
 */
package com.brivotra.alahlyapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.SponsorGallaryActivity;
import com.brivotra.alahlyapp.data.MediaDetails;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.MaskTransformation;

import java.util.ArrayList;

public class SponsorSliderAdapter extends PagerAdapter {

	private ArrayList<MediaDetails> sponsors;
	private Context context;
	/**
	 * Public page array indexed by position and sized from the sponsor list; entries are written
	 * as pages are instantiated.
	 */
	public ViewGroup[] views;
	/**
	 * A single sponsor separate from the list, read for logo and title when isLoggedIn is true and
	 * for the SMS button check.
	 */
	private MediaDetails sponsor;
	private boolean isLoggedIn;
	private boolean useAltLogo;
	private boolean showRegisterLogo;

	public SponsorSliderAdapter(ArrayList<MediaDetails> sponsors,
			Context context, boolean useAltLogo, boolean showRegisterLogo) {
		this.context = context;
		this.views = new ViewGroup[sponsors.size()];
		this.sponsors = sponsors;
		this.useAltLogo = useAltLogo;
		this.showRegisterLogo = showRegisterLogo;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes ViewPager treat every page as stale, so a data change rebuilds all
		// pages.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(View pager, final int position) {
		LayoutInflater inflater = LayoutInflater.from(pager.getContext());
		MediaDetails previousSponsor;
		MediaDetails currentSponsor;
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.item_sponserzone,
				(ViewGroup) pager, false);
		if (position + 1 == sponsors.size()) {
		}

		// The previous index wraps around, so page 0 uses the last sponsor as its far background:
		// with 4 sponsors, page 0 pairs with index 3 and page 2 with index 1. getCount is 0 for an
		// empty list, so no page is built then.
		int index = position - 1;
		if (index == -1)
			index = sponsors.size() - 1;
		previousSponsor = this.sponsors.get(index);
		currentSponsor = this.sponsors.get(position);

		final ImageView ivFarestBackground = (ImageView) view
				.findViewById(R.id.ImageView_Farest_Background);
		final ImageView ivFirst = (ImageView) view
				.findViewById(R.id.ImageView_First);
		final ImageView ivFadeSecond = (ImageView) view
				.findViewById(R.id.ImageView_Fade_Second);
		final ImageView ivMainLogo = (ImageView) view
				.findViewById(R.id.ImageView_MainLogo);
		final ImageView ivMainLogo2 = (ImageView) view
				.findViewById(R.id.ImageView_MainLogo2);
		final TextView tvTitle = (TextView) view
				.findViewById(R.id.TextView_TitleSponser);

		// An empty back image falls back to the bundled league table background.
		if (!previousSponsor.getBackImage().isEmpty()) {
			try {
				Glide.with(context).load(previousSponsor.getBackImage())
						.into(ivFarestBackground);
			} catch (Exception e) {

			}
		} else {
			ivFarestBackground.setImageResource(R.drawable.leaguetable_bg);
		}

		if (!currentSponsor.getBackImage().isEmpty()) {
			try {
				// The same back image is loaded twice: once only masked into ivFirst, and once
				// blurred with radius 25, masked and colour-filtered with table_item_1 into
				// ivFadeSecond.
				Glide.with(context)
						.load(currentSponsor.getBackImage())
						.bitmapTransform(new Transformation[] { new MaskTransformation(context, R.drawable.slider_mask) })
						.into(ivFirst);
			} catch (Exception e) {

			}

			try {
				Glide.with(context)
						.load(currentSponsor.getBackImage())
						.bitmapTransform(
								new BlurTransformation(context, Glide.get(context).getBitmapPool(), 25),
								new MaskTransformation(context,
										R.drawable.slider_mask),
								new ColorFilterTransformation(
										Glide.get(context).getBitmapPool(),
										context.getResources().getColor(
												R.color.table_item_1)))
						.into(ivFadeSecond);
			} catch (Exception e) {

			}

			// FIT_XY stretches both layers to fill their views exactly, ignoring the image's
			// aspect ratio.
			ivFirst.setScaleType(ScaleType.FIT_XY);
			ivFadeSecond.setScaleType(ScaleType.FIT_XY);
		} else {
			ivFadeSecond.setVisibility(View.VISIBLE);
		}

		final TextView tvDetails = (TextView) view
				.findViewById(R.id.TextView_Details);
		tvDetails.setText(currentSponsor.getDetails());

		// After 1200 milliseconds the fade layer and the details text appear together; the
		// runnable is queued on the view, so it runs after the INVISIBLE set further down in this
		// method.
		ivFadeSecond.postDelayed(new Runnable() {

			public void run() {
				ivFadeSecond.setVisibility(View.VISIBLE);
				tvDetails.setVisibility(View.VISIBLE);
			}
		}, 1200);

		// In logged-in mode the logo and title come from the sponsor field rather than from the
		// zone at this position.
		if (isLoggedIn) {
			if (!sponsor.getImage().isEmpty()) {
				try {
					Glide.with(context).load(sponsor.getImage())
							.into(ivMainLogo);
				} catch (Exception e) {

				}
				try {
					Glide.with(context).load(sponsor.getImage())
							.into(ivMainLogo2);
				} catch (Exception e) {

				}
			}
			tvTitle.setText(sponsor.getTitle());
		} else {
			// showRegisterLogo takes priority over the zone's own image, and the register logo
			// goes into ivMainLogo only.
			if (showRegisterLogo) {
				ivMainLogo.setImageResource(R.drawable.logo_register_ahly);
				ivMainLogo.setScaleType(ScaleType.FIT_CENTER);
			} else if (!currentSponsor.getImage().isEmpty()) {
				try {
					Glide.with(context).load(currentSponsor.getImage())
							.fitCenter().into(ivMainLogo);

				} catch (Exception e) {

				}
				try {
					Glide.with(context).load(currentSponsor.getImage())
							.fitCenter().into(ivMainLogo2);
				} catch (Exception e) {

				}
			}
			tvTitle.setText(currentSponsor.getTitle());
		}

		// Exactly one of the two logo views is shown; the other is GONE, so it takes no layout
		// space.
		if (useAltLogo) {
			ivMainLogo.setVisibility(View.GONE);
			ivMainLogo2.setVisibility(View.VISIBLE);
		} else {
			ivMainLogo.setVisibility(View.VISIBLE);
			ivMainLogo2.setVisibility(View.GONE);
		}

		// Every page starts with the fade layer INVISIBLE, whichever branch above ran; the delayed
		// runnable reveals it.
		ivFadeSecond.setVisibility(View.INVISIBLE);

		((ViewPager) pager).addView(view);
		ViewUtils.applyTypeface(view, context, false);
		tvTitle.setTypeface(ViewUtils.getTypeface(context));

		views[position] = view;
		// A tap opens the zone's videos and images.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The zone is looked up again by the captured position at tap time and handed over
				// through the static BrivoTraApp.sponsorZone.
				BrivoTraApp.sponsorZone = sponsors.get(position);
				context.startActivity(new Intent(context, SponsorGallaryActivity.class));
			}
		});
		final ImageView smsButton = (ImageView) view
				.findViewById(R.id.sms_button);
		// The SMS button is shown only when the sponsor field is set and its id is 5; in every
		// other case it is GONE.
		if (this.sponsor != null && this.sponsor.getId() == 5) {
			smsButton.setVisibility(View.VISIBLE);
			smsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Open the SMS app with an encoded "#" prefix
					String url = "#";
					// Uri.encode is needed because an unencoded # would be parsed as the start of
					// a URI fragment, cutting off what follows it.
					String encodedHash = Uri.encode(url);
					Intent SMSIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("sms:" + encodedHash + "1*"));
					context.startActivity(SMSIntent);
				}
			});
		} else {
			smsButton.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Removes the view returned by instantiateItem, which also serves as the page's key object.
	 */
	@Override
	public void destroyItem(View f, int position, Object object) {
		((ViewPager) f).removeView((View) object);

	}

	/**
	 * Identity comparison works because instantiateItem returns the page view itself as the key.
	 */
	@Override
	public boolean isViewFromObject(View v, Object o) {
		return (v == o);
	}

	@Override
	public int getCount() {
		return this.sponsors.size();
	}

}
