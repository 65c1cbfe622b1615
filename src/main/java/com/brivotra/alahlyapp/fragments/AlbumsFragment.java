/*
 * Requests one batch of gallery albums for the type given in the arguments, stores the parsed list
 * in a static field of BrivoTraApp and shows it in a ViewPager through GroupedPagerAdapter.
 * Control runs from onCreateView to loadAlbums to ContentLoadTask, then back to onResponse, which
 * calls setupPager. The progress bar stays up until a response or an error arrives. The two arrow
 * images track the pager position: the left one is hidden on the first page and the right one on
 * the last. They are refreshed on a swipe, when the pager is first built, and when they are tapped
 * through previousPage and nextPage.
 */
package com.brivotra.alahlyapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.adapters.GroupedPagerAdapter;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiResponse;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.ResponseParser;
import com.brivotra.alahlyapp.util.UserPrefs;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that pages through gallery albums of one type with arrow buttons. The parsed list is
 * shared through BrivoTraApp: type 1 goes to albums, any other type to otherAlbums.
 */
public class AlbumsFragment extends Fragment implements ApiTask.ResponseListener {

    /**
     * Visible until the albums are shown or the request fails; setupPager and onError are the only
     * places that hide it.
     */
    private CircularProgressView progressBar;
    private ImageView arrowLeft, arrowRight;
    private ViewPager viewPager;
    /**
     * Read from the arguments in onCreateView. It picks the request's type value, which static
     * list is filled and read, and what the adapter receives.
     */
    private int type;


    public AlbumsFragment() {
    }

    /**
     * The type is kept in the arguments bundle rather than a constructor parameter, so it survives
     * the framework re-creating the fragment through the empty public constructor.
     */
    public static AlbumsFragment newInstance(int type) {
        AlbumsFragment fragment = new AlbumsFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_albums, container, false);
        progressBar = (CircularProgressView) view.findViewById(R.id.progress_bar);
        arrowLeft = (ImageView) view.findViewById(R.id.arrow_left);
        arrowRight = (ImageView) view.findViewById(R.id.arrow_right);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // Assumes the fragment was made through newInstance; without arguments getArguments()
        // returns null and this line throws.
        type = getArguments().getInt("type");
        ViewUtils.applyTypeface((ViewGroup) view, getActivity(),false);

        // Runs every time the view is created, so returning to this fragment fetches the albums
        // again.
        loadAlbums();

        return view;
    }

    private void loadAlbums() {
        // lastId is always 0 here, so only the first batch is asked for.
        ApiRequest request = new ApiRequest(ApiRequest.RequestType.GET_ALBUMS_IMAGE, "http://203.0.113.10/ClubApp/WebServices/getGalleryAlbums", ApiRequest.HttpMethod.POST_REQUEST);
        JSONObject params = new JSONObject();
        try {
            params.put("lastId", 0);
            params.put("type", type);
            // userId is added only for a logged-in user; for anyone else the key is left out of
            // the body.
            if (UserPrefs.isLoggedIn(getActivity()))
                params.put("userId", UserPrefs.getUserId(getActivity()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setBody(params.toString());
        // This fragment is passed as the listener, so the outcome comes back through onResponse or
        // onError.
        new ContentLoadTask(request, this, getContext()).execute();
    }


    @Override
    public void onResponse(ApiTask task) {
        // The callback can arrive after the fragment is detached, when the child fragment manager
        // and views are no longer usable. Responses of any other request type are ignored.
        if (isAdded() && task.getType() == ApiRequest.RequestType.GET_ALBUMS_IMAGE) {
            if (type == 1)
                BrivoTraApp.albums = ResponseParser.parseAlbums(task.getResponse());
            else
                BrivoTraApp.otherAlbums = ResponseParser.parseAlbums(task.getResponse());
            // setupPager reads back the list that was just stored, using the same type test.
            setupPager();
        }
    }


    @Override
    public void onError(String errorMessage) {
        // Only the spinner is hidden; the pager stays without an adapter and the arrows keep their
        // listeners unset.
        progressBar.setVisibility(View.GONE);
        // The toast is guarded because getActivity() returns null once the fragment is detached;
        // any exception here is swallowed.
        try {
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
    }

    /**
     * Remembers the selected page. The page-change listener updates it, and setupPager restores it
     * when the pager is rebuilt.
     */
    private int currentPage = 0;
    public boolean loaded = false;

    private void setupPager() {
        ArrayList<ApiResponse> items;
        if (type == 1)
            items = BrivoTraApp.albums;
        else
            items = BrivoTraApp.otherAlbums;
        // A null list means nothing is set up, and the progress bar stays visible.
        if (items != null) {
            progressBar.setVisibility(View.GONE);

            // Pages are fragments run by the child fragment manager, so their lifecycle follows
            // this fragment.
            viewPager.setAdapter(new GroupedPagerAdapter(items, getChildFragmentManager(), type));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int i) {

                }

                @Override
                public void onPageScrolled(int i, float v, int i2) {

                }

                @Override
                public void onPageSelected(int i) {
                    // With 3 pages, selecting 0 hides the left arrow, selecting 2 hides the right
                    // one, and page 1 shows both; with a single page both are hidden.
                    currentPage = i;
                    if (i == 0)
                        arrowLeft.setVisibility(View.INVISIBLE);
                    else
                        arrowLeft.setVisibility(View.VISIBLE);

                    if (i == viewPager.getAdapter().getCount() - 1)
                        arrowRight.setVisibility(View.INVISIBLE);
                    else
                        arrowRight.setVisibility(View.VISIBLE);
                }
            });
            // ViewPager fires onPageSelected only when the page actually changes, so the arrow
            // state for the starting page is set by hand below.
            viewPager.setCurrentItem(currentPage);
            if (viewPager.getCurrentItem() == 0)
                arrowLeft.setVisibility(View.INVISIBLE);
            else
                arrowLeft.setVisibility(View.VISIBLE);

            if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1)
                arrowRight.setVisibility(View.INVISIBLE);
            else
                arrowRight.setVisibility(View.VISIBLE);
            // Each arrow only delegates; the page move and arrow visibility happen in previousPage
            // and nextPage.
            arrowLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    previousPage();
                }
            });

            arrowRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nextPage();
                }
            });

        }
    }


    public void nextPage() {
        // Arrow visibility is set here as well as in the listener, using the target index.
        // Example: with 3 pages on page 2, next is 3, which is not below 3, so the pager wraps to
        // 0, the left arrow hides and the right one shows.
        int next = viewPager.getCurrentItem() + 1;

        if (next < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(next);
        } else {
            // wrap around to the first page
            viewPager.setCurrentItem(0);
            next = 0;
        }
        if (next == 0)
            arrowLeft.setVisibility(View.INVISIBLE);
        else
            arrowLeft.setVisibility(View.VISIBLE);

        if (next == viewPager.getAdapter().getCount() - 1)
            arrowRight.setVisibility(View.INVISIBLE);
        else
            arrowRight.setVisibility(View.VISIBLE);
    }

    public void previousPage() {
        // Moves back one page when there is one. Example: with 3 pages on page 2, next is 1, so
        // the pager moves to 1 and both arrows are shown.
        int next = viewPager.getCurrentItem() - 1;
        if (next >= 0) {
            viewPager.setCurrentItem(next);
        }
        if (next == 0)
            arrowLeft.setVisibility(View.INVISIBLE);
        else
            arrowLeft.setVisibility(View.VISIBLE);

        if (next == viewPager.getAdapter().getCount() - 1)
            arrowRight.setVisibility(View.INVISIBLE);
        else
            arrowRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();


    }
}
