/*
 * Shows the league table held in BrivoTraApp.leagueTable as a list and closes itself once the
 * device is turned back to portrait. onCreate attaches a TableAdapter to the list and enables an
 * OrientationListener whose callback calls finish() on a portrait reading. onDestroy disables that
 * listener and resets BrivoTraApp.landscapeTableShown to false.
 */
package com.brivotra.alahlyapp.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.OrientationListener;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.adapters.TableAdapter;
import com.brivotra.alahlyapp.util.ViewUtils;

public class LandscapeTableActivity extends BaseActivity {

    private ListView leagueTable;
    OrientationListener orientationListener;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landscapetable);


        leagueTable = (ListView) findViewById(R.id.ListView_LeagueTable);
        // The adapter reads the shared BrivoTraApp.leagueTable directly, so that list must already
        // be filled before this screen opens.
        leagueTable.setAdapter(new TableAdapter(BrivoTraApp.leagueTable, this, true));


        orientationListener = new OrientationListener(this) {
            int state = -1;

            @Override
            public void onOrientationTypeChanged(int orientation) {
                // the table screen only lives in landscape; going back to portrait closes it
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    state = 1;
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    state = 0;
                    finish();
                }
            }
        };
        // Enabled here and disabled in onDestroy, so the listener is active for exactly the
        // activity's lifetime.
        orientationListener.enable();
        ViewUtils.applyTypeface((ViewGroup) getWindow().getDecorView(), this, false);


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset on every destroy, whether it came from the portrait callback or from leaving the
        // screen another way.
        BrivoTraApp.landscapeTableShown = false;
        orientationListener.disable();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
