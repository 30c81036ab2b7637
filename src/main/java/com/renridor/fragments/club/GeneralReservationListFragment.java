/*
 * Base for a tab page that lists reservations under a points header. Subclasses supply the request
 * through getAPIRequest and turn its response into rows through parseResponse. On resume the
 * fragment subscribes, shows the parsed list and the "point" value from the response, and listens
 * for local "broadcast_update_points" broadcasts until it pauses. The header slides out of view as
 * the list scrolls, and its offset is kept in headerTranslation.
 */
package com.renridor.fragments.club;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.activities.SingleWebViewActivity;
import com.renridor.adapters.recyclerview.ClubReservationsAdapter;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ResponseParser;
import com.renridor.base.BaseActivity;
import com.renridor.base.ViewPagerFragment;
import com.renridor.data.Reservation;
import com.renridor.utils.LayoutUtils;
import com.renridor.views.RecyclerViewCompounded;

import io.reactivex.Observable;

import java.util.ArrayList;

public abstract class GeneralReservationListFragment extends ViewPagerFragment {
    @BindView(R.id.reservation_header_points_container)
    View headerContainer;
    @BindView(R.id.reservation_points_header_my_points)
    TextView reservationPointsHeaderMyPoints;
    @BindView(R.id.reservation_points_header_t_and_c)
    TextView reservationPointsHeaderTAndC;
    @BindView(R.id.recycler_view_compounded)
    RecyclerViewCompounded recyclerViewCompounded;

    Unbinder unbinder;
    /**
     * Only intents carrying "new_points" update the display, so a broadcast without that extra
     * leaves the shown points unchanged instead of showing 0.
     */
    private BroadcastReceiver pointsChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("new_points")) {
                updateMyPoints(intent.getIntExtra("new_points", 0));
            }
        }
    };
    private ClubReservationsAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_general_reservation_list, container, false);
        // ButterKnife.bind fills the @BindView fields and wires clickedTNC; the returned Unbinder
        // is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        recyclerViewCompounded.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is negated so that scrolling the list down, which reports positive dy, moves
                // the header up out of view.
                toggleHeader(-dy);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns early when the inherited resumed flag is set, which skips the receiver
        // registration and the request.
        if (resumed) {
            return;
        }
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pointsChangeBroadcastReceiver,
                new IntentFilter("broadcast_update_points"));
        // Each pass through here issues a new request, and each successful response builds a new
        // adapter.
        getAPIRequest()
                .subscribe(new CEHLObserver((BaseActivity) getActivity()) {
                    @Override
                    public void onNext(String response) {
                        // Ignores responses that arrive after the fragment has detached, when
                        // getString and the views would not be usable.
                        if (getContext() == null) {
                            return;
                        }
                        try {
                            super.onNext(response);
                            int point = ResponseParser.parseSingleIntInDataObject(response, "point");
                            // The list is set up before the points are applied, so updateMyPoints
                            // reaches the new adapter as well as the header text; any parse
                            // failure goes to onError instead of propagating.
                            setupRecyclerView(parseResponse(response));
                            updateMyPoints(point);

                        } catch (Exception e) {
                            onError(e);
                        }
                    }
                });
        // Each new visible pass starts with the header fully shown.
        resetHeader();
        postResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (paused) {
            return;
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pointsChangeBroadcastReceiver);
        postPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.reservation_points_header_t_and_c)
    void clickedTNC() {
        Intent intent = new Intent(getActivity(), SingleWebViewActivity.class);
        intent.putExtra("url", Configure.getTNCURL(false, true, "/giftReservationTnc"));
        startActivity(intent);
    }


    private int headerTranslation;

    /**
     * Moves the header by dy while keeping headerTranslation between minus the header height
     * (hidden) and 0 (shown). For a height of 100: at -30 with dy 50, dy is cut to 30 and the
     * header reaches 0; at -80 with dy -50, dy becomes -20 and the header stops at -100. The two
     * early returns skip any movement past a limit the header has already reached.
     */
    private void toggleHeader(int dy) {
        if (dy > 0 && headerTranslation + dy > 0) {
            dy = -headerTranslation;
        }
        if (dy < 0 && -(headerTranslation + dy) > headerContainer.getHeight()) {
            dy = -(headerContainer.getHeight() + headerTranslation);
        }
        if (headerTranslation >= 0 && dy > 0) {
            return;
        }
        if (-headerTranslation >= headerContainer.getHeight() && dy < 0) {
            return;
        }
        headerTranslation += dy;
        headerContainer.setTranslationY(headerTranslation);
    }

    private void resetHeader() {
        headerTranslation = 0;
        headerContainer.setTranslationY(0);
    }

    protected abstract ArrayList<Reservation> parseResponse(String response);

    protected void setupRecyclerView(ArrayList<Reservation> reservations) {
        adapter = new ClubReservationsAdapter(getActivity(), reservations,
                recyclerViewCompounded);
        if (recyclerViewCompounded != null) {
            recyclerViewCompounded.setupLinearVertically(getActivity(), adapter);
        }
    }

    protected abstract Observable<String> getAPIRequest();

    private void updateMyPoints(int points) {
        // The view is null after onDestroyView, so a late update only reaches the adapter, if one
        // exists.
        if (reservationPointsHeaderMyPoints != null)
            reservationPointsHeaderMyPoints.setText(getString(R.string.reservation_header_points_my_points,
                    LayoutUtils.addThousandSeparatorToString(points)));
        if (adapter != null) {
            adapter.updatePoints(points);
        }
    }
}
