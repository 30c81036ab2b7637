/*
 * Loads one building's indoor map from the QTracker SDK and indexes its nodes by floor plan for
 * the mall navigation screens. initQBSTracking authenticates first. On success it loads the
 * building list, takes the first building and loads its detail, then builds the floor-plan map and
 * per-floor node lists, and finally notifies each registered listener and drops it. The indexes
 * are static fields shared by every caller, so separateRouteByFloorPlan and the facility helpers
 * read whatever the last load produced. convertFacilityNodeToMallFacilityData reads
 * alAllFacilityNodeList, which separateNodesByFloorPlanId fills.
 */
package com.renridor.api;

import android.content.Context;

import com.renridor.Constants;
import com.renridor.fragments.mallnavigation.MallFacilityData;
import com.renridor.utils.Utility;
import com.calvetra.sdk.qtracker.core.QConfig;
import com.calvetra.sdk.qtracker.core.QTracker;
import com.calvetra.sdk.qtracker.core.listener.AuthenticationListener;
import com.calvetra.sdk.qtracker.core.model.location.QBuilding;
import com.calvetra.sdk.qtracker.core.model.location.QBuildingDetail;
import com.calvetra.sdk.qtracker.core.model.location.QFloorPlan;
import com.calvetra.sdk.qtracker.core.model.location.node.QEntityNode;
import com.calvetra.sdk.qtracker.core.model.location.node.QNode;
import com.calvetra.sdk.qtracker.core.model.location.path.QPath;
import com.calvetra.sdk.qtracker.core.model.location.path.QPathType;
import com.calvetra.sdk.qtracker.data.listener.QDataCallback;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallNavigationDataManager {

    /**
     * Keys into a point of interest's info map. Each En/Tc/Sc trio is passed together to
     * Constants.getCorrectString, and the ...Map trio gives a facility's pin address text.
     */
    public static final String ENTITY_INFO_FASCNAMEEN = "faciNameEn";
    public static final String ENTITY_INFO_FASCNAMETC = "faciNameTc";
    public static final String ENTITY_INFO_FASCNAMESC = "faciNameSc";
    public static final String ENTITY_INFO_FASCNAMEENMAP = "faciNameEnMap";
    public static final String ENTITY_INFO_FASCNAMETCMAP = "faciNameTcMap";
    public static final String ENTITY_INFO_FASCNAMESCMAP = "faciNameScMap";
    public static final String ENTITY_INFO_SHOPNAMEEN = "shopNameEn";
    public static final String ENTITY_INFO_SHOPNAMETC = "shopNameTc";
    public static final String ENTITY_INFO_SHOPNAMESC = "shopNameSc";

    /**
     * shop_floor and shopNo are joined to form a shop's pin address. The presence of facilityid
     * marks an entity node as a facility, and its value groups facility records.
     */
    public static final String ENTITY_INFO_SHOPFLOOR = "shop_floor";
    public static final String ENTITY_INFO_SHOPNO = "shopNo";
    public static final String ENTITY_INFO_FACILITY_ID = "facilityid";

    /**
     * One floor's run of consecutive route nodes, as built by separateRouteByFloorPlan; alNodes
     * keeps route order.
     */
    public static class MallNaviPathListObj implements Serializable{
        public String floorplan_id;
        public ArrayList<QNode> alNodes;
    }
    /**
     * Plain data holder for one floor's part of a route description; it carries no behaviour.
     */
    public static class RouteDescForFloor implements Serializable{
        public String shopName;
        public String floorImage;
        public String floorBlackWhiteImage;
        public String toWhichFloor;
        public QPathType pathType;
        public String strFrom;
        public String strTo;
        public String floorplanID;
    }
    /**
     * Called at most once per registration, after the building detail has been loaded and all
     * indexes built.
     */
    public interface MallNavigationDataReadyListener{
        void onMallNavigationDataReady();
    }
    /**
     * Keyed by a caller-chosen string, so registering again under the same key replaces the
     * earlier listener. Each entry is removed when it is notified.
     */
    private static HashMap<String,MallNavigationDataReadyListener> mMallNavigationListeners = new HashMap<>();
    /**
     * The last building detail loaded; every index below is rebuilt from this field rather than
     * from a callback argument.
     */
    static QBuildingDetail buildingDetail;
    /**
     * Floor plan id to every node on that floor, in the SDK's node-list order;
     * separateRouteByFloorPlan uses it to find which floor a route node lies on.
     */
    private static HashMap<String, ArrayList<QNode>> mapFloorAllNodeList;
    /**
     * Floor plan id to those entity nodes whose info map contains the facilityid key.
     */
    private static HashMap<String, ArrayList<QEntityNode>> mapFloorFacilityNodeList;
    /**
     * Floor plan id to all entity nodes on that floor, facility or not.
     */
    public static HashMap<String, ArrayList<QEntityNode>> mapFloorAllEntityNodeList;
    /**
     * All facility nodes across every floor in node-list order; this is the input to
     * convertFacilityNodeToMallFacilityData.
     */
    public static ArrayList<QEntityNode> alAllFacilityNodeList;
    /**
     * Keyed by floor plan name, not by id.
     */
    public static Map<String,QFloorPlan> mapFloorPlans;
    /**
     * facilityid to one MallFacilityData per facility node carrying that id.
     */
    public static Map<String,ArrayList<MallFacilityData>> mapFacilityNodeByFacilityID;
    /**
     * facilityid to the data of the first facility node seen with that id, giving one entry per
     * category.
     */
    public static Map<String, MallFacilityData> mapFacilityCategory;
    /**
     * False from initQBSTracking until separateNodesByFloorPlanId has finished its loop.
     */
    public boolean isDataReady;

    private static MallNavigationDataManager instance;
    /**
     * Creates the shared instance lazily on the first call and returns the same object afterwards.
     */
    public static MallNavigationDataManager getInstance(){
        if (instance == null){
            instance = new MallNavigationDataManager();
        }
        return instance;
    }

    /**
     * Kept from initQBSTracking because the SDK data manager is obtained from it on each load.
     */
    Context context;

    /**
     * Starts the load chain: authentication success leads to getAllBuildingsInProject, then
     * getAllNodesInBuilding, then indexing and notification. On failure only an error is logged,
     * isDataReady stays false and no listener is called.
     */
    public void initQBSTracking(Context context){
        this.context = context;
        isDataReady = false;
        QTracker.create(context, new QConfig.Builder()
                .appId("YOUR_APP_ID")
                .secret("YOUR_SECRET")
                .build())
                .authenticationListener(new AuthenticationListener() {
                    @Override
                    public void onSuccess(String token) {
                        getAllBuildingsInProject();
                    }

                    @Override
                    public void onFail() {
                        Utility.Error("Mallnavigation","QTracker init Error!!!");
                    }
                })
                .init();
    }

    void getProjectInfo(){
        QTracker.load().getProjectInfo();
    }

    /**
     * Only the first building returned is loaded. An empty list or an error ends the chain without
     * notifying listeners.
     */
    void getAllBuildingsInProject(){
        QTracker.load().obtainDataManager(context).loadAllBuildings(new QDataCallback<List<QBuilding>>() {
            @Override
            public void onSuccess(List<QBuilding> list) {
                if (list.size() > 0) {
                    getAllNodesInBuilding(list.get(0).getId());
                }
            }

            @Override
            public void onError(int errorCode) {

            }
        });
    }

    void getAllNodesInBuilding(String buildingID){

        QTracker.load().obtainDataManager(context).loadBuildingDetail(buildingID, new QDataCallback<QBuildingDetail>() {
            @Override
            public void onSuccess(QBuildingDetail qBuildingDetail) {
                // Stored before indexing because both index methods read the static field.
                // Notification runs last so that listeners only see fully built maps.
                buildingDetail = qBuildingDetail;
                initFloorPlanInfo();
                separateNodesByFloorPlanId();
                notifyMallNavigationDataReady();
            }

            @Override
            public void onError(int errorCode) {

            }
        });
    }

    /**
     * Rebuilds every per-floor index from buildingDetail on each call, so stale entries from an
     * earlier load never survive. isDataReady is set only after the whole loop finishes. Listeners
     * are notified by the caller once this returns.
     */
    void separateNodesByFloorPlanId(){
        String floorPlanID;
        mapFloorAllNodeList = new HashMap<>();
        mapFloorFacilityNodeList = new HashMap<>();
        mapFloorAllEntityNodeList = new HashMap<>();
        alAllFacilityNodeList = new ArrayList<>();

        List<QNode> nodelist = buildingDetail.getNodeList();

        // Example: nodes A on F1, B on F2 and C on F1 (an entity with facilityid) give all-nodes
        // {F1:[A,C], F2:[B]}, entity {F1:[C]}, facility {F1:[C]} and the flat facility list [C].
        for (int x = 0; x<nodelist.size(); x++){
            floorPlanID = nodelist.get(x).getFloorPlanId();

            // The first node seen on a floor creates that floor's list; later nodes append to it.
            if (mapFloorAllNodeList.get(floorPlanID) == null){
                ArrayList<QNode> floorNodes = new ArrayList<>();
                floorNodes.add(nodelist.get(x));
                mapFloorAllNodeList.put(floorPlanID,floorNodes);
            }else{
                mapFloorAllNodeList.get(floorPlanID).add(nodelist.get(x));
            }

            // Only entity nodes enter the entity and facility indexes, and the QEntityNode casts
            // below rely on this type check.
            if (nodelist.get(x).getNodeType() == QNode.NODE_ENTITY){
                // A failure here is logged with the node's type, id and floor, and does not stop
                // the facility check that follows.
                try {
                    if (mapFloorAllEntityNodeList.get(floorPlanID) == null){
                        ArrayList entityNodes = new ArrayList<>();
                        entityNodes.add(nodelist.get(x));
                        mapFloorAllEntityNodeList.put(floorPlanID,entityNodes);
                    }else{
                        mapFloorAllEntityNodeList.get(floorPlanID).add((QEntityNode) nodelist.get(x));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Utility.Error("MallNavigation","NodeType:="+nodelist.get(x).getNodeType());
                    Utility.Error("MallNavigation","PID="+nodelist.get(x).getId());
                    Utility.Error("MallNavigation","FloorPlanID = "+nodelist.get(x).getFloorPlanId());
                }
                // An exception here, such as from a null POI or info map, skips only this node's
                // facility indexing; the node stays in the all-node and entity lists.
                try {
                    Map<String, String> mapEntityInfo = ((QEntityNode)nodelist.get(x)).getPoi().getInfo();
                    Utility.Error("MallNavigation",
                            "EntityInfo = "+mapEntityInfo.toString());
                    // The key being present is enough here, even with an empty value, whereas
                    // prepareMallFacilityListData also requires a non-empty value.
                    if (mapEntityInfo.containsKey(ENTITY_INFO_FACILITY_ID)){
                        if (mapFloorFacilityNodeList.get(floorPlanID) == null){
                            ArrayList<QEntityNode> facilityNodes = new ArrayList<>();
                            facilityNodes.add((QEntityNode) nodelist.get(x));
                            mapFloorFacilityNodeList.put(floorPlanID,facilityNodes);
                        }else{
                            mapFloorFacilityNodeList.get(floorPlanID).add((QEntityNode) nodelist.get(x));
                        }
                        alAllFacilityNodeList.add((QEntityNode) nodelist.get(x));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        isDataReady = true;

    }

    /**
     * Two floor plans with the same name leave only the later one in the map.
     */
    void initFloorPlanInfo(){
        mapFloorPlans = new HashMap<>();
        for (int x = 0; x< buildingDetail.getFloorPlanList().size(); x++){
            mapFloorPlans.put(buildingDetail.getFloorPlanList().get(x).getName(),buildingDetail.getFloorPlanList().get(x));
        }
    }

    /**
     * A null listener is ignored, and a repeated key replaces the earlier listener.
     */
    public static void addMallDataReadyListener(String key, MallNavigationDataReadyListener listener) {
        if (listener != null){
            mMallNavigationListeners.put(key,listener);
        }
    }
    /**
     * Removing a key that is not registered changes nothing.
     */
    public static void removeMallDataListener(String key){
        if (mMallNavigationListeners != null){
            mMallNavigationListeners.remove(key);
        }
    }
    /**
     * Each listener is removed before it is called, so it must register again to hear a later
     * load. A listener added under a new key during this loop is not in the copied key list and
     * waits for the next load.
     */
    public void notifyMallNavigationDataReady() {
        // iterate over a copy of the keys since each listener is removed while notifying
        for (String key : new ArrayList<>(mMallNavigationListeners.keySet())) {
            Utility.Log("notifyGlobalStateChange:" + key);
            // remove listener after notify
            MallNavigationDataReadyListener listener= mMallNavigationListeners.remove(key);
            listener.onMallNavigationDataReady();
        }
    }

    /**
     * Later calls keep the first non-empty result, because prepareMallFacilityListData returns
     * early once the category map has entries.
     */
    public static void convertFacilityNodeToMallFacilityData(){
        prepareMallFacilityListData(alAllFacilityNodeList);

    }

    /**
     * Builds two views of the facility nodes whose facilityid is non-empty: the category map keeps
     * the first node per id, and the by-id map keeps every node. Example: n1 and n2 with id P and
     * n3 with id T give category {P:n1, T:n3} and by-id {P:[n1,n2], T:[n3]}.
     */
    private static void prepareMallFacilityListData(ArrayList<QEntityNode> nodeList){

        // A category map that is still empty, for example after a first call with no facilities,
        // lets the next call rebuild both maps.
        if(null!=mapFacilityCategory &&mapFacilityCategory.size()>0) {
            return;
        }
        mapFacilityCategory = new HashMap<>();
        mapFacilityNodeByFacilityID = new HashMap<>();
        MallFacilityData tmpFacilityData;

        for(int x = 0; x< nodeList.size(); x++){
            Map<String, String> info = nodeList.get(x).getPoi().getInfo();


            if (info != null && info.get(ENTITY_INFO_FACILITY_ID) != null
                    && !info.get(ENTITY_INFO_FACILITY_ID).isEmpty()){
                if(!mapFacilityCategory.containsKey(info.get(ENTITY_INFO_FACILITY_ID))) {

                    tmpFacilityData = new MallFacilityData();

                    // Reflection copies each declared field of MallFacilityData from the info
                    // entry of the same name. If a set throws, only a field named order (in any
                    // case) is retried with the value parsed as an int. A failed retry, or a
                    // failure on any other field, leaves that field at its default.
                    Field[] fields = tmpFacilityData.getClass().getDeclaredFields();
                    for (Field field : fields) {
                        try {
                            field.set(tmpFacilityData,info.get(field.getName()));
                        } catch (Exception e) {
                            try {
                                if ("order".equalsIgnoreCase(field.getName())) {
                                    field.set(tmpFacilityData, Integer.parseInt(info.get(field.getName())));
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }
                    // facilityid is read back from the reflected field, so it depends on the info
                    // entry named facilityid having been copied. The category record keeps the
                    // uuid of the first node with that id.
                    tmpFacilityData.facility_uuid = nodeList.get(x).getPoi().getUuid();
                    mapFacilityCategory.put(tmpFacilityData.facilityid, tmpFacilityData);
                }

                // A fresh record is built for every node, including the first of a category, so
                // the two maps never share an object.
                tmpFacilityData = new MallFacilityData();

                Field[] fields = tmpFacilityData.getClass().getDeclaredFields();
                for (Field field : fields) {
                    try {
                        field.set(tmpFacilityData,info.get(field.getName()));
                    } catch (Exception e) {
                        try {
                            if ("order".equalsIgnoreCase(field.getName())) {
                                field.set(tmpFacilityData, Integer.parseInt(info.get(field.getName())));
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
                tmpFacilityData.facility_uuid = nodeList.get(x).getPoi().getUuid();

                // Nodes with the same facilityid are appended to one list in node-list order.
                if(mapFacilityNodeByFacilityID.containsKey(tmpFacilityData.facilityid)){
                    mapFacilityNodeByFacilityID.get(tmpFacilityData.facilityid).add(tmpFacilityData);
                }else{
                    ArrayList<MallFacilityData> alTemp = new ArrayList<>();
                    alTemp.add(tmpFacilityData);
                    mapFacilityNodeByFacilityID.put(tmpFacilityData.facilityid,alTemp);
                }
            }
        }
    }

    /**
     * A uuid starting with "FA" selects the facility name keys, and any other uuid selects the
     * shop name keys. The En, Tc and Sc values are passed to Constants.getCorrectString in that
     * order.
     */
    public static String getDisplayNameForEntityNode(QEntityNode entityNode){
        Map<String, String> info = entityNode.getPoi().getInfo();
        String returnName = "";
        if (entityNode.getPoi().getUuid().startsWith("FA")){
            //facility
            returnName = Constants.getCorrectString(info.get(ENTITY_INFO_FASCNAMEEN),
                    info.get(ENTITY_INFO_FASCNAMETC),
                    info.get(ENTITY_INFO_FASCNAMESC)
            );
        }else{
            //shops
            returnName = Constants.getCorrectString(info.get(ENTITY_INFO_SHOPNAMEEN),
                    info.get(ENTITY_INFO_SHOPNAMETC),
                    info.get(ENTITY_INFO_SHOPNAMESC)
            );
        }
        return returnName;
    }

    /**
     * Facilities use the ...Map name trio. Shops join floor and number with a space, so "L3" and
     * "301" give "L3 301"; a missing entry appears as the text "null", because that is how Java
     * concatenates a null.
     */
    public static String getMallNavigationPinAddress(QEntityNode entityNode){
        Map<String, String> info = entityNode.getPoi().getInfo();
        String returnAddress = "";
        if (entityNode.getPoi().getUuid().startsWith("FA")){
            //facility
            returnAddress = Constants.getCorrectString(
                    info.get(ENTITY_INFO_FASCNAMEENMAP),
                    info.get(ENTITY_INFO_FASCNAMETCMAP),
                    info.get(ENTITY_INFO_FASCNAMESCMAP)
            );
        }else{
            //shops
            returnAddress = info.get(ENTITY_INFO_SHOPFLOOR) +" "+
                            info.get(ENTITY_INFO_SHOPNO);
        }
        return returnAddress;
    }

    /**
     * Holds a display name and location text together with x and y coordinates.
     */
    public static class MallNaviLocationObj {
        public String name;
        public String location;
        public double x;
        public double y;

        public MallNaviLocationObj(String name, String location, double x, double y){
            this.name = name;
            this.location = location;
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Splits a route into runs of consecutive nodes per floor. Each path's source node is matched
     * by node number, first on the previous node's floor and then across every floor in the map's
     * iteration order; the first match wins. A floor change starts a new run, so returning to an
     * earlier floor gives that floor a second run. The result is empty for null or empty input, or
     * when the indexes have not been built.
     */
    public static ArrayList<MallNaviPathListObj> separateRouteByFloorPlan(List<QPath> pathList){

        if (pathList == null || pathList.size() == 0){
            Utility.Error("separateRouteByFloorPlan","list size = 0");
            return new ArrayList<>();
        }else{

            Utility.Error("separateRouteByFloorPlan","list size "+pathList.size());
            List<QPath> alPath = new ArrayList<>();
            alPath.addAll(pathList);
            QPath tmpPath = new QPath("");
            // Only source nodes are visited, so this trailing sentinel, whose source is the last
            // destination, brings the final node into the loop. Example: A->B and B->C become
            // [sentinel A, A->B, B->C, sentinel C], and the loop from index 1 visits A, B and C.
            tmpPath.setSourceNode(pathList.get(pathList.size()-1).getDestinationNode());
            alPath.add(tmpPath);

            // A second sentinel is prepended whose source is the first source node, so i-1 is
            // always valid. The loop starts at 1: the first path's source is that same node, which
            // is listed once.
            tmpPath = new QPath("");
            tmpPath.setSourceNode(pathList.get(0).getSourceNode());
            alPath.add(0,tmpPath);

            String lastFloor = null;
            ArrayList<MallNaviPathListObj> alPathList = new ArrayList<>();
            if(mapFloorAllNodeList != null) {
                for(int i = 1;i<alPath.size();i++){
                    boolean isOnLastFloor = false;
                    // Fast path: if the node is on the current run's floor, it is appended to that
                    // run and the full search is skipped.
                    if(lastFloor != null) {
                        ArrayList<QNode> alNodeList = mapFloorAllNodeList.get(lastFloor);
                        for(int x = 0;x<alNodeList.size();x++){
                            if(alNodeList.get(x).getNodeNumber() == alPath.get(i).getSourceNode().getNodeNumber()){
                                alPathList.get(alPathList.size()-1).alNodes.add(alNodeList.get(x));
                                isOnLastFloor = true;
                                break;
                            }
                        }
                    }
                    if(lastFloor!=null && isOnLastFloor){
                        continue;
                    }else {
                        // The node is on another floor, or this is the first node, so every floor
                        // is searched.
                        for (String floorPlanId : mapFloorAllNodeList.keySet()) {
                            ArrayList<QNode> alNodeList = mapFloorAllNodeList.get(floorPlanId);
                            boolean isLoopBreak = false;
                            for(int x = 0;x<alNodeList.size();x++){
                                if(alNodeList.get(x).getNodeNumber() == alPath.get(i).getSourceNode().getNodeNumber()){
                                    // Before the floor changes, a run already holding more than
                                    // one node is closed by appending the previous path's
                                    // destination; a single-node run gets nothing added.
                                    if (lastFloor != null && alPathList.get(alPathList.size()-1).alNodes  != null && alPathList.get(alPathList.size()-1).alNodes.size()>1) {
                                        alPathList.get(alPathList.size() - 1).alNodes.add(alPath.get(i-1).getDestinationNode());
                                    }
                                    // A match on the current run's floor appends the node there;
                                    // otherwise this node starts a new run on the floor where it
                                    // was found.
                                    if (alPathList.size()>0) {
                                        if (floorPlanId.equals(alPathList.get(alPathList.size() - 1).floorplan_id)) {

                                            alPathList.get(alPathList.size() - 1).alNodes.add(alNodeList.get(x));
                                        } else {
                                            ArrayList<QNode> thisList = new ArrayList<>();
                                            thisList.add(alNodeList.get(x));
                                            MallNaviPathListObj mallNaviPathListObj = new MallNaviPathListObj();
                                            mallNaviPathListObj.floorplan_id = floorPlanId;
                                            mallNaviPathListObj.alNodes = thisList;
                                            alPathList.add(mallNaviPathListObj);
                                        }
                                    }else if(alPathList.size() == 0){
                                        ArrayList<QNode> thisList = new ArrayList<>();
                                        thisList.add(alNodeList.get(x));
                                        MallNaviPathListObj mallNaviPathListObj = new MallNaviPathListObj();
                                        mallNaviPathListObj.floorplan_id = floorPlanId;
                                        mallNaviPathListObj.alNodes = thisList;
                                        alPathList.add(mallNaviPathListObj);
                                    }

                                    // Records the floor of the latest run for the next iteration's
                                    // fast path.
                                    lastFloor = floorPlanId;
                                    isLoopBreak = true;
                                    break;
                                }
                            }
                            // Stops the floor search at the first match. A node number found on no
                            // floor adds nothing and leaves lastFloor unchanged.
                            if(isLoopBreak){
                                break;
                            }
                        }
                    }
                }
            }

            return alPathList;
        }
    }

    /**
     * Sorting puts the smallest distance first, and location is carried along unchanged. Equal
     * distances compare as 0, and so does a NaN distance against any other value, since both
     * comparisons are then false.
     */
    public static class Distance implements Comparable<Distance> {
        public int location;
        double distance;

        public Distance(int location, double distance) {
            this.location = location;
            this.distance = distance;
        }

        @Override
        public int compareTo(Distance distance) {
            if (this.distance < distance.distance) {
                return -1;
            } else if (this.distance > distance.distance) {
                return 1;
            }
            return 0;
        }
    }
}
