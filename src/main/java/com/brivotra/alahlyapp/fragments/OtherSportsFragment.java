/*
 * Builds the other-sports screen from three parts: a header chosen by the host's translucentDecor
 * flag, a search bar with the page title, and a tab bar over a ViewPager. onCreateView sets up the
 * views and starts loadSports, which requests the sport categories from the server. When the
 * answer arrives, the pager gets a NewsPagerAdapter and the tabs are linked to it. The last
 * category is then made current, and setupTabLayout chooses fixed or scrollable tabs based on the
 * real display width.
 */
package com.brivotra.alahlyapp.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.BaseActivity;
import com.brivotra.alahlyapp.activities.HomeActivity;
import com.brivotra.alahlyapp.adapters.NewsPagerAdapter;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.ResponseParser;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.json.JSONObject;

public class OtherSportsFragment extends SearchBarFragment {
	
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private CircularProgressView progressBar;
	
	/**
	 * onCreateView assigns tabLayout, viewPager and progressBar before calling this, and the
	 * listener uses all three.
	 */
	private void loadSports()
    {
        ApiRequest request = new ApiRequest(ApiRequest.RequestType. GET_UPCOMMING_MATCH,
        		"http://203.0.113.10/ExampleApp/WebServices/getOtherSportsCategories",
                ApiRequest.HttpMethod.POST_REQUEST);

        JSONObject obj = new JSONObject();

        // JSONObject.put declares the checked JSONException, hence the try. If put failed, the
        // body would be sent as an empty object.
        try {

            obj.put("lang",0);
        }
        catch(Exception ex)
        {
        }

        request.setBody(obj.toString());

        ContentLoadTask sportsLoader = new ContentLoadTask(request, new ApiTask.ResponseListener() {
            @Override
            public void onResponse(ApiTask task) {

                // The answer can arrive after the fragment has been detached; in that case no view
                // is touched and the progress view stays as it is.
                if(!isAdded())
                    return;


                String[] sportIdsArray = ResponseParser.extractSportIds(task.getResponse());

                // With no sport ids, the pager gets no adapter and only the progress view is
                // hidden.
                if(sportIdsArray.length >0)
                {
                	viewPager.setAdapter(
                            new NewsPagerAdapter(2,
                                    ResponseParser.extractSportTitles(task.getResponse()),
                                    sportIdsArray,
                                    getChildFragmentManager()));
                    // The last category is the one shown first: with four ids, page 3 is made
                    // current and tab 3 is selected.
                    final int lastIndex = sportIdsArray.length-1;
                    tabLayout.setupWithViewPager(viewPager);
                    setupTabLayout(tabLayout,getDisplayMetrics());


                    // The tab selection is posted 100 ms later, so it runs after setCurrentItem
                    // below has already moved the pager.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tabLayout.getTabAt(lastIndex).select();
                        }
                    },100);

                    viewPager.setCurrentItem(lastIndex);
                }

                progressBar.setVisibility(View.GONE);
            }
            @Override
            public void onError(String message)
            {
                // The progress view is hidden even when the fragment is detached, but the toast is
                // shown only while it is attached.
                progressBar.setVisibility(View.GONE);
                if(!isAdded()) return;
                Toast.makeText(getActivity(),message, Toast.LENGTH_LONG).show();
            }
        },getActivity());

        sportsLoader.execute();
    }


	/**
	 * Below API 17 only getMetrics is available, and it leaves out system decoration such as the
	 * navigation bar. From API 17 on, getRealMetrics gives the full display size that
	 * setupTabLayout compares against.
	 */
	public DisplayMetrics getDisplayMetrics()
	{
		Display display = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		DisplayMetrics realMetrics = new DisplayMetrics();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			display.getMetrics(realMetrics);
		}
		else
		{
			display.getRealMetrics(realMetrics);

		}
		return realMetrics;
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_othersports, container, false);

        RelativeLayout headerContainer = (RelativeLayout)rootView.findViewById(R.id.RelativeLayout_Header);
        LayoutInflater headerInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The host must be a BaseActivity. Without translucent decor the small header is inflated;
        // otherwise the full one is.
        if(!((BaseActivity)getActivity()).translucentDecor)
            headerContainer.addView(headerInflater.inflate(R.layout.header_matches_small, headerContainer, false));
        else
            headerContainer.addView(headerInflater.inflate(R.layout.header_matches, headerContainer, false));

        String pageTitle = getResources().getString(R.string.item10);

        setupSearchBar(pageTitle,rootView);
        BrivoTraApp.currentTitle = pageTitle;

        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.othersports_pager);

        progressBar = (CircularProgressView) rootView.findViewById(R.id.progress_bar);
        
        loadSports();

        ViewUtils.applyTypeface((ViewGroup)rootView,getActivity(),false);

        // Only a HomeActivity host reacts to a tap on the logo; any other host ignores it.
        rootView.findViewById(R.id.logo).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                FragmentActivity activity =getActivity();

                if(activity instanceof HomeActivity)
                    ((HomeActivity)activity).showFragment(0,false);
            }
        });

        return rootView;
	}
	
	/**
	 * Tab widths are known only after measuring, so this work waits for the next layout pass. The
	 * listener removes itself on its first call, so it runs once.
	 */
	public void setupTabLayout(final TabLayout tabLayout,final DisplayMetrics metrics)
	{
		tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int tabsWidth = 0;
                for(int i = 0; i < tabLayout.getTabCount(); i++) {
                    // The casts rely on the TabLayout's first child being the tab strip, with each
                    // tab view being a LinearLayout.
                    LinearLayout ll = (LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(i);

                    tabsWidth +=  ll.getMeasuredWidth();
                    tabsWidth += ll.getPaddingLeft();
                    tabsWidth += ll.getPaddingRight();
                    
                    ViewUtils.applyTypeface(ll,getActivity(),false);
                }
                
                // Example: three tabs measured at 300 px each, plus 12 px padding per side, sum to
                // 972 px, so on a 1080 px display they are fixed and stretched to fill. At 400 px
                // each the sum is 1272 px, so the tabs scroll.
                if (tabsWidth <= metrics.widthPixels) {
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                } else {
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    tabLayout.setSmoothScrollingEnabled(true);
                }

                // Stretches the tab bar to its parent's full width, with its height following its
                // content.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                tabLayout.setLayoutParams(params);
              
            }
	    });
	}

}
