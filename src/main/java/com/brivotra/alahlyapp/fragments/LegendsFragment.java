/*
 * Fetches the list of legends with a POST request and shows one legend per page in a ViewPager,
 * each page a child fragment made by SectionPagerAdapter. showNext and showPrevious are the paging
 * entry points that the pages' arrows call.
 */
package com.brivotra.alahlyapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.adapters.SectionPagerAdapter;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.data.LegendInfo;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.ResponseParser;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LegendsFragment extends Fragment implements ApiTask.ResponseListener {

    private CircularProgressView progressBar;

    private ViewPager pager;

    private void loadLegends() {
        ApiRequest request = new ApiRequest(ApiRequest.RequestType.GET_LEGENDS,
                "http://203.0.113.10/ClubApp/WebServices/getLegends", ApiRequest.HttpMethod.POST_REQUEST);

        JSONObject body = new JSONObject();
        try {
            body.put("lang", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setBody(body.toString());

        new ContentLoadTask(request, this, getActivity()).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_legends, container, false);
        progressBar = (CircularProgressView) view.findViewById(R.id.progress_bar);
        pager = (ViewPager) view.findViewById(R.id.legends_adapter);
        // Runs on every view creation; the fetched list is not kept, so a re-created view requests
        // it again.
        loadLegends();
        return view;
    }

    /**
     * ViewPager keeps the index within the adapter's range, so stepping past the last page or
     * before the first leaves the page unchanged.
     */
    public void showNext() {
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }

    public void showPrevious() {
        pager.setCurrentItem(pager.getCurrentItem() - 1);
    }

    @Override
    public void onResponse(ApiTask task) {
        if (!isAdded()) {
            return;
        }

        progressBar.setVisibility(View.GONE);

        ArrayList<LegendInfo> items = ResponseParser.parsePlayers(task.getResponse());
        // The child fragment manager makes each page's getParentFragment() return this fragment,
        // which the pages' arrow clicks rely on.
        pager.setAdapter(new SectionPagerAdapter(items, getChildFragmentManager()));
    }

    @Override
    public void onError(String error) {
        progressBar.setVisibility(View.GONE);

        if (!isAdded()) return;
        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
    }
}
