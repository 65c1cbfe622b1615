/*
 * Lets a logged-in user pick a goal count for each side of a match and post it to a prediction web
 * service. onCreateView reads the FeedItem passed under the "match" argument, fills in names and
 * logos, and wires each score view to a range-bar dialog whose right pin index becomes that view's
 * text. The send button checks that both scores are chosen, the user is logged in and a phone
 * number is stored, then sendPrediction posts the JSON body through ContentLoadTask while the
 * shared progressDialog is shown. When the user is not logged in, showLoginPrompt offers to open
 * LoginActivity instead.
 */
package com.brivotra.alahlyapp.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.LoginActivity;
import com.brivotra.alahlyapp.custom.SetPhoneDialog;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.data.FeedItem;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.UserPrefs;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.appyvet.rangebar.RangeBar;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.json.JSONException;
import org.json.JSONObject;

public class PredictResultFragment extends Fragment {


    /**
     * Hold the chosen goal counts as text. sendPrediction reads them directly, and the send button
     * treats "-" as not yet chosen.
     */
    private TextView ahlyPredictionView, compatatorPredictionView;
    /**
     * Created in onCreateView and shown or hidden by sendPrediction and its callbacks, so
     * sendPrediction can only run after the view has been created.
     */
    public ProgressDialog progressDialog;

    /**
     * The match being predicted, taken from the arguments in onCreateView. sendPrediction uses its
     * id and its isMatchHome flag.
     */
    private FeedItem match;


    public PredictResultFragment() {
    }

    /**
     * Builds the JSON body from the current user id, the match id and both score views, then runs
     * the POST asynchronously. The progress dialog stays up until a response or an error arrives.
     */
    private void sendPrediction() {

        progressDialog.show();

        ApiRequest apiRequest = new ApiRequest(ApiRequest.RequestType.SEND_PREDICTION,
                "http://203.0.113.10/MatchApp/WebServices/predictmatchscore", ApiRequest.HttpMethod.POST_REQUEST);

        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("userId", UserPrefs.getUserId(getActivity()));
            // The id is concatenated to an empty string, so the body carries it as a JSON string
            // rather than a number.
            requestObject.put("matchId", "" + match.getId());

            // isMatchHome decides which view feeds which key. For "1", the ahly view goes to
            // ahlyTeamScore. For any other value, including null, the two are swapped. Example:
            // ahly view "2" and compatator view "1" on a non-home match send ahlyTeamScore "1" and
            // opponentScore "2".
            if("1".equals(match.isMatchHome)){
                requestObject.put("ahlyTeamScore", ahlyPredictionView.getText().toString());
                requestObject.put("opponentScore", compatatorPredictionView.getText().toString());
            }
            else{
                requestObject.put("ahlyTeamScore",  compatatorPredictionView.getText().toString());
                requestObject.put("opponentScore", ahlyPredictionView.getText().toString());
            }

        } catch (JSONException e) {
            // A failure here is only logged. The request is still sent with whatever keys were put
            // before it.
            e.printStackTrace();
        }

        apiRequest.setBody(requestObject.toString());

