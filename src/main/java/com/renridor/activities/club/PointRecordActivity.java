/*
 * Shows the current user's points history in a vertical list and fetches it again each time the
 * screen starts. The response's recordList array is parsed into PointsRecord objects, and a new
 * adapter is attached each time, replacing whatever the list showed before.
 */
package com.renridor.activities.club;

import android.os.Bundle;

import butterknife.BindView;

import com.renridor.R;
import com.renridor.adapters.recyclerview.PointsRecordAdapter;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.api.NetworkManager;
import com.renridor.api.ResponseParser;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.data.PointsRecord;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.RecyclerViewCompounded;

import java.util.ArrayList;

public class PointRecordActivity extends BaseToolbarDrawerActivity {

    @BindView(R.id.the_only_recyclerview) RecyclerViewCompounded recyclerViewCompounded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_recyclerview_only,getString(R.string.toolbar_point_record), true, true);
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending network call registered under the getPointRecord tag before the
        // activity goes away.
        NetworkManager.cancelCallWithTag("getPointRecord");
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so returning to this screen reloads the
        // records.
        getPointsRecords();
    }

    private void getPointsRecords() {
        ConnectionManager.getPointsRecord(PreferenceUtils.getCurrentLanguage(this),DeviceUtils.getUUID(this)).subscribe(new CEHLObserver(this){
            @Override
            public void onNext(String response) {
                try {
                    super.onNext(response);
                    ArrayList<PointsRecord> pointsRecords = ResponseParser.parseArrayInDataObject(response,PointsRecord[].class,"recordList");
                    recyclerViewCompounded.setupLinearVertically(PointRecordActivity.this,new PointsRecordAdapter(PointRecordActivity.this, pointsRecords, 1));
                } catch (Exception e){
                    // Parsing failures, such as a missing recordList, are handed to onError rather
                    // than thrown out of the observer.
                    onError(e);
                }
            }
        });
    }
}
