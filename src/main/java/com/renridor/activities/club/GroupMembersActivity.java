/*
 * Loads the user's family group and shows it: a points line and two counters up top, then a list
 * of the leader, the members, any pending join requests and any departed members, with an
 * action-count row at position 1. onCreate starts the load, and a result with request code 10002
 * and RESULT_OK reloads it. onDestroy cancels any call tagged "getMemberList". The two count
 * fields hold the fetched totals, and the adapter's callback adjusts them so the header can be
 * redrawn without another request.
 */
package com.renridor.activities.club;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.renridor.R;
import com.renridor.adapters.recyclerview.GroupMembersAdapter;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.api.NetworkManager;
import com.renridor.api.ResponseParser;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.data.FamilyGroupMember;
import com.renridor.data.FamilyGroupMemberActionInfo;
import com.renridor.data.GroupMembersAdapterDisplayItem;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.LayoutUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.RecyclerViewCompounded;

import java.util.ArrayList;
import java.util.List;

public class GroupMembersActivity extends BaseToolbarDrawerActivity {

    private GroupMembersAdapter adapter;
    /**
     * Totals from the latest response. The adapter callback adds deltas to them, and
     * updateMemberCountInfo reads them, not its parameters.
     */
    private int currentMemberCount, currentApprovalCount;

