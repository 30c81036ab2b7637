/*
 * Hosts the floor-plan navigation fragment in a drawer screen. onCreate sets the layout, the
 * toolbar title and the drawer entry, and adds the fragment only on first creation. The toolbar
 * back button and the system back button both go through onBackPressed: a shown path first returns
 * to search, then the back stack is popped or the screen finishes. Activity results are passed to
 * the fragment in the container.
 */
package com.renridor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.fragments.mallnavigation.FloorPlanNaviFragment;

public class WayFindingActivity extends BaseToolbarDrawerActivity {

    @BindView(R.id.fl_fragment_container)
    FrameLayout flContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        declareActivityContent(R.layout.activity_way_finding, getString(R.string.toolbar_wayFinding),
                true, true);

        iAmDrawerActivity(DrawerActivityNames.WAY_FINDING);

        // Intent extras, which may be null, are passed on unchanged as the fragment's arguments.
        // A recreated screen gets its fragment back with the restored back stack.
        if (savedInstanceState == null) startFloorPlanFragment(getIntent().getExtras());
    }

    public void startFloorPlanFragment(Bundle args) {
        FloorPlanNaviFragment fragment = new FloorPlanNaviFragment();
        fragment.setArguments(args);
        FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_fragment_container, fragment);
        // The first fragment is put on the back stack as well, so one entry means only it remains.
        ft.addToBackStack("FloorPlan");
        // Allows the commit even after the state has been saved, at the cost of losing this
        // transaction if the state is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void clickedBackButton() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        // When the fragment is showing a path, back only returns it to the search state and goes
        // no further.
        if (fragment != null && fragment instanceof FloorPlanNaviFragment){
            FloorPlanNaviFragment floorPlanFragment = (FloorPlanNaviFragment) fragment;
            if (floorPlanFragment.isShowingPath()){
                floorPlanFragment.backToSearchStateFromPath();
                return;
            }
        }

        // With one entry, popping would leave an empty container, so the screen finishes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment in the container receives the result before the activity's own handling.
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        frag.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

}