        // The listener runs after the task finishes. The fragment may be detached by then, which
        // is why onResponse checks isAdded before touching the dialog or resources.
        ContentLoadTask contentLoadTask = new ContentLoadTask(apiRequest, new ApiTask.ResponseListener() {
            @Override
            public void onResponse(ApiTask task) {
                if (isAdded()) {
                    progressDialog.hide();

                    try {
                        JSONObject responseObject = new JSONObject(task.getResponse());
                        // Only status 1 gives feedback. Any other status, or a body that does not
                        // parse, just closes the dialog.
                        if(responseObject.getInt("status") == 1){

                            Toast.makeText(getActivity(), getResources().getString(R.string.added), Toast.LENGTH_LONG).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String error) {
                // The dialog is hidden before the attachment check, so it does not stay up after
                // the fragment has gone.
                progressDialog.hide();

                if (!isAdded()) return;
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            }
        }, getActivity());

        contentLoadTask.execute();
    }

    /**
     * Shown by the send button when the user is not logged in. The positive button opens
     * LoginActivity; the negative one only closes the dialog.
     */
    private void showLoginPrompt() {

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setTitle(getResources().getString(R.string.login));
        dialog.setMessage(getResources().getString(R.string.login_first));

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.login),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                        dialog.dismiss();
                    }
                });


        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancle),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        dialog.show();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_predictresult, container, false);

        // The fragment must be created with arguments holding a FeedItem under "match". Every
        // later step in this class reads this field.
        match = (FeedItem) getArguments().get("match");

        TextView compatatorName, ahlyName;

        compatatorName = (TextView) root.findViewById(R.id.Compatator_name);
        compatatorName.setText(match.getOpponentName());

        ahlyName = (TextView) root.findViewById(R.id.Ahly_name);
        ahlyName.setText(match.getAhlyName());

        AdView mAdView = (AdView) root.findViewById(R.id.adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        ImageView compatatorlogoImageView, ahlylogoImageView;

        compatatorlogoImageView = (ImageView) root.findViewById(R.id.Compatator_imageView);
        // An empty logo URL falls back to the bundled drawable instead of calling Glide. The Ahly
        // logo below follows the same rule.
        if (!match.getOpponentLogo().isEmpty()) {

            Glide.with(PredictResultFragment.this)
                    .load(match.getOpponentLogo())
                    .fitCenter().into(compatatorlogoImageView);

        } else {
            compatatorlogoImageView.setImageResource(R.drawable.ahly_logo_big);
        }


        ahlylogoImageView = (ImageView) root.findViewById(R.id.ahly_imageView);
        if (!match.getAhlyLogo().isEmpty()) {

            Glide.with(PredictResultFragment.this)
                    .load(match.getAhlyLogo())
                    .fitCenter().into(ahlylogoImageView);
        } else {
            ahlylogoImageView.setImageResource(R.drawable.ahly_logo_big);
        }

        // Non-cancelable, so the user cannot dismiss it with back while a prediction is in flight.
        // Only sendPrediction and its callbacks show and hide it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.waiting));
        progressDialog.setCancelable(false);

        compatatorPredictionView = (TextView) root.findViewById(R.id.compatator_prediction);
        ahlyPredictionView = (TextView) root.findViewById(R.id.ahly_prediction);

        // Each tap builds a fresh dialog with a new range bar starting at 0, so a previous choice
        // is not preselected. The OK button writes the right pin index: a pin at index 3 sets the
        // view to "3". The listener on ahlyPredictionView below repeats this for the other side.
        compatatorPredictionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("اختر");
                RelativeLayout rangebarLayout = (RelativeLayout) getActivity()
                        .getLayoutInflater()
                        .inflate(R.layout.view_range_bar_status_time, null, false);
                final RangeBar rangeBar = (RangeBar) rangebarLayout.findViewById(R.id.rangebar);
                final TextView timeView = (TextView) rangebarLayout.findViewById(R.id.time_textView);
                timeView.setText("0 اهداف");

                // Keeps the label under the bar in step with the right pin index while dragging.
                // The label is preset to the 0 text so it matches the initial pin.
                rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
                    @Override
                    public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {

                        float pinIndex = rangeBar.getRightIndex();
                        timeView.setText((int) pinIndex + " اهداف");
                    }
                });

                rangeBar.setSeekPinByValue(0);
                rangeBar.setPadding(0, 50, 0, 0);
                rangeBar.setTop(50);

                builder.setView(rangebarLayout);
                // Only the positive button updates the score view. Closing the dialog any other
                // way keeps the previous value, possibly still "-".
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int pinIndex = rangeBar.getRightIndex();
                        compatatorPredictionView.setText(pinIndex + "");
                    }
                });

                builder.show();

            }
        });

        // Same dialog as above, writing its result into ahlyPredictionView.
        ahlyPredictionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("اختر");
                RelativeLayout rangebarLayout = (RelativeLayout) getActivity()
                        .getLayoutInflater()
                        .inflate(R.layout.view_range_bar_status_time, null, false);
                final RangeBar rangeBar = (RangeBar) rangebarLayout.findViewById(R.id.rangebar);
                final TextView timeView = (TextView) rangebarLayout.findViewById(R.id.time_textView);
                timeView.setText("0 اهداف");

                rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
                    @Override
                    public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {

                        float pinIndex = rangeBar.getRightIndex();
                        timeView.setText((int) pinIndex + " اهداف");
                    }
                });

                rangeBar.setSeekPinByValue(0);
                rangeBar.setPadding(0, 50, 0, 0);
                rangeBar.setTop(50);

                builder.setView(rangebarLayout);
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int pinIndex = rangeBar.getRightIndex();
                        ahlyPredictionView.setText(pinIndex + "");
                    }
                });

                builder.show();

            }
        });

        // The checks run in order: both scores chosen, user logged in, phone number stored.
        // sendPrediction runs only when all of them pass.
        root.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns silently while either view still reads "-", meaning no score was chosen
                // for that side.
                if (ahlyPredictionView.getText().toString().equals("-")
                        || compatatorPredictionView.getText().toString().equals("-")) {
                    return;
                }


                if (UserPrefs.isLoggedIn(getActivity())) {

                    // A phone number is required before a prediction can be sent
                    if (UserPrefs.getMobileNumber(getContext()).trim().length() == 0) {

                        // sendPrediction runs from onPhoneSaved, so the prediction waits until the
                        // dialog reports a saved number.
                        final SetPhoneDialog phoneDialog = new SetPhoneDialog(getActivity());
                        phoneDialog.setListener(new SetPhoneDialog.PhoneSetListener() {
                            @Override
                            public void onPhoneSaved() {

                                phoneDialog.dismiss();
                                sendPrediction();
                            }
                        });
                        phoneDialog.show();
                    } else {
                        sendPrediction();
                    }

                } else {
                    showLoginPrompt();
                }
            }
        });

        // Applied after the tree is built, so the typeface reaches every view inflated from the
        // layout.
        ViewUtils.applyTypeface((ViewGroup) root, getActivity(), false);

        return root;
    }

}