    @BindView(R.id.points) TextView pointsTv;
    @BindView(R.id.waiting_for_approval) TextView waitingForApprovalTv;
    @BindView(R.id.members_count) TextView membersCountTv;
    @BindView(R.id.recycler_view_compounded) RecyclerViewCompounded recyclerViewCompounded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_group_members, getString(R.string.toolbar_club), true, true);

        getMemberList();
    }

    @Override
    protected void onDestroy() {
        NetworkManager.cancelCallWithTag("getMemberList");
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this code with RESULT_OK reloads, and a reload builds a new adapter from scratch;
        // any other result goes straight to the superclass.
        if (requestCode == 10002 && resultCode == RESULT_OK) {
            getMemberList();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getMemberList() {
        recyclerViewCompounded.isLoading(true);

        // The request is scoped by the current language and the device UUID, and the reply arrives
        // in onNext as a raw string that is parsed field by field.
        ConnectionManager.getFamilyGroupMembers(PreferenceUtils.getCurrentLanguage(this), DeviceUtils.getUUID(this)).subscribe(new CEHLObserver(this) {
            @Override
            public void onNext(String data) {
                try {
                    super.onNext(data);
                    String groupId = ResponseParser.parseSingleStringInDataObject(data, "groupId");
                    int contributionAmount = ResponseParser.parseSingleIntInDataObject(data, "contributionAmt");

                    // Both fields must be set before updatePageListInfo, because the counter texts
                    // it draws come from these fields, not from its arguments.
                    currentApprovalCount = ResponseParser.parseSingleIntInDataObject(data, "requestCount");
                    currentMemberCount = ResponseParser.parseSingleIntInDataObject(data, "memberCount");
                    updatePageListInfo(groupId, contributionAmount, currentApprovalCount, currentMemberCount);

                    int actionCount = ResponseParser.parseSingleIntInDataObject(data, "actionCount");
                    int actionMax = ResponseParser.parseSingleIntInDataObject(data, "actionMax");

                    List<FamilyGroupMember> familyGroupMemberList = new ArrayList<>();

                    ArrayList<FamilyGroupMember> leaderList = ResponseParser.parseArrayInDataObject(data, FamilyGroupMember[].class, "groupLeader");
                    // Only the first leader entry is used, and it goes first, so the order is
                    // leader, members, requests, leavers. If the leader array is empty, get(0)
                    // throws, the outer catch hands it to onError, and no list is set up.
                    familyGroupMemberList.add(leaderList.get(0));
                    familyGroupMemberList.addAll(ResponseParser.parseArrayInDataObject(data, FamilyGroupMember[].class, "memberList"));
                    try {
                        // Parsing fails when the list is absent, e.g. for members who are not the leader
                        List<FamilyGroupMember> approvalList = ResponseParser.parseArrayInDataObject(data, FamilyGroupMember[].class, "requestList");
                        for (FamilyGroupMember f : approvalList) {
                            // The flag marks request entries so they can still be told apart once
                            // they sit in the same list as full members.
                            f.setRequest(true);
                        }
                        familyGroupMemberList.addAll(approvalList);

                    } catch (Exception e) {
                        // Probably no requests or member is not a leader. Continue regardless.
                        Log.d("Member List", "Probably no request or not leader");
                    }

                    try {
                        // Parsing fails when the list is absent, e.g. for members who are not the leader
                        List<FamilyGroupMember> leaveList = ResponseParser.parseArrayInDataObject(data, FamilyGroupMember[].class, "leaveList");
                        // Leavers are appended last and get no flag.
                        familyGroupMemberList.addAll(leaveList);

                    } catch (Exception e) {
                        // Probably no leaved or member is not a leader. Continue regardless.
                        Log.d("Leaved List", "Probably no leaved or not leader");
                    }

                    List<GroupMembersAdapterDisplayItem> displayMemberList = new ArrayList<>();
                    // Each member is wrapped one to one, so before the insert below the indexes
                    // match familyGroupMemberList.
                    for (int i = 0; i < familyGroupMemberList.size(); i++) {
                        displayMemberList.add(new GroupMembersAdapterDisplayItem(familyGroupMemberList.get(i)));
                    }

                    FamilyGroupMemberActionInfo actionInfo = new FamilyGroupMemberActionInfo(actionCount, actionMax);
                    // Index 1 is always valid because the leader is already at index 0. For
                    // example, leader, A, B becomes leader, action row, A, B.
                    displayMemberList.add(1, new GroupMembersAdapterDisplayItem(actionInfo));

                    // The literal 1 is the same index the action row was inserted at. The callback
                    // adds its approval and member deltas to the fields and redraws only the
                    // counters.
                    adapter = new GroupMembersAdapter(GroupMembersActivity.this,
                            displayMemberList,
                            currentMemberCount,
                            actionInfo,
                            1,
                            (approvalDelta, memberDelta) -> {
                                // adjust the approval / member counts
                                currentApprovalCount += approvalDelta;
                                currentMemberCount += memberDelta;
                                refreshPageListInfo();
                            });

                    recyclerViewCompounded.setupLinearVertically(GroupMembersActivity.this, adapter);
                } catch (Exception e) {
                    onError(e);
                }
            }
        });
    }

    private void updatePageListInfo(String groupId, int contributionPoints, int approval, int membersCount) {
        // Only the points text uses the arguments here; the counter texts are drawn from the
        // fields by updateMemberCountInfo.
        pointsTv.setText(getString(R.string.value_points, LayoutUtils.addThousandSeparatorToString(contributionPoints)));

        updateMemberCountInfo();
    }

    /**
     * The adapter callback uses this, so points are left as they were and only the counters are
     * redrawn.
     */
    private void refreshPageListInfo() {
        updateMemberCountInfo();
    }

    private void updateMemberCountInfo() {
        waitingForApprovalTv.setText(getString(R.string.group_member_waiting_approval_unit, currentApprovalCount));
        // A count of zero or below hides the label. INVISIBLE keeps its layout space, so nearby
        // views do not shift when it toggles.
        if (currentApprovalCount > 0) {
            waitingForApprovalTv.setVisibility(View.VISIBLE);
        } else {
            // Hide if no members waiting
            waitingForApprovalTv.setVisibility(View.INVISIBLE);
        }
        membersCountTv.setText(getString(R.string.group_member_members, currentMemberCount));

        // Show red at 5 members
        if (currentMemberCount == GroupMembersAdapter.MAX_MEMBER_COUNT) {
            membersCountTv.setTextColor(getResources().getColor(R.color.alert_red));
        } else {
            membersCountTv.setTextColor(getResources().getColor(R.color.primaryText));
        }
    }
}
