/*
 * Shows a mall floor plan and supports three actions: choosing a floor, tapping the map to pin the
 * nearest shop or facility, and drawing a route between two points with animation. Once
 * MallNavigationDataManager reports its data ready, the floor image and its black-and-white
 * companion image are downloaded. Both are padded by xTrans/yTrans, so a node at (x, y) lands on
 * bitmap pixel (x+xTrans, y+yTrans). A tap is mapped back into bitmap coordinates through the
 * inverse image matrix. It then either hits the pin's direction button or picks the nearest
 * reachable node, which is drawn as a pin. A route starts in onActivityResult or from the swap
 * button on a worker thread. It is split per floor, turned into per-floor descriptions and
 * buttons, and drawn one floor at a time by getImageForDrawingPath and drawWayPath. While a route
 * is shown, isShowingPath blocks tap handling, and selected_floor, currentNavigationStep and the
 * two current bitmaps are shared by every step.
 */
package com.renridor.fragments.mallnavigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renridor.Configure;
import com.renridor.Constants;
import com.renridor.R;
import com.renridor.activities.WayFindingShopCategoryActivity;
import com.renridor.api.MallNavigationDataManager;
import com.renridor.base.BaseFragment;
import com.renridor.mallnavigation.AnimatedFloorplanImageView;
import com.renridor.utils.Utility;
import com.renridor.utils.imageviewer.BitmapUtils;
import com.renridor.utils.imageviewer.Cubic;
import com.calvetra.sdk.qtracker.core.QTracker;
import com.calvetra.sdk.qtracker.core.model.location.QFloorPlan;
import com.calvetra.sdk.qtracker.core.model.location.node.QEntityNode;
import com.calvetra.sdk.qtracker.core.model.location.node.QNode;
import com.calvetra.sdk.qtracker.core.model.location.path.QRoute;
import com.calvetra.sdk.qtracker.data.listener.QDataCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs in one of two modes: search mode (floor picker, tap-to-pin) and route mode (direction bar
 * plus per-step floor buttons). The visibility of rlTopDirection and llPathFloorButtons decides
 * which mode isShowingPath reports.
 */
public class FloorPlanNaviFragment extends BaseFragment {
    static final String TAG = "FloorPlanNaviFragment";
    /**
     * Largest movement in screen pixels, on either axis, between finger down and up for the
     * gesture to still count as a tap. For example, down at (100,100) and up at (115,90) is a tap,
     * while up at (125,100) is treated as a drag.
     */
    private static int CLICK_TOLERANCE = 20;
    /**
     * Padding added above the downloaded floor image. Every node y coordinate gets this added
     * before it is drawn, hit-tested or compared with bitmap pixels.
     */
    public static final int yTrans = 140;
    /**
     * Padding added to the left of the downloaded floor image, applied to node x coordinates the
     * same way yTrans is applied to y.
     */
    public static final int xTrans = 140;

    public static final float SCREEN_DENSITY = 2.0f;
    /**
     * Per-channel upper bound for a tapped pixel of the black-and-white image to count as black in
     * getNearestLocationUUIDFromXY.
     */
    public final int rgb_tolerance = 10;
    /**
     * Minimum scale zoomTo brings the view up to before it centres on a point; a larger current
     * scale is left as is.
     */
    public static final float zoom_scale = 2.5f;

    /************* UI ELEMENTS *************/
    ProgressBar pb;
    RelativeLayout rlTopSearchBar;
    RelativeLayout rlTopDirection;
    LinearLayout llFloorToSelect;
    LinearLayout llPathFloorButtons;
    TextView tvShowFloors;
    TextView tvShopFrom, tvShopTo;

    ImageView ivSwapFromTo;
    AnimatedFloorplanImageView animatedFloorPlanView;

    /**
     * One button per floor, indexed like floorNames, built once by initFloorSelection; each
     * button's tag is its index.
     */
    TextView[] tvFloorButtons;
    Animation animSlideUp, animSlideDown;
    View viewOverlay;

    /****************************************/

    /************* Animation FLAGS *************/
    boolean isAnimatingFloorButtons;
    /*******************************************/

    int selected_floor = 0;
    /**
     * Floor names from R.array.floor_name; they key MallNavigationDataManager.mapFloorPlans and
     * fix the order of the floor buttons.
     */
    String[] floorNames;

    /**
     * Padded floor image with no pin or route on it; every pin or route drawing starts from a copy
     * so this base stays unmarked.
     */
    Bitmap currentDisplayBitmapWithoutPinTrans;
    /**
     * Padded black-and-white image of the same floor, sampled by getNearestLocationUUIDFromXY;
     * null while it is being reloaded, in which case taps fall back to plain nearest distance.
     */
    Bitmap currentDisplayBitmapBlackWhite;

    /************** PATH **********************/
    MallNavigationDataManager.MallNaviLocationObj startObj;
    MallNavigationDataManager.MallNaviLocationObj endObj;

    /**
     * POI id to info map of each entity that has been pinned, written by pinLocationOnImage.
     */
    HashMap<String, Map<String, String>> mapPinLocation = new HashMap<>();
    /**
     * POI id to rectangle, in padded bitmap coordinates, of the direction button drawn on the pin;
     * pinLocationOnImage replaces the map each time, so only the latest pin's button responds.
     */
    Map<String, Rect> mapRectDirectionButton;
    /**
     * Route curve for the current floor in padded coordinates, rebuilt by drawWayPath and animated
     * by the floor plan view.
     */
    Path wayPath;
    /**
     * Route vertices matching wayPath, each as {x, y} in padded coordinates.
     */
    ArrayList<Float[]> alDrawPaths;
    /**
     * Created on the main thread in onActivityCreated; path-finding posts to it from its worker
     * thread, and viewScrollBy runs its frames on it.
     */
    Handler mHandler;
    QEntityNode entityNodeFrom; // Path-finding Start Node
    QEntityNode entityNodeTo; // Path-finding End Node
    QEntityNode entityNodePinnedOnMap; // Touch Point on Map or pin at Map
    /**
     * Route split by floor, one entry per navigation step in walking order; entries with fewer
     * than two nodes are removed.
     */
    ArrayList<MallNavigationDataManager.MallNaviPathListObj> alMallNavigationPaths;
    /**
     * Per-step floor ids, images, destination name and next floor, parallel to
     * alMallNavigationPaths.
     */
    ArrayList<MallNavigationDataManager.RouteDescForFloor> alRouteDesc;
    /**
     * Step currently drawn; -1 means none, so the next getImageForDrawingPath(0) is not skipped as
     * a repeat.
     */
    int currentNavigationStep = -1;
    /**
     * Chooses the end markers in drawWayPath: START draws start and mid markers, INTERMEDIATE mid
     * and mid, END mid and end, SINGLE start and end.
     */
    enum PATH_STATUS {
        START,
        INTERMEDIATE,
        END,
        SINGLE // START == END
    }
    /******************************************/

