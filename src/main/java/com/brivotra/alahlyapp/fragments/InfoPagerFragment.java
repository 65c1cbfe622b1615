/*
 * Shows one club-information section as a paged slider. The index argument given to newInstance
 * picks which web service loadContent calls, and the reply comes back to onResponse through
 * ApiTask.ResponseListener. onResponse fills items, sets a SponsorSliderAdapter on the pager and,
 * 2500 ms later, reveals the layout and runs showItem(0). The page-change listener and the initial
 * setup hide the left arrow on page 0 and the right arrow on the last page; the arrow clicks apply
 * the same test to the page they move to. showItem fades in the image and details text of the
 * selected page and hides those of the page shown before.
 */
package com.brivotra.alahlyapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotra.alahlyapp.adapters.SponsorSliderAdapter;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.data.MediaDetails;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.ResponseParser;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoPagerFragment extends Fragment implements ApiTask.ResponseListener  {

    private CircularProgressView progressBar;
    private ViewPager itemsPager;
    private FrameLayout mainLayout;
    private LinearLayout locationCallLayout;
    /**
     * Starts empty and is replaced only in onResponse. The arrow clicks and the page listener read
     * its size, so before any reply that size is 0.
     */
    private ArrayList<MediaDetails> items = new ArrayList<MediaDetails>();
    /**
     * Null until onResponse sees a non-empty list. showItem reads its views array, so showItem
     * must not run before that.
     */
    private SponsorSliderAdapter pagerAdapter;
    private FrameLayout callFrame;
    private FrameLayout locationFrame;
    private ImageView arrowLeft;
    private ImageView arrowRight;

    /**
     * Maps the index argument to a request: 1 members, 2 history, 3 about, 4 trophies, 5 legends,
     * and any other value contacts. Any other value includes 0, which Bundle.getInt returns when
     * the key is absent. getArguments() must be set, as newInstance does, or this throws. Every
     * branch is a POST whose body is {"lang":0}.
     */
    private void loadContent() {
        ApiRequest request;

        if (this.getArguments().getInt("index") == 3) {
            request = new ApiRequest(ApiRequest.RequestType.GET_ABOUTS, "http://203.0.113.10/ClubApp/WebServices/getAbouts", ApiRequest.HttpMethod.POST_REQUEST);

        } else if (this.getArguments().getInt("index") == 2) {
            //History
            request = new ApiRequest(ApiRequest.RequestType.GET_HISTORY, "http://203.0.113.10/ClubApp/WebServices/getHistories", ApiRequest.HttpMethod.POST_REQUEST);
        }else if (this.getArguments().getInt("index") == 1) {
            request = new ApiRequest(ApiRequest.RequestType.GET_MEMBERS, "http://203.0.113.10/ClubApp/WebServices/getMembers", ApiRequest.HttpMethod.POST_REQUEST);
        }else if (this.getArguments().getInt("index") == 4) {
            request = new ApiRequest(ApiRequest.RequestType.GET_TROPHIES, "http://203.0.113.10/ClubApp/WebServices/getTrophies", ApiRequest.HttpMethod.POST_REQUEST);
        }else if (this.getArguments().getInt("index") == 5){
            request = new ApiRequest(ApiRequest.RequestType.GET_LEGENDS, "http://203.0.113.10/ClubApp/WebServices/getLegends", ApiRequest.HttpMethod.POST_REQUEST);
        }
        else  {
            request = new ApiRequest(ApiRequest.RequestType.GET_CONTACTS, "http://203.0.113.10/ClubApp/WebServices/getContacts", ApiRequest.HttpMethod.POST_REQUEST);
        }

        JSONObject body = new JSONObject();
        try {
            // If the put fails, the error is printed and the empty object is still sent as the
            // body.
            body.put("lang", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setBody(body.toString());

        // The load is asynchronous. The reply reaches onResponse or onError because this fragment
        // is passed as the listener, and only those two methods hide progressBar.
        new ContentLoadTask(request, this, getActivity()).execute();
    }

    /**
     * Stores index in the fragment arguments, which is the only place loadContent reads it from.
     */
    public static InfoPagerFragment newInstance(int index) {
        InfoPagerFragment fragment = new InfoPagerFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The fade image and details text of the page that showItem last revealed. They are kept so
     * the next call can hide them before showing the new page's views.
     */
    private ImageView secondFadeImage;
    private TextView detailsText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.brivotra.alahlyapp.R.layout.fragment_sponsor_new_inner, container, false);

        // View initialization
        progressBar = (CircularProgressView) view.findViewById(com.brivotra.alahlyapp.R.id.progress_bar);
        itemsPager = (ViewPager)view.findViewById(com.brivotra.alahlyapp.R.id.items_pager);
        mainLayout = (FrameLayout)view.findViewById(com.brivotra.alahlyapp.R.id.main);
        locationCallLayout = (LinearLayout)view.findViewById(com.brivotra.alahlyapp.R.id.Location_Call);
        callFrame = (FrameLayout)view.findViewById(com.brivotra.alahlyapp.R.id.FrameLayout_Call);
        locationFrame = (FrameLayout)view.findViewById(com.brivotra.alahlyapp.R.id.FrameLayout_Location);
        arrowLeft = (ImageView)view.findViewById(com.brivotra.alahlyapp.R.id.Arrow_Left);
        arrowRight = (ImageView)view.findViewById(com.brivotra.alahlyapp.R.id.Arrow_Right);

        // Steps back one page when there is one. The arrows are set from the target index, so at
        // page 4 of 5 items the target 3 shows both arrows, and moving to page 0 hides the left
        // one. A real page change also fires onPageSelected, which sets the arrows again from the
        // actual position.
        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = itemsPager.getCurrentItem() - 1;
                if (index >= 0) {
                    itemsPager.setCurrentItem(index);
                }

                if(index == 0) {
                    arrowLeft.setVisibility(View.INVISIBLE);
                } else {
                    arrowLeft.setVisibility(View.VISIBLE);
                }

                if(index == items.size() - 1) {
                    arrowRight.setVisibility(View.INVISIBLE);
                } else {
                    arrowRight.setVisibility(View.VISIBLE);
                }
            }
        });

        // Steps forward while the next index is below items.size(). For example, with 3 items at
        // page 1 the target is 2, which is the last page, so the right arrow is hidden and the
        // left one shown.
        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = itemsPager.getCurrentItem() + 1;
                if (index < items.size()) {
                    itemsPager.setCurrentItem(index);
                }
                if(index == 0) {
                    arrowLeft.setVisibility(View.INVISIBLE);
                } else {
                    arrowLeft.setVisibility(View.VISIBLE);
                }

                if(index == items.size() - 1) {
                    arrowRight.setVisibility(View.INVISIBLE);
                } else {
                    arrowRight.setVisibility(View.VISIBLE);
                }
            }
        });

        // Runs on every view creation, so a recreated view requests its section again.
        this.loadContent();

        ViewUtils.applyTypeface((ViewGroup)view, getActivity(), false);
        return view;
    }

    @Override
    public void onResponse(ApiTask response) {
        // Only trophy and legend replies are parsed into items, and they also hide the
        // location/call bar. For any other type items keeps its previous contents; before any
        // reply that is the empty list, so only the progress bar is hidden below.
        if (response.getType() == ApiRequest.RequestType.GET_TROPHIES ||
                response.getType() == ApiRequest.RequestType.GET_LEGENDS) {
            items = ResponseParser.parseAhlyPediaClubs(response.getResponse());
            locationCallLayout.setVisibility(View.INVISIBLE);
        }

        if(items.size() > 0) {
            // useExtraLogo is true for members, history and legends, and showRegLogo is true for
            // about and contacts. Trophies sets neither flag. Both flags are passed to
            // SponsorSliderAdapter.
            boolean useExtraLogo = (
                            response.getType() == ApiRequest.RequestType.GET_MEMBERS ||
                            response.getType() == ApiRequest.RequestType.GET_HISTORY ||
                                    response.getType() == ApiRequest.RequestType.GET_LEGENDS
                    );
            boolean showRegLogo = (
                    response.getType() == ApiRequest.RequestType.GET_ABOUTS ||
                            response.getType() == ApiRequest.RequestType.GET_CONTACTS
            );

            pagerAdapter = new SponsorSliderAdapter(items, getActivity(), useExtraLogo, showRegLogo);
            itemsPager.setAdapter(pagerAdapter);
            // A page change from a swipe or from an arrow click ends here. It fades in that page's
            // views through showItem and recomputes the arrows from the new position.
            itemsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int pos) {
                    showItem(pos);

                    if(pos == 0) {
                        arrowLeft.setVisibility(View.INVISIBLE);
                    } else {
                        arrowLeft.setVisibility(View.VISIBLE);
                    }

                    if(pos == items.size() - 1) {
                        arrowRight.setVisibility(View.INVISIBLE);
                    } else {
                        arrowRight.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Resets to page 0 and then sets the arrows directly from the current page, without
            // relying on onPageSelected. With a single item, page 0 is also the last page, so both
            // arrows end up hidden.
            itemsPager.setCurrentItem(0);
            if(itemsPager.getCurrentItem() == 0) {
                arrowLeft.setVisibility(View.INVISIBLE);
            } else {
                arrowLeft.setVisibility(View.VISIBLE);
            }

            if(itemsPager.getCurrentItem() == items.size() - 1) {
                arrowRight.setVisibility(View.INVISIBLE);
            } else {
                arrowRight.setVisibility(View.VISIBLE);
            }
        }

        if (items.size() > 0) {
            // With a non-empty list, the layout and pager are shown and showItem(0) runs 2500 ms
            // after the adapter is set. With an empty list the progress bar is hidden at once and
            // the layout keeps its current visibility.
            itemsPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainLayout.setVisibility(View.VISIBLE);
                    itemsPager.setVisibility(View.VISIBLE);

                    if(items.size() > 0) {
                        showItem(0);
                    }

                    progressBar.setVisibility(View.GONE);
                }
            }, 2500);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String errorMessage) {
        // The progress bar is hidden even when the fragment is detached. The toast needs an
        // attached activity, hence the isAdded check before it.
        progressBar.setVisibility(View.GONE);
        if (!isAdded()) return;
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * pos must be a valid index into pagerAdapter.views. A null slot leaves the current views as
     * they are. Otherwise the previous page's image and text are hidden, and the new page's image
     * and text fade in over 1000 ms and 1050 ms.
     */
    public void showItem(int pos) {
        View secondView = pagerAdapter.views[pos];

        if (secondView != null) {
            if (secondFadeImage != null) {
                secondFadeImage.setVisibility(View.INVISIBLE);
            }
            if (detailsText != null) {
                detailsText.setVisibility(View.INVISIBLE);
            }

            secondFadeImage = (ImageView) secondView.findViewById(com.brivotra.alahlyapp.R.id.ImageView_Fade_Second);
            detailsText = (TextView) secondView.findViewById(com.brivotra.alahlyapp.R.id.TextView_Details);

            // Each animation has its own try block, so a failure on the image does not stop the
            // text. Exceptions are dropped, and the view's visibility then stays as it was.
            try {
                YoYo.with(Techniques.FadeIn).duration(1000L).playOn(secondFadeImage);

                secondFadeImage.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }

            try {
                YoYo.with(Techniques.FadeIn).duration(1050L).playOn(detailsText);

                detailsText.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
