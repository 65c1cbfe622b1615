/*
 * Shows one legend's profile as a page: a circle-cropped photo, text details, a birth date shown
 * both as an age and as a day and month, and a five-column grid of previous teams. newInstance
 * puts the legend in the arguments and sets the arrow flags. onCreateView reads the legend back,
 * fills every view and decides which arrows show. The arrows hand paging to the parent fragment's
 * showNext and showPrevious, so the page works only when it is nested in a LegendsFragment.
 */
package com.brivotra.alahlyapp.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.adapters.TeamAdapter;
import com.brivotra.alahlyapp.data.LegendInfo;
import com.brivotra.alahlyapp.util.ArabicDate;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class LegendDetailFragment extends Fragment {

    /**
     * Set from the arguments in onCreateView, not in newInstance; null until the view is first
     * created.
     */
    public LegendInfo legend;

    public ImageView legendImage;
    public TextView nameText;
    public TextView ageText;
    public TextView monthText;
    public TextView birthPlaceText;
    public TextView weightText;
    public TextView heightText;
    public TextView bioText;
    public TextView positionText;
    public TextView shirtNumberText;
    public RecyclerView teamsRecycler;
    public ImageView leftArrow;
    public ImageView rightArrow;

    /**
     * Set only through newInstance; otherwise both stay false and both arrows show.
     */
    private boolean hideLeftArrow=false;
    private boolean hideRightArrow=false;


    /**
     * The caller chooses which arrows are hidden; the two flags are written straight onto the new
     * instance.
     */
    public static Fragment newInstance(LegendInfo legend,boolean leftArrowHidden,boolean rightArrowHide) {
        LegendDetailFragment fragment = new LegendDetailFragment();
        // Kept in the arguments, so a fragment the system re-creates still has its legend.
        Bundle args = new Bundle();
        args.putSerializable("legend", legend);
        fragment.setArguments(args);
        fragment.hideLeftArrow=leftArrowHidden;
        fragment.hideRightArrow=rightArrowHide;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.index_legends, container, false);
        // Must use the same key as newInstance; getArguments() is null for an instance made
        // without newInstance, and this line then throws NullPointerException.
        legend = (LegendInfo) getArguments().getSerializable("legend");

        legendImage = (ImageView) view.findViewById(R.id.legend_imageView);
        nameText = (TextView) view.findViewById(R.id.name_textView);
        ageText = (TextView) view.findViewById(R.id.age_textView);
        monthText = (TextView) view.findViewById(R.id.month_textView);
        birthPlaceText = (TextView) view.findViewById(R.id.birth_place_textView);
        weightText = (TextView) view.findViewById(R.id.weight_textView);
        heightText = (TextView) view.findViewById(R.id.height_textView);
        bioText = (TextView) view.findViewById(R.id.bio_textView);
        positionText = (TextView) view.findViewById(R.id.position_textView);
        shirtNumberText = (TextView) view.findViewById(R.id.shirt_number_textView);
        teamsRecycler = (RecyclerView) view.findViewById(R.id.teams_recyclerView);

        leftArrow = (ImageView) view.findViewById(R.id.left_imageView);
        rightArrow = (ImageView) view.findViewById(R.id.right_imageView);

        // Glide loads legend.image asynchronously and draws it through CropCircleTransformation,
        // which takes its bitmaps from Glide's shared bitmap pool.
        Glide.with(getContext()).load(legend.image). bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(getContext()).getBitmapPool())}).into(legendImage);

        // One ArabicDate built from birthDate supplies both the age text and the day-and-month
        // text.
        ArabicDate date=new ArabicDate(legend.birthDate);
        nameText.setText(legend.title);
        ageText.setText(date.formatAge());
        monthText.setText(date.formatDayMonth());
        birthPlaceText.setText(legend.birthPlace);
        weightText.setText(legend.weight);
        heightText.setText(legend.height);
        bioText.setText(legend.details);
        positionText.setText(legend.position);
        shirtNumberText.setText(legend.shirtNumber);

        teamsRecycler.setHasFixedSize(true);
        // A vertical grid with five columns: seven previous teams, for example, fill one row of
        // five and a second row of two.
        GridLayoutManager layoutManager=new GridLayoutManager(getContext(), 5, GridLayoutManager.VERTICAL, false);
        teamsRecycler.setLayoutManager(layoutManager);
        teamsRecycler.setAdapter(new TeamAdapter(legend.prevTeams, getContext()));

        // GONE rather than INVISIBLE, so a hidden arrow leaves no gap in the layout.
        if(hideLeftArrow) {
            leftArrow.setVisibility(View.GONE);
        }else {
            leftArrow.setVisibility(View.VISIBLE);
        }
        if(hideRightArrow) {
            rightArrow.setVisibility(View.GONE);
        }else {
            rightArrow.setVisibility(View.VISIBLE);
        }

        ViewUtils.applyTypeface((ViewGroup) view, getContext(), false);

        // Both arrows require getParentFragment() to be a LegendsFragment; any other type makes the click throw
        // ClassCastException.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LegendsFragment)getParentFragment()).showNext();
            }
        });

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LegendsFragment)getParentFragment()).showPrevious();
            }
        });

        // Comes after applyTypeface, so that call cannot replace the default typeface set here on
        // the shirt number.
        shirtNumberText.setTypeface(Typeface.DEFAULT);

        return view;
    }


}