    @Override
    public void connectViews() {
        // $ looks up views in the inflated layout given by getLayoutID.
        pb = $(R.id.pb);
        tvShowFloors = $(R.id.tv_show_floors);
        viewOverlay = $(R.id.view_floorplan_overlay);
        rlTopSearchBar = $(R.id.rl_top_bar_search);
        llFloorToSelect = $(R.id.ll_floor_to_select);
        llPathFloorButtons = $(R.id.ll_floor_path_list);

        animatedFloorPlanView = $(R.id.iv_animated_floorplan);
        // The listener only reacts to taps and returns false, so the view's own pan and zoom
        // handling still receives every event.
        animatedFloorPlanView.setOnTouchListener(mOnTouchListener);

        rlTopDirection = $(R.id.rl_floorplan_fragment_direction_top);
        ivSwapFromTo = $(R.id.iv_floorplan_swap_direction);
        tvShopFrom = $(R.id.tv_floorplan_direction_from_shop);
        tvShopTo = $(R.id.tv_floorplan_direction_to_shop);

        // Opens the shop picker under request code 20001, the code onActivityResult checks for.
        rlTopSearchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WayFindingShopCategoryActivity.class);
                getActivity().startActivityForResult(intent, 20001);
            }
        });

        tvShowFloors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFloorSelectionVisibility(true);
            }
        });

        viewOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFloorSelectionVisibility(false);
            }
        });

        ivSwapFromTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // swap from/to and re-call path-finding
                if(entityNodeFrom != null && entityNodeTo != null){
                    final String from = entityNodeTo.getPoi().getUuid();
                    final String to = entityNodeFrom.getPoi().getUuid();
                    if(pb != null) pb.setVisibility(View.VISIBLE);
                    // Path-finding runs off the main thread; it posts hideProgressBar through
                    // mHandler on its early exits, since the spinner was shown here on the UI
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            startPathFindingWithUUID(from, to);
                        }
                    }).start();
                }
            }
        });

    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_floorplan_navigation;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded only once, so a view recreated in the same fragment keeps its floor list.
        if(floorNames == null) floorNames = getResources().getStringArray(R.array.floor_name);
        // Must exist before any startPathFindingWithUUID call, because that method posts to it.
        mHandler = new Handler();

        // Starts in search mode: direction bar, route buttons and floor list hidden, search bar
        // and floor label shown.
        updateTopPathFindingLayoutWhenHidePath();
        // Posted so the button grid is built after this pass, when viewOverlay may already have a
        // measured height; initFloorSelection falls back to screen height if it has not.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initFloorSelection();
            }
        }, 1);

        // When data is not ready yet, the listener is registered under TAG and removed again in
        // onDestroyView.
        if(MallNavigationDataManager.getInstance().isDataReady){
            doAfterMapDataReady();
        }else{
            if(pb != null) pb.setVisibility(View.VISIBLE);
            MallNavigationDataManager.addMallDataReadyListener(TAG, mDataReadyListener);
        }
    }

    MallNavigationDataManager.MallNavigationDataReadyListener mDataReadyListener = new MallNavigationDataManager.MallNavigationDataReadyListener() {
        @Override
        public void onMallNavigationDataReady() {
            doAfterMapDataReady();
        }
    };

    /**
     * Either pins a shop passed in the arguments or shows the selected floor. The "shop_inited"
     * flag is written into the same arguments so a later call, such as a second ready callback or
     * view recreation, does not pin that shop again.
     */
    public void doAfterMapDataReady(){
        // Show Floor Plan and Pin Shop Name & Location
        if(getArguments() != null && getArguments().containsKey("intent_shop_no") && !getArguments().containsKey("shop_inited")){
            final String uuid = getArguments().getString("intent_shop_no");
            getArguments().putBoolean("shop_inited", true);
            if(pb != null) pb.setVisibility(View.VISIBLE);
            // The pin is shown 400 ms later on this thread's looper rather than immediately.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPinWithUUID(uuid);

                }
            }, 400);
        }else{
            // getFloorPlanWithPos returns null when the floor name has no plan, in which case only
            // the black-and-white load is attempted.
            if(getFloorPlanWithPos(selected_floor)!=null) getFloorPlan(getFloorPlanWithPos(selected_floor).getImageId(), null);
            getCurrentDisplayImageBlackWhite(selected_floor);
        }
    }

    /**
     * Initialize the floor clicking button
     */
    private void initFloorSelection(){
        // Both animations are built once. Slide-up moves a column from the parent's bottom edge to
        // its own place, slide-down does the reverse, and fillAfter keeps the end position.
        if(animSlideUp == null){
            animSlideUp = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_SELF, 0F);
            animSlideUp.setFillAfter(true);
            animSlideUp.setDuration(200);
        }
        if(animSlideDown == null){
            animSlideDown = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_PARENT, 1.0F);
            animSlideDown.setFillAfter(true);
            animSlideDown.setDuration(200);
        }
        // Buttons are laid out in columns as tall as will fit. For example, with density 2 and an
        // overlay 1000 px high: itemH 104, marginH 40, maxH 960, maxRow 9, and the list is 936 px
        // high.
        if(tvFloorButtons == null){
            tvFloorButtons = new TextView[floorNames.length];

            int itemW = (int)(60 * Configure.SCREEN_DENSITY);
            int itemH = (int)(52 * Configure.SCREEN_DENSITY);
            int marginH = (int)(20 * Configure.SCREEN_DENSITY);
            int maxH = viewOverlay.getMeasuredHeight() - marginH;
            // Used when the overlay has not been measured yet (height 0 gives maxH of at most 0).
            if (maxH <= 0) maxH = (int) (Configure.SCREEN_HEIGHT - 131 * Configure.SCREEN_DENSITY);
            int maxRow = maxH / itemH;
            int totalH = maxRow * itemH;
            llFloorToSelect.getLayoutParams().height = totalH;

            LinearLayout llColumn = new LinearLayout(getContext());
            llColumn.setOrientation(LinearLayout.VERTICAL);// Vertical
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(itemW, totalH);
            llColumn.setLayoutParams(llParams);
            llColumn.setGravity(Gravity.BOTTOM);
            // Each button goes to index 0 of its column, so under bottom gravity the lower floors
            // sit lower. A column is closed once full and added at index 0 of llFloorToSelect, so
            // later columns appear before earlier ones. With maxRow 9 and 12 floors, floors 0–7
            // fill the first column and 8–11 the second.
            for(int f = 0; f < floorNames.length; f++){
                View vFloorButton = LayoutInflater.from(getContext()).inflate(R.layout.item_floorplan_floorbutton, null);
                tvFloorButtons[f] = (TextView) vFloorButton.findViewById(R.id.tv_floor_item);

                tvFloorButtons[f].setTag(f);
                if(f == selected_floor) tvFloorButtons[f].setSelected(true);
                else tvFloorButtons[f].setSelected(false);

                tvFloorButtons[f].setText(floorNames[f]);
                tvFloorButtons[f].setOnClickListener(mFloorButtonClickListener);
                // True until the first column has been added to llFloorToSelect, which is why only
                // the first column gets one row less.
                boolean isFirstColumn = llFloorToSelect.getChildCount() == 0;
                if(llColumn.getChildCount() < (isFirstColumn ? maxRow-1 : maxRow)) {// the first column holds one row less
                    llColumn.addView(vFloorButton, 0);
                    if(llColumn.getChildCount() == (isFirstColumn ? maxRow-1 : maxRow)){ // column is full, start a new one with side margins
                        llFloorToSelect.addView(llColumn, 0);
                        llColumn = new LinearLayout(getContext());
                        llColumn.setOrientation(LinearLayout.VERTICAL);// Vertical
                        llParams = new LinearLayout.LayoutParams(itemW, totalH);
                        llColumn.setLayoutParams(llParams);
                        llColumn.setGravity(Gravity.TOP);
                        ((LinearLayout.LayoutParams) llColumn.getLayoutParams()).setMargins((int)(2*Configure.SCREEN_DENSITY),0,(int)(2*Configure.SCREEN_DENSITY),0);
                    }
                }
            }
            // Adds the last column, which may be only partly filled.
            llFloorToSelect.addView(llColumn, 0);
        }
        // The list stays hidden until tvShowFloors is tapped; the label shows the first floor name
        // here, whatever selected_floor is.
        llFloorToSelect.setVisibility(View.INVISIBLE);
        tvShowFloors.setText(floorNames[0]);
    }

    View.OnClickListener mFloorButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the floor index set in initFloorSelection; floors without a floor plan
            // are ignored before anything changes.
            if(v.getTag() == null) return;
            int floor_pos = (int) v.getTag();
            if(getFloorPlanWithPos(floor_pos) == null) return;
            handleFloorSelected(floor_pos);
            setFloorSelectionVisibility(false);
            getFloorPlan(getFloorPlanWithPos(floor_pos).getImageId(), null);
            getCurrentDisplayImageBlackWhite(floor_pos);
        }
    };

    /**
     * Reloads the black-and-white image for floor pos. The old bitmap is recycled and nulled
     * first, so taps during the download use plain nearest distance instead of pixels from the
     * previous floor.
     */
    private void getCurrentDisplayImageBlackWhite(int pos){
        try{
            if(pb != null) pb.setVisibility(View.VISIBLE);
            if (currentDisplayBitmapBlackWhite != null) {
                // Recycle the previous bitmap.
                currentDisplayBitmapBlackWhite.recycle();
                currentDisplayBitmapBlackWhite = null;
            }
            String imageUUID;
            // A floor with no plan gives null here; the exception that follows is caught below and
            // the spinner stays visible.
            QFloorPlan qfp = MallNavigationDataManager.mapFloorPlans.get(floorNames[pos]);
            imageUUID = "";
            // With image ids [P, Q] and main id P the result is Q, and with main id Q it is P. A
            // single id is used as it is, and with no ids an empty uuid is requested.
            if(qfp.getImageIds().size()>1){// Prefer the second image unless it is the main floor plan image
                imageUUID = qfp.getImageIds().get(1);
                if(imageUUID.equalsIgnoreCase(qfp.getImageId())) imageUUID = qfp.getImageIds().get(0);
            }else if(qfp.getImageIds().size()>0) imageUUID = qfp.getImageIds().get(0);

            QTracker.load().obtainDataManager(getContext()).getBitmapManager().downloadAsBitmap(imageUUID, new QDataCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if(pb != null) pb.setVisibility(View.GONE);
                    // Pad the bitmap by xTrans/yTrans so it lines up with the displayed floor plan
                    currentDisplayBitmapBlackWhite = Bitmap.createBitmap(bitmap.getWidth() + xTrans, bitmap.getHeight() + yTrans, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(currentDisplayBitmapBlackWhite);
                    final Paint paint = new Paint();
                    canvas.drawBitmap(bitmap, xTrans, yTrans, paint);
                }

                @Override
                public void onError(int statusCode) {
                    if(pb != null) pb.setVisibility(View.GONE);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Leaves route mode, then searches every floor's entity nodes for the POI uuid, ignoring case.
     * A match is mapped from floor-plan id to floor plan to floor name to button index. It then
     * selects that floor, downloads its image with the node, so the pin is drawn once the download
     * succeeds, and reloads the black-and-white image.
     */
    public void showPinWithUUID(String uuid){
        if(isShowingPath()) hidePath();
        //found corresponding floor
        if(pb != null) pb.setVisibility(View.VISIBLE);

        for(String floorPlanID : MallNavigationDataManager.mapFloorAllEntityNodeList.keySet()){
            for(QEntityNode entityNode : MallNavigationDataManager.mapFloorAllEntityNodeList.get(floorPlanID)){
                if(entityNode.getPoi().getUuid().equalsIgnoreCase(uuid)){
                    Utility.Log("showPinWithUUID floor:"+floorPlanID+" , uuid="+uuid);
                    for (QFloorPlan qfp : MallNavigationDataManager.mapFloorPlans.values()){
                        if(qfp.getId().equalsIgnoreCase(floorPlanID)){
                            for(int i=0; i<floorNames.length; i++){
                                if(qfp.getName().equalsIgnoreCase(floorNames[i])){
                                    // If the matched plan's name is not in floorNames, the search
                                    // simply continues, which can end in the not-found toast.
                                    handleFloorSelected(i);
                                    getFloorPlan(qfp.getImageId(), entityNode);
                                    getCurrentDisplayImageBlackWhite(i);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when no node on any floor matched and also had a known floor name.
        Toast.makeText(getContext(), "No result Found! - uuid="+uuid, Toast.LENGTH_SHORT).show();
        if(pb != null) pb.setVisibility(View.GONE);
    }

    /**
     * Showing reveals the overlay and list and slides every column up. Hiding slides the columns
     * down, sets the flag, and only makes the list GONE and clears the flag when the animation
     * ends. The listener is attached again on every hide.
     */
    private void setFloorSelectionVisibility(boolean isShow){
        if(isAnimatingFloorButtons) return;

        if(isShow){
            viewOverlay.setVisibility(View.VISIBLE);
            tvShowFloors.setVisibility(View.INVISIBLE);
            llFloorToSelect.setVisibility(View.VISIBLE);
            for(int f = 0; f < llFloorToSelect.getChildCount(); f++){
                llFloorToSelect.getChildAt(f).startAnimation(animSlideUp);
            }
        }else{
            viewOverlay.setVisibility(View.INVISIBLE);
            for(int f = 0; f < llFloorToSelect.getChildCount(); f++){
                llFloorToSelect.getChildAt(f).startAnimation(animSlideDown);
            }
            tvShowFloors.setVisibility(View.VISIBLE);
            isAnimatingFloorButtons = true;
            animSlideDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimatingFloorButtons = false;
                    llFloorToSelect.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }

    /**
     * Returns null for a floor name without a plan; pos must be a valid index into floorNames.
     */
    public QFloorPlan getFloorPlanWithPos(int pos){
        return MallNavigationDataManager.mapFloorPlans.get(floorNames[pos]);
    }

    /**
     * selected_floor is set first, so it changes even if the buttons do not exist yet and the loop
     * throws into the catch below.
     */
    private void handleFloorSelected(int pos){
        try{
            this.selected_floor = pos;
            for (TextView tvFloor : tvFloorButtons) tvFloor.setSelected(false);
            tvFloorButtons[selected_floor].setSelected(true);
            tvShowFloors.setText(floorNames[selected_floor]);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Downloads the main floor image; on success entityNode, if any, is pinned. Failures only hide
     * the spinner.
     */
    public void getFloorPlan(String imageID, final QEntityNode entityNode){
        try{
            if(pb != null) pb.setVisibility(View.VISIBLE);
            QTracker.load().obtainDataManager(getContext()).getBitmapManager().downloadAsBitmap(imageID, new QDataCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    handleGetFloorPlanSuccessAndPin(bitmap, entityNode);
                }

                @Override
                public void onError(int statusCode) {
                    if(pb != null) pb.setVisibility(View.GONE);
                }
            });
        }catch (Exception e){

        }
    }

    /**
     * Stores the padded image as the new pin-free base and gives the view a mutable copy, so later
     * pins can start again from the base.
     */
    void handleGetFloorPlanSuccessAndPin(Bitmap bitmap, QEntityNode entityNode){
        if(pb != null) pb.setVisibility(View.GONE);
        currentDisplayBitmapWithoutPinTrans = Bitmap.createBitmap(bitmap.getWidth() + xTrans, bitmap.getHeight() + yTrans, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(currentDisplayBitmapWithoutPinTrans);
        final Paint paint = new Paint();
        canvas.drawBitmap(bitmap, xTrans, yTrans, paint);

        Bitmap mutableBitmap = currentDisplayBitmapWithoutPinTrans.copy(currentDisplayBitmapWithoutPinTrans.getConfig(), true);
        animatedFloorPlanView.setImageBitmapReset(mutableBitmap, 0, true);
        if (entityNode != null) {
            touchDownAtEntityPos(entityNode);
        } else {
            // Without a node to pin, the view simply zooms to 1.25 over 200 ms.
            animatedFloorPlanView.zoomTo(1.25f, 200);
        }
    }

    /**
     * Finger-down position in view coordinates, compared with the up position to tell taps from
     * drags.
     */
    float downX, downY;
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Parse the touch event

            if(isShowingPath()) return false;
            if(!MallNavigationDataManager.getInstance().isDataReady) return false;

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Position of the first pointer at release.
                final int pid = event.getPointerId(0);
                final int pidx = event.findPointerIndex(pid);
                float eventX = event.getX(pidx);
                float eventY = event.getY(pidx);

                if(Math.abs(downX - eventX) > CLICK_TOLERANCE || Math.abs(downY - eventY) > CLICK_TOLERANCE){
                    return false;
                }

                float[] touchPoint = new float[] {eventX, eventY};

                Utility.Log("ImageViewTouch","onTouch eventX="+eventX+", eventY="+eventY);

                try{
                    // The inverse of the image matrix turns view coordinates into padded bitmap
                    // coordinates. For example, with scale 2 and translation (-100, 0), view point
                    // (300, 200) maps to bitmap point (200, 100).
                    Matrix inverse = new Matrix();
                    animatedFloorPlanView.getImageMatrix().invert (inverse);
                    inverse.mapPoints(touchPoint);
                    int xPos = (int)touchPoint[0];
                    int yPos = (int)touchPoint[1];

                    // A tap inside the current pin's direction button opens the picker with the
                    // pinned entity as destination instead of choosing a new node.
                    if(mapRectDirectionButton != null){
                        for(String uuid : mapRectDirectionButton.keySet()){
                            Rect rectDirection = mapRectDirectionButton.get(uuid);
                            if(rectDirection.contains(xPos, yPos)){
                                if(pb != null) pb.setVisibility(View.VISIBLE);

                                // The spinner shown just above is hidden again after 300 ms.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        if(pb != null) pb.setVisibility(View.GONE);
                                    }
                                }, 300);

                                showPathNavigationFromAndToLayout(entityNodePinnedOnMap);
                                return false;
                            }
                        }
                    }

                    if(pb != null) pb.setVisibility(View.VISIBLE);
                    // When no node qualifies, the map keeps its current pin, if any, and only the
                    // spinner is hidden.
                    QEntityNode entityNode = getNearestLocationUUIDFromXY(xPos, yPos);
                    if(entityNode != null){
                        touchDownAtEntityPos(entityNode);
                    }else{
                        if(pb != null) pb.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    if(pb != null) pb.setVisibility(View.GONE);
                    Utility.Error("FloorplanFragment", "OnTouch Error");
                    e.printStackTrace();
                }

                downX = -1;
                downY = -1;
            }

            // Always false, so the floor plan view still handles scrolling and zooming itself.
            return false;
        }
    };

    /**
     * Takes a tap in padded bitmap coordinates and returns the nearest node that the
     * black-and-white image treats as reachable, or null. Negative coordinates are raised to 0
     * first.
     */
    private QEntityNode getNearestLocationUUIDFromXY(int x0, int y0){
        x0 = Math.max(x0, 0);
        y0 = Math.max(y0, 0);
        QFloorPlan qFloorPlan = MallNavigationDataManager.mapFloorPlans.get(floorNames[selected_floor]);
        ArrayList<QEntityNode> alEntityNodes = MallNavigationDataManager.mapFloorAllEntityNodeList.get(qFloorPlan.getId());
        List<MallNavigationDataManager.Distance> distances = new ArrayList<>();
        for(int i=0; i<alEntityNodes.size(); i++){
            // Squared distance, enough for ordering, with node coordinates shifted into padded
            // space. For example, node (100, 50) and tap (250, 200) give dx = 100-250+140 = -10
            // and dy = -10, so the value is 200.
            distances.add(new MallNavigationDataManager.Distance(i, (alEntityNodes.get(i).getX()-x0+xTrans)*(alEntityNodes.get(i).getX()-x0+xTrans)+(alEntityNodes.get(i).getY()-y0+yTrans)*(alEntityNodes.get(i).getY()+yTrans-y0)));
        }

        // Sorted by Distance's own ordering; the code below treats the first entry as the nearest
        // candidate.
        if(distances.size() > 0) Collections.sort(distances);

        if(currentDisplayBitmapBlackWhite == null) {
            Utility.Log("Floor Plan Fragment", "On Touch -> No Black White Image so return smallest distance");
            // Without the black-and-white image there is no pixel test, so the first sorted node
            // is returned.
            return alEntityNodes.get(distances.get(0).location);
        }
        // The pixel under the tap picks the case: all channels at most rgb_tolerance gives null,
        // all above 245 runs the line test, and anything else gives null.
        int pixel = currentDisplayBitmapBlackWhite.getPixel(x0, y0);
        int redValue = Color.red(pixel);
        int blueValue = Color.blue(pixel);
        int greenValue = Color.green(pixel);

        if (redValue <= rgb_tolerance && blueValue <= rgb_tolerance && greenValue <= rgb_tolerance) {// Lower than Max black (10)
            // black
            Utility.Log("FloorPlanFragment", "onTouch on a black pixel.");
            return null;
        }else if(redValue > 245 && blueValue > 245 && greenValue > 245){// Higher than Min White (245)
            // Take the nearest node whose straight line to the touch point stays in the white area
            boolean isFinish = false;
            int i = 0;
            while (!isFinish && i < 10 && i < distances.size()){

                // (maxX, maxY) is whichever end has the larger x and (minX, minY) the other end,
                // so maxY need not exceed minY.
                int maxX = x0 > (int) alEntityNodes.get(distances.get(i).location).getX()+xTrans ? x0 : (int) alEntityNodes.get(distances.get(i).location).getX() +xTrans;
                int minX = x0 > (int) alEntityNodes.get(distances.get(i).location).getX()+xTrans ? (int) alEntityNodes.get(distances.get(i).location).getX()+xTrans : x0;
                int maxY = x0 > (int) alEntityNodes.get(distances.get(i).location).getX()+xTrans ? y0 : (int) alEntityNodes.get(distances.get(i).location).getY()+yTrans;
                int minY = x0 > (int) alEntityNodes.get(distances.get(i).location).getX()+xTrans ? (int) alEntityNodes.get(distances.get(i).location).getY()+yTrans : y0;
                // Slope and intercept of the line through the two ends. When both ends share a
                // column, the loop below runs zero times and the candidate counts as clear.
                float m = (maxY - minY) / (float)(maxX - minX);
                float b = (int) (maxY - m * maxX);
                // Samples one point per column from minX up to maxX-1.
                for (int x = minX; x < maxX; x++) {
                    int y = (int) (m * x + b);
                    int pixelX = x, pixelY = y;
                    // Negative columns are read as column 0.
                    if(pixelX < 0) pixelX = 0;
                    else if(x0 > currentDisplayBitmapBlackWhite.getWidth() -1) x0 = currentDisplayBitmapBlackWhite.getWidth()-1;

                    // The row is clamped into the bitmap's height.
                    if(pixelY < 0) pixelY = 0;
                    else if(pixelY > currentDisplayBitmapBlackWhite.getHeight() -1) pixelY = currentDisplayBitmapBlackWhite.getHeight()-1;
                    int interceptPixel = currentDisplayBitmapBlackWhite.getPixel(pixelX, pixelY);
                    int intercept_redValue = Color.red(interceptPixel);
                    int intercept_blueValue = Color.blue(interceptPixel);
                    int intercept_greenValue = Color.green(interceptPixel);
                    if (Math.abs(intercept_redValue - 255) > 10 || Math.abs(intercept_blueValue - 255) > 10 || Math.abs(intercept_greenValue - 255) > 10) { // the line crosses a non-white pixel
                        isFinish = true;
                        break;
                    }
                }
                // Inside the column loop, isFinish meant blocked. It is flipped here so that true
                // now means this candidate is clear and the while loop stops, while false moves on
                // to the next candidate.
                if(isFinish){
                    isFinish = false;
                }else{
                    isFinish = true;
                }
                i++;
            }
            // i has already been incremented past the accepted candidate, hence i-1. For example,
            // candidate 0 blocked and candidate 1 clear end the loop with i = 2 and return
            // candidate 1.
            if(isFinish){
                return alEntityNodes.get(distances.get(i-1).location);
            }else{
                return null;
            }
        }else{
            Utility.Log("FloorPlanFragment", "onTouch on a non - white pixel");
            Utility.Log("FloorPlanFragment", "non-white (r,g,b)=(r="+redValue+",g="+greenValue+",b="+blueValue+")");
            return null;
        }
    }

    /**
     * Route mode is on while the direction bar is visible, or while the route floor buttons exist
     * and are visible.
     */
    public boolean isShowingPath(){
        return rlTopDirection.getVisibility() == View.VISIBLE
                || (llPathFloorButtons.getChildCount() > 0  && llPathFloorButtons.getVisibility() == View.VISIBLE);
    }

    /**
     * Hide the path floor buttons and restore the search layout
     */
    public void hidePath(){
        // Empties and hides the route floor buttons, then restores the search layout.
        llPathFloorButtons.removeAllViews();
        llPathFloorButtons.setVisibility(View.INVISIBLE);
        updateTopPathFindingLayoutWhenHidePath();
    }

    /**
     * Shows the pin-free base image of the last loaded floor again and restores that floor's
     * button highlight and label.
     */
    public void backToSearchStateFromPath(){
        updateTopPathFindingLayoutWhenHidePath();
        animatedFloorPlanView.setImageBitmap(currentDisplayBitmapWithoutPinTrans);
        handleFloorSelected(selected_floor);
    }

    /**
     * update top left layout when hide path
     */
    void updateTopPathFindingLayoutWhenHidePath(){
        // Search-mode layout. Clearing startObj and endObj stops later animations from reusing the
        // last route's ends.
        rlTopDirection.setVisibility(View.GONE);
        rlTopSearchBar.setVisibility(View.VISIBLE);
        llPathFloorButtons.removeAllViews();
        llPathFloorButtons.setVisibility(View.GONE);
        llFloorToSelect.setVisibility(View.GONE);
        tvShowFloors.setVisibility(View.VISIBLE);
        startObj = null;
        endObj = null;
    }

    /**
     * Opens the shop picker with node given as destination; onActivityResult starts path-finding
     * when the returned data carries intent_navigation_to_uuid.
     */
    void showPathNavigationFromAndToLayout(QEntityNode node) {
        Intent intent = new Intent(getContext(), WayFindingShopCategoryActivity.class);
        String shopName = "";
        Map<String, String> names = node.getPoi().getInfo();
        try {
            // Uuids starting with "FA" read the "faciName" keys and all others the "shopName"
            // keys; a failure leaves the name empty.
            if(node.getPoi().getUuid().startsWith("FA")) {
                shopName = Constants.getCorrectString(names.get("faciNameEn"), names.get("faciNameTc"), names.get("faciNameSc"));
            }else{
                shopName = Constants.getCorrectString(names.get("shopNameEn"), names.get("shopNameTc"), names.get("shopNameSc"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();
        bundle.putString("intent_navigation_to_uuid", node.getPoi().getUuid());
        bundle.putString("intent_navigation_to_shop_name", shopName);
        intent.putExtras(bundle);

        getActivity().startActivityForResult(intent, 20001);
    }

    /**
     * Draw the pin with both shop name and location at the given node, then zoom to it.
     * @param entityNode
     */
    private void touchDownAtEntityPos(QEntityNode entityNode) {
        // Draws the pin on a fresh copy of the base image and centres the view on the node. If
        // that fails, for example because no base image has loaded, the view is reset to the base.
        if(pb != null) pb.setVisibility(View.GONE);
        try {
            // pinLocationOnImage recycles the bitmap it receives, so it gets a throwaway copy
            // rather than the base itself.
            Bitmap currentDisplayPinnedImage = currentDisplayBitmapWithoutPinTrans.copy(currentDisplayBitmapWithoutPinTrans.getConfig(), true);
            Bitmap bitmap = pinLocationOnImage(currentDisplayPinnedImage, entityNode);
            animatedFloorPlanView.setImageBitmap(bitmap);
            Utility.Log("Touch rect zoom: x=" + entityNode.getX() + xTrans + " y=" + entityNode.getY() + yTrans);
            // zoomTo takes unpadded node coordinates and adds the offsets itself.
            zoomTo(entityNode.getX(), entityNode.getY(), true);
        }catch (Exception e){
            e.printStackTrace();
            animatedFloorPlanView.setImageBitmapReset(currentDisplayBitmapWithoutPinTrans, 0, true);
        }
    }

    /**
     * Returns a new bitmap with a pin drawn above entityNode and recycles bt. It also records the
     * pinned node and the pin's direction-button rectangle, replacing any earlier one, for the
     * touch listener.
     */
    private Bitmap pinLocationOnImage(Bitmap bt, QEntityNode entityNode) {
        mapRectDirectionButton = new HashMap<>();
        entityNodePinnedOnMap = entityNode;
        Paint paint = new Paint();
        Bitmap bitmap = bt.copy(bt.getConfig(), true);
        final Canvas canvas = new Canvas(bitmap);
        final Resources r = getResources();
        // Pin size is fixed in dp: at density 2 it is 390 × 200 px.
        final int pinWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 195, r.getDisplayMetrics());
        final int pinHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, r.getDisplayMetrics());

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout pinLayout = (RelativeLayout) inflater.inflate(R.layout.layout_navigation_pin, null);

        // These sizes use Configure.SCREEN_DENSITY, not the display metrics used for the pin
        // above.
        int bottomButtonHeight = (int) (Configure.SCREEN_DENSITY * 40);
        int bottomButtonWidth = (int) (Configure.SCREEN_DENSITY * 50); // adjust the button slightly larger for touch easily

        Map<String, String> mapEntityNames = entityNode.getPoi().getInfo();
        String locationString = "";
        String title = "";
        try {
            if(entityNode.getPoi().getUuid().startsWith("FA")) {
                title = Constants.getCorrectString(mapEntityNames.get("faciNameEn"), mapEntityNames.get("faciNameTc"), mapEntityNames.get("faciNameSc"));
                locationString = Constants.getCorrectString(mapEntityNames.get("faciNameEnMap"), mapEntityNames.get("faciNameTcMap"), mapEntityNames.get("faciNameScMap"));
            }else{
                title = Constants.getCorrectString(mapEntityNames.get("shopNameEn"), mapEntityNames.get("shopNameTc"), mapEntityNames.get("shopNameSc"));
                // Shop location reads as floor, a space, then shop number, for example "3F 301"
                // when shop_floor is "3F" and shopNo is "301".
                locationString = mapEntityNames.get("shop_floor")+" "+mapEntityNames.get("shopNo");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mapPinLocation.put(entityNode.getPoi().getId(), mapEntityNames);

        TextView tvPinTitle = (TextView) pinLayout.findViewById(R.id.tv_pin_shopname);
        TextView tvPinLocation = (TextView) pinLayout.findViewById(R.id.tv_pin_location);
        tvPinTitle.setText(title);
        tvPinLocation.setText(locationString);

        // The inflated layout is not attached to any window, so it is measured and laid out at the
        // exact pin size by hand before its drawing cache can hold pixels.
        pinLayout.setLayoutParams(new LinearLayout.LayoutParams(pinWidth, pinHeight));
        pinLayout.measure(View.MeasureSpec.makeMeasureSpec(pinWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(pinHeight, View.MeasureSpec.EXACTLY));
        pinLayout.layout(0, 0, pinWidth, pinHeight);
        pinLayout.setDrawingCacheEnabled(true);
        pinLayout.buildDrawingCache();
        // The cache is copied before caching is switched off, because turning it off releases the
        // cache bitmap.
        Bitmap bm = Bitmap.createBitmap(pinLayout.getDrawingCache());
        pinLayout.setDrawingCacheEnabled(false); // clear drawing cache

        // Centres the pin horizontally on the node with its bottom edge on it. For example, node
        // (300, 400) with a 390 × 200 pin is drawn from (300-195+140, 400-200+140) = (245, 340),
        // so its bottom sits at 540 = 400+140.
        canvas.drawBitmap(bm, entityNode.getX()-pinWidth/2+xTrans, entityNode.getY()-pinHeight+yTrans, paint);

        // Hit area in the pin's right part, in the same padded coordinates the touch listener maps
        // taps into. For example, node (300, 400), button 100 × 80 and zero padding give left 535,
        // top 340, right 635, bottom 460.
        Rect bRect = new Rect((int)entityNode.getX()+xTrans+pinWidth/2-bottomButtonWidth, (int)entityNode.getY()-pinHeight+yTrans+pinLayout.getPaddingTop(), (int)entityNode.getX()+xTrans+pinWidth/2-pinLayout.getPaddingRight(), (int)entityNode.getY()-bottomButtonHeight+yTrans);
        mapRectDirectionButton.put(entityNode.getPoi().getId(), bRect);

        // Only the returned bitmap survives; callers must not use bt afterwards.
        bm.recycle();
        bt.recycle();
        return bitmap;
    }

    @Override
    public void onDestroyView() {
        // Unregisters the ready listener under TAG, so a late ready callback does not reach a
        // destroyed view.
        MallNavigationDataManager.removeMallDataListener(TAG);
        super.onDestroyView();
    }

    /** Hides the spinner; posted to the UI thread, since a route lookup starts on a worker thread. */
    final Runnable hideProgressBar = new Runnable() {
        @Override
        public void run() {
            if(pb != null) pb.setVisibility(View.GONE);
        }
    };

    /**
     * Runs on a worker thread. It returns early, hiding the spinner through mHandler, if the
     * fragment is detached, a uuid is null or empty, the two match ignoring case, or either uuid
     * matches no node. Otherwise it stores both ends in entityNodeFrom/entityNodeTo, which later
     * drawing reads, and requests a route between their node numbers.
     */
    void startPathFindingWithUUID(String fromUUID, String destinationUUID){
        if(getActivity() == null) return;
        if(fromUUID == null || destinationUUID == null || fromUUID.length() == 0 || destinationUUID.length() == 0 || fromUUID.equalsIgnoreCase(destinationUUID)){
            mHandler.post(hideProgressBar);
            return;
        }
        entityNodeFrom = getNodeFromUUID(fromUUID);
        entityNodeTo = getNodeFromUUID(destinationUUID);
        if(entityNodeFrom == null || entityNodeTo == null) {
            mHandler.post(hideProgressBar);
            return;
        }

        int fromNode = entityNodeFrom.getNodeNumber();
        int destinationNode = entityNodeTo.getNodeNumber();

        QTracker.load().obtainDataManager(getContext()).loadRoute(fromNode, destinationNode, new QDataCallback<QRoute>() {
            @Override
            public void onSuccess(QRoute qRoute) {
                if(pb != null) pb.setVisibility(View.GONE);
                // For an empty route the layout is briefly switched to route mode on the next
                // line, then generatePathAndDescription returns it to search mode because the list
                // is empty.
                if(qRoute != null && qRoute.getPaths().size() == 0){
                    updateTopPathFindingLayoutWhenHidePath();
                }
                updateTopPathFindingLayoutOutForPath();
                // Splits the route into per-floor segments in walking order.
                ArrayList<MallNavigationDataManager.MallNaviPathListObj> alObjs = MallNavigationDataManager.separateRouteByFloorPlan(qRoute.getPaths());
                // Iterates backwards so removing an entry does not skip the one after it; segments
                // with no node list or a single node are dropped.
                for(int i = alObjs.size() -1; i >=0; i--){
                    if(alObjs.get(i).alNodes == null || alObjs.get(i).alNodes.size() == 1) alObjs.remove(i);
                }
                // Resets the step so the first floor of this route is drawn even if the previous
                // route was also on step 0.
                currentNavigationStep = -1;
                generatePathAndDescription(alObjs);
            }

            @Override
            public void onError(int statusCode) {
                if(pb != null) pb.setVisibility(View.GONE);
                updateTopPathFindingLayoutWhenHidePath();
            }
        });
    }

    /**
     * Route-mode layout: search bar, floor list and floor label hidden, direction bar and route
     * buttons shown, origin and destination names filled in.
     */
    void updateTopPathFindingLayoutOutForPath(){
        rlTopSearchBar.setVisibility(View.GONE);
        rlTopDirection.setVisibility(View.VISIBLE);
        llPathFloorButtons.setVisibility(View.VISIBLE);

        llFloorToSelect.setVisibility(View.GONE);
        tvShowFloors.setVisibility(View.GONE);
        tvShopFrom.setText(MallNavigationDataManager.getDisplayNameForEntityNode(entityNodeFrom));
        tvShopTo.setText(MallNavigationDataManager.getDisplayNameForEntityNode(entityNodeTo));
    }

    /**
     * get QEntityNode with the POI uuid
     * @param nodeID
     */
    QEntityNode getNodeFromUUID(String nodeID) {
        // Returns the first node on any floor whose POI uuid matches, ignoring case, or null.
        for(String floorPlanID : MallNavigationDataManager.mapFloorAllEntityNodeList.keySet()){
            for(QEntityNode entityNode : MallNavigationDataManager.mapFloorAllEntityNodeList.get(floorPlanID)){
                if(entityNode.getPoi().getUuid().equalsIgnoreCase(nodeID)){
                    Utility.Log("showPinWithUUID floor:"+floorPlanID+" , uuid="+nodeID);
                    return entityNode;
                }
            }
        }
        return null;
    }

    /**
     * Generate the path for every floor if needed.
     * @param alObj
     */
    private void generatePathAndDescription(ArrayList<MallNavigationDataManager.MallNaviPathListObj> alObj) {
        // Builds one description per floor segment, creates the route floor buttons, switches to
        // route mode and draws step 0. An empty or null list returns to search mode instead.
        if(pb != null) pb.setVisibility(View.GONE);
        alMallNavigationPaths = alObj;
        if(alMallNavigationPaths == null || alMallNavigationPaths.size() == 0){
            Utility.Log("generatePath", "Path not found!");
            updateTopPathFindingLayoutWhenHidePath();
            return;
        }

        int total_size = alMallNavigationPaths.size();

        // Remove if the path only contains 1 node.
        for(int c = total_size-1; c>=0; c--){
            if(alMallNavigationPaths.get(c).alNodes == null ||alMallNavigationPaths.get(c).alNodes.size() == 1){
                alMallNavigationPaths.remove(c);
            }
        }
        // If filtering empties the list, it returns without drawing or changing the layout.
        if(alMallNavigationPaths.size() == 0) {
            Utility.Error("Path ERROR! size=0");
            return;
        }
        alRouteDesc = new ArrayList<>();
        for(int i=0; i<alMallNavigationPaths.size(); i++) {
            // Set up Start Floor Name
            MallNavigationDataManager.RouteDescForFloor routeDescForFloor = new MallNavigationDataManager.RouteDescForFloor();
            routeDescForFloor.floorplanID = alMallNavigationPaths.get(i).floorplan_id;
            try {
                // Get Start Floor
                for(String floorName : MallNavigationDataManager.mapFloorPlans.keySet()){
                    // Finds the plan for this segment's floor id and records its main image and
                    // black-and-white image, taking index 1 when there are two or more ids,
                    // otherwise index 0.
                    if(MallNavigationDataManager.mapFloorPlans.get(floorName).getId().equals(alMallNavigationPaths.get(i).floorplan_id)){
                        routeDescForFloor.floorImage = MallNavigationDataManager.mapFloorPlans.get(floorName).getImageId();
                        try{
                            if(MallNavigationDataManager.mapFloorPlans.get(floorName).getImageIds() != null && MallNavigationDataManager.mapFloorPlans.get(floorName).getImageIds().size()>1){
                                routeDescForFloor.floorBlackWhiteImage = MallNavigationDataManager.mapFloorPlans.get(floorName).getImageIds().get(1);
                            }else if(MallNavigationDataManager.mapFloorPlans.get(floorName).getImageIds() != null && MallNavigationDataManager.mapFloorPlans.get(floorName).getImageIds().size()>0){
                                routeDescForFloor.floorBlackWhiteImage = MallNavigationDataManager.mapFloorPlans.get(floorName).getImageIds().get(0);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    }
                }

                // Set up shop name for the last line of the description
                if(entityNodeTo != null){
                    // Every step carries the destination name, not only the last.
                    routeDescForFloor.shopName = MallNavigationDataManager.getDisplayNameForEntityNode(entityNodeTo);
                }
                alRouteDesc.add(routeDescForFloor);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Each step records the name of the next step's floor; the last keeps none. Floors [G, 1,
        // 3] give G → "1", 1 → "3", and 3 → nothing.
        if(alRouteDesc.size() >= 2) {// if the size == 1, it means it is in same floor
            for(int g =1; g<alRouteDesc.size(); g++) {
                alRouteDesc.get(g - 1).toWhichFloor = getFloorPlanNameFromID(alRouteDesc.get(g).floorplanID);
            }
        }

        setupPathFloorButtons(alRouteDesc);

        updateTopPathFindingLayoutOutForPath();

        getImageForDrawingPath(0);

    }

    /** if floors are used, this will draw path for the current floor (for drawing path only)
     */
    private void getImageForDrawingPath(final int pos){
        // Draws step pos of the route; repeated calls for the step already shown do nothing. It
        // selects that step's floor, falling back to position 0 for unknown ids, hides the view,
        // recycles both current bitmaps, reloads the black-and-white image and downloads the main
        // image.
        if(currentNavigationStep == pos) return;
        currentNavigationStep = pos;
        selected_floor = convertFloorplanIDToPos(alRouteDesc.get(currentNavigationStep).floorplanID);
        final Paint paint = new Paint();
        if(pb != null) pb.setVisibility(View.VISIBLE);
        animatedFloorPlanView.setVisibility(View.INVISIBLE);
        try{
            if (currentDisplayBitmapWithoutPinTrans != null) {
                // Recycle the previous bitmap.
                currentDisplayBitmapWithoutPinTrans.recycle();
                currentDisplayBitmapWithoutPinTrans = null;
            }

            if (currentDisplayBitmapBlackWhite != null) {
                // Recycle the previous bitmap.
                currentDisplayBitmapBlackWhite.recycle();
                currentDisplayBitmapBlackWhite = null;
            }
            getCurrentDisplayImageBlackWhite(selected_floor);

            QFloorPlan qfp = MallNavigationDataManager.mapFloorPlans.get(floorNames[selected_floor]);
            QTracker.load().obtainDataManager(getContext()).getBitmapManager().downloadAsBitmap(qfp.getImageId(), new QDataCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // Drops a download that finished after the user had already chosen another
                    // step.
                    if(pos != currentNavigationStep) return;
                    // Pad the bitmap by xTrans/yTrans so it lines up with the black-white floor plan
                    currentDisplayBitmapWithoutPinTrans = Bitmap.createBitmap(bitmap.getWidth() + xTrans, bitmap.getHeight() + yTrans, Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(currentDisplayBitmapWithoutPinTrans);
                    canvas.drawBitmap(bitmap, xTrans, yTrans, paint);

                    Bitmap bitmapWithoutPin = currentDisplayBitmapWithoutPinTrans.copy(currentDisplayBitmapWithoutPinTrans.getConfig(), true);
                    Bitmap bitmapWithWayAndPins;
                    // A one-floor route gets SINGLE, the first of several START, the last END, and
                    // any other step INTERMEDIATE.
                    if(currentNavigationStep == 0 && alMallNavigationPaths.size() == 1) {
                        bitmapWithWayAndPins = drawWayPath(bitmapWithoutPin, alMallNavigationPaths.get(currentNavigationStep).alNodes, PATH_STATUS.SINGLE);
                    }else if(currentNavigationStep == 0){
                        bitmapWithWayAndPins = drawWayPath(bitmapWithoutPin, alMallNavigationPaths.get(currentNavigationStep).alNodes, PATH_STATUS.START);
                    }else if(currentNavigationStep == alMallNavigationPaths.size() -1){
                        bitmapWithWayAndPins = drawWayPath(bitmapWithoutPin, alMallNavigationPaths.get(currentNavigationStep).alNodes, PATH_STATUS.END);
                    }else{
                        bitmapWithWayAndPins = drawWayPath(bitmapWithoutPin, alMallNavigationPaths.get(currentNavigationStep).alNodes, PATH_STATUS.INTERMEDIATE);
                    }

                    // Every branch sets the drawn bitmap and centres on the first node of this
                    // step's segment; the first three also catch a failed zoom and just show the
                    // bitmap.
                    if(currentNavigationStep == 0 && alRouteDesc.size() == 1){
                        Utility.Log("getImageForDrawingPath pin start and end route size==1");

                         try{
                             animatedFloorPlanView.setImageBitmapReset(bitmapWithWayAndPins, 0, true);
                             zoomTo(alMallNavigationPaths.get(currentNavigationStep).alNodes.get(0).getX(),
                                     alMallNavigationPaths.get(currentNavigationStep).alNodes.get(0).getY(),
                                     true);
                         }catch (Exception e){
                             e.printStackTrace();
                             animatedFloorPlanView.setImageBitmapReset(bitmapWithWayAndPins, 0, true);
                         }

                    }else if(currentNavigationStep == 0){
                        Utility.Log("getImageForDrawingPath pin start route size==1");
                        try{
                            animatedFloorPlanView.setImageBitmapReset(bitmapWithWayAndPins, 0, true);
                            zoomTo(alMallNavigationPaths.get(currentNavigationStep).alNodes.get(0).getX(),
                                    alMallNavigationPaths.get(currentNavigationStep).alNodes.get(0).getY(),
                                    true);
                        }catch (Exception e){
                            e.printStackTrace();
                            animatedFloorPlanView.setImageBitmapReset(bitmapWithWayAndPins, 0, true);
                        }

                    }else if(currentNavigationStep == alRouteDesc.size() -1){
                        Utility.Log("getImageForDrawingPath pin end route size==1");
                        try{
                            animatedFloorPlanView.setImageBitmapReset(bitmapWithWayAndPins, 0, true);
                            zoomTo(alMallNavigationPaths.get(currentNavigationStep).alNodes.get(0).getX(),
                                    alMallNavigationPaths.get(currentNavigationStep).alNodes.get(0).getY(),
                                    true);
                        }catch (Exception e){
                            e.printStackTrace();
                            animatedFloorPlanView.setImageBitmapReset(bitmapWithWayAndPins, 0, true);
                        }

                    }else{
                        Utility.Log("getImageForDrawingPath", "Others-->zoom");
                        animatedFloorPlanView.setImageBitmapReset(bitmapWithWayAndPins, 0, true);
                        zoomTo(alMallNavigationPaths.get(currentNavigationStep).alNodes.get(0).getX(),
                                alMallNavigationPaths.get(currentNavigationStep).alNodes.get(0).getY(),
                                true);
                    }

                    // The route animation starts 400 ms later with the wayPath, alDrawPaths,
                    // startObj and endObj that drawWayPath has just set.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            animatedFloorPlanView.setStartAnimation(true, wayPath, alDrawPaths, startObj, endObj);
                        }
                    }, 400); // start the path animation after a short delay

                    animatedFloorPlanView.setVisibility(View.VISIBLE);
                    if(pb != null) pb.setVisibility(View.GONE);
                }

                @Override
                public void onError(int statusCode) {
                    if(pb != null) pb.setVisibility(View.GONE);
                }
            });
        }catch (Exception e){
        }
    }

    /**
     * Draw the start and end markers of the path on a copy of the floor-plan image
     * and build the way path used for the animation.
     * @param bt floor-plan image
     * @param routeNodes nodes of the path on this floor
     * @param pathStatus position of this floor within the route
     */
    private Bitmap drawWayPath(Bitmap bt, ArrayList<QNode> routeNodes, PATH_STATUS pathStatus) {

        // Draws markers at both ends of the segment on a copy of bt, sets startObj/endObj for
        // whichever route ends lie on this floor, and rebuilds wayPath and alDrawPaths. The route
        // line itself is not drawn on the bitmap; the view animates wayPath.
        Bitmap bitmap = bt.copy(bt.getConfig(), true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(4);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        Bitmap startBitmap, endBitmap;
        // Cleared first so an INTERMEDIATE floor passes no end labels to the animation.
        startObj = null;
        endObj = null;
        if(pathStatus.equals(PATH_STATUS.START)){
            startBitmap = BitmapUtils.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pt_start), 10, 10);
            endBitmap = BitmapUtils.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pt_mid), 10, 10);
            startObj = new MallNavigationDataManager.MallNaviLocationObj(MallNavigationDataManager.getDisplayNameForEntityNode(entityNodeFrom), MallNavigationDataManager.getMallNavigationPinAddress(entityNodeFrom), routeNodes.get(0).getX(),routeNodes.get(0).getY());
        }else if(pathStatus.equals(PATH_STATUS.INTERMEDIATE)){
            startBitmap = BitmapUtils.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pt_mid), 10, 10);
            endBitmap = BitmapUtils.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pt_mid), 10, 10);
        }else if(pathStatus.equals(PATH_STATUS.END)){
            startBitmap = BitmapUtils.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pt_mid), 10, 10);
            endBitmap = BitmapUtils.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pt_end), 10, 10);
            endObj = new MallNavigationDataManager.MallNaviLocationObj(MallNavigationDataManager.getDisplayNameForEntityNode(entityNodeTo), MallNavigationDataManager.getMallNavigationPinAddress(entityNodeTo), routeNodes.get(routeNodes.size()-1).getX(),routeNodes.get(routeNodes.size()-1).getY());
        }else{
            startBitmap = BitmapUtils.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pt_start), 10, 10);
            endBitmap = BitmapUtils.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pt_end), 10, 10);
            startObj = new MallNavigationDataManager.MallNaviLocationObj(MallNavigationDataManager.getDisplayNameForEntityNode(entityNodeFrom), MallNavigationDataManager.getMallNavigationPinAddress(entityNodeFrom), routeNodes.get(0).getX(),routeNodes.get(0).getY());
            endObj = new MallNavigationDataManager.MallNaviLocationObj(MallNavigationDataManager.getDisplayNameForEntityNode(entityNodeTo), MallNavigationDataManager.getMallNavigationPinAddress(entityNodeTo), routeNodes.get(routeNodes.size()-1).getX(),routeNodes.get(routeNodes.size()-1).getY());
        }
        wayPath = new Path();

        float imageOffsetX = xTrans, imageOffsetY = yTrans;

        alDrawPaths = new ArrayList<>();
        Float[] startPoint = new Float[2];
        startPoint[0] = routeNodes.get(0).getX()+imageOffsetX;
        startPoint[1] = routeNodes.get(0).getY()+imageOffsetY;
        alDrawPaths.add(startPoint);

        // The path starts at the first node; each later node is joined with a quadratic segment
        // whose control point is the midpoint of the previous and current node. For example, nodes
        // (0,0) and (100,50) give control (190,165) and end (240,190) after the 140 offsets.
        wayPath.moveTo(routeNodes.get(0).getX()+imageOffsetX, routeNodes.get(0).getY()+imageOffsetY);
        // Both markers are centred on their nodes by subtracting half their size.
        canvas.drawBitmap(startBitmap, routeNodes.get(0).getX()+imageOffsetX - startBitmap.getWidth()/2, routeNodes.get(0).getY()+imageOffsetY - startBitmap.getHeight()/2, paint);
        for (int i = 1; i < routeNodes.size(); i++) {
            float xc = (routeNodes.get(i - 1).getX() + routeNodes.get(i).getX()) / 2 + imageOffsetX;
            float yc = (routeNodes.get(i - 1).getY() + routeNodes.get(i).getY()) / 2 + imageOffsetY;

            wayPath.quadTo(xc, yc, routeNodes.get(i).getX()+imageOffsetX, routeNodes.get(i).getY()+imageOffsetY); // need to have xc and yc in need to have good-looking motion curve
            Float[] point = new Float[2];
            point[0] = routeNodes.get(i).getX()+imageOffsetX;
            point[1] = routeNodes.get(i).getY()+imageOffsetY;
            alDrawPaths.add(point);
        }
        canvas.drawBitmap(endBitmap, routeNodes.get(routeNodes.size()-1).getX()+imageOffsetX - endBitmap.getWidth()/2, routeNodes.get(routeNodes.size()-1).getY()+imageOffsetY - endBitmap.getHeight()/2, paint);


        return bitmap;
    }

    /**
     * Centres the view on unpadded node (x0, y0). It finds which bitmap point sits at the view
     * centre, takes the offset from that to the padded node, zooms in to zoom_scale if below it,
     * then scrolls by that offset over 200 ms. For example, centre at bitmap (500, 400) and node
     * (300, 200) give target (440, 340) and offset (60, 60).
     */
    private void zoomTo(double x0, double y0, boolean zoomOut){
        Utility.Log("positions", "original xPos="+x0+"original yPos="+y0);
        float xPos = (float) (x0);
        float yPos = (float) (y0);

        Matrix inverse = new Matrix();
        animatedFloorPlanView.getImageMatrix().invert (inverse);
        float[] center = new float[]{animatedFloorPlanView.getWidth() / 2, animatedFloorPlanView.getHeight() / 2};
        inverse.mapPoints(center);
        float[] vmap = new float[]{center[0] - (xPos + xTrans), center[1] - (yPos + yTrans)};
        if (animatedFloorPlanView.getScale() < zoom_scale) {
            animatedFloorPlanView.zoomTo(zoom_scale, 200);
        }
        viewScrollBy(vmap[0], vmap[1], 200);
    }

    /**
     * scrollBy without restriction
     * @param x
     * @param y
     * @param DURATION
     */
    public void viewScrollBy(final float x, final float y, final float DURATION) {
        // Each frame computes the eased total offset for the elapsed time and scrolls only by the
        // change since the previous frame, so the frames add up to exactly (x, y). For example,
        // eased totals of 40 then 60 scroll 40 then 20.
        final long startTime = System.currentTimeMillis();
        mHandler.post(new Runnable()
        {
            private float old_x = 0;
            private float old_y = 0;
            @Override
            public void run()
            {
                if (animatedFloorPlanView == null)
                    return;

                long now = System.currentTimeMillis();
                // Elapsed time is capped at DURATION, so the last frame uses the full offset and
                // the loop stops posting.
                float currentMs = Math.min(DURATION, now - startTime );
                float dx = Cubic.easeOut(currentMs, 0, x, DURATION);
                float dy = Cubic.easeOut(currentMs, 0, y, DURATION);
                animatedFloorPlanView.scrollBy(dx - old_x, dy - old_y);
                old_x = dx;
                old_y = dy;

                if (currentMs < DURATION) {
                    mHandler.post( this );
                }
            }
        });

    }

    /**
     * One button per route step, tagged with its step index. Each is inserted at index 0, so the
     * last step comes first in the layout; step 0 starts selected. A floor id with no known name
     * shows floorNames[0].
     */
    private void setupPathFloorButtons(ArrayList<MallNavigationDataManager.RouteDescForFloor> alRouteDesc){
        llPathFloorButtons.removeAllViews();

        for(int pos = 0; pos < alRouteDesc.size(); pos++){
            View vFloorButton = LayoutInflater.from(getContext()).inflate(R.layout.item_floorplan_floorbutton, null);
            TextView tvFloorButton = (TextView) vFloorButton.findViewById(R.id.tv_floor_item);
            int floor_name_position = convertFloorplanIDToPos(alRouteDesc.get(pos).floorplanID);
            if(pos == 0) vFloorButton.setSelected(true);
            else vFloorButton.setSelected(false);
            tvFloorButton.setText(floorNames[floor_name_position]);
            vFloorButton.setTag(pos);
            vFloorButton.setOnClickListener(mNavigationFloorButtonClickListener);

            llPathFloorButtons.addView(vFloorButton,0);
        }

        llPathFloorButtons.setVisibility(View.VISIBLE);
    }

    View.OnClickListener mNavigationFloorButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Moves the highlight to the tapped step and draws that step's floor; tapping the step
            // already shown changes only the highlight.
            if(v.getTag() == null) return;
            int childCount = llPathFloorButtons.getChildCount();
            for(int i=0; i<childCount; i++){
                llPathFloorButtons.getChildAt(i).setSelected(false);
            }
            v.setSelected(true);
            getImageForDrawingPath((int) v.getTag());
        }
    };

    /**
     * Returns the mapFloorPlans key whose plan has this id, or null.
     */
    public String getFloorPlanNameFromID(String floorplanID){
        for(String key: MallNavigationDataManager.mapFloorPlans.keySet()){
            if(floorplanID.equals(MallNavigationDataManager.mapFloorPlans.get(key).getId())) return key;
        }
        return null;
    }

    /**
     * Floor-plan id to floor button index; an unknown id, or a name not in floorNames, gives 0.
     */
    public int convertFloorplanIDToPos(String floorID){
        for(String key: MallNavigationDataManager.mapFloorPlans.keySet()){
            if(floorID.equals(MallNavigationDataManager.mapFloorPlans.get(key).getId())){
                return convertFloorplanNameToPos(key);
            }
        }
        return 0;
    }

    /**
     * Compares ignoring case; an unknown name gives 0.
     */
    public int convertFloorplanNameToPos(String plan_name){
        for(int i=0; i<floorNames.length; i++){
            if(plan_name.equalsIgnoreCase(floorNames[i])){
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On an OK result the chosen uuid is read from intent_shop_no, or from
        // intent_facility_uuid when that is missing. If intent_navigation_to_uuid is also present,
        // a route from the chosen uuid to it is computed on a worker thread; otherwise the chosen
        // uuid is pinned.
        if (requestCode == 20001){
            if (resultCode == Activity.RESULT_OK) {
                String selected_uuid;
                if(data.getStringExtra("intent_shop_no") != null){
                    selected_uuid = data.getStringExtra("intent_shop_no");
                }else{
                    selected_uuid  = data.getStringExtra("intent_facility_uuid");
                }
                Utility.Error("Navigation", "onActivityResult UUID="+selected_uuid);

                String endUUID = data.getStringExtra("intent_navigation_to_uuid");
                if(endUUID != null){ // Needs to do path-finding
                    if(pb != null) pb.setVisibility(View.VISIBLE);
                    final String from = selected_uuid;
                    final String to = endUUID;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            startPathFindingWithUUID(from, to);
                        }
                    }).start();
                }else if(selected_uuid != null){// Needs to do pin with UUID
                    if(pb != null) pb.setVisibility(View.VISIBLE);
                    showPinWithUUID(selected_uuid);
                }
            }
        }
    }

}
