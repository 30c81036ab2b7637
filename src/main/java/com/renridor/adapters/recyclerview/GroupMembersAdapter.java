/*
 * Keeps one mutable list of display items and expects it in this order: the leader at position 0,
 * the action-info row at actionInfoPosition, current members, an optional add-kid row, then
 * requests and leavers. endOfMembers finds where the current members end by scanning the list. Row
 * binding reads that order, the leader flag from the application's group detail, memberCount and
 * the action counter. Each accept, reject or remove goes through handle(). Only after an accepted
 * reply does it edit the list and counters, redraw every row and report the change to the listener
 * as deltas.
 */
package com.renridor.adapters.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renridor.CEHLApplication;
import com.renridor.R;
import com.renridor.activities.club.NewMemberActivity;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.base.BaseActivity;
import com.renridor.data.FamilyGroupDetail;
import com.renridor.data.FamilyGroupMember;
import com.renridor.data.FamilyGroupMemberActionInfo;
import com.renridor.data.GroupMembersAdapterDisplayItem;
import com.renridor.dialog.DialogOnClickListener;
import com.renridor.dialog.ProgressDialogSingleton;
import com.renridor.dialog.SimpleDialogFragment;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.utils.Utility;

import io.reactivex.Observable;

import java.util.Date;
import java.util.List;

/**
 * The family group list: the leader, the action-info row, the members, an "add kid" row, the
 * pending join requests and the members who left. The group leader can accept or reject
 * requests and remove members; each change is reported to the screen as count deltas.
 */
public class GroupMembersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only two view types. Every row except the one at actionInfoPosition is drawn as a member
     * row.
     */
    private static final int TYPE_MEMBER = 0;
    private static final int TYPE_ACTION_INFO = 1;

    /**
     * A group is full at 5 members, the count the members header turns red at.
     */
    public static final int MAX_MEMBER_COUNT = 5;

    /**
     * The deltas are signed counts: (-1, 1) after an accept, (-1, 0) after a reject and (0, -1)
     * after a remove.
     */
    public interface OnMembersChangedListener {
        void onMembersChanged(int approvalDelta, int memberDelta);
    }

    private Context context;
    private List<GroupMembersAdapterDisplayItem> items;
    /**
     * Tracked apart from the list size, because the list also holds the action-info row, requests,
     * leavers and possibly the add-kid row.
     */
    private int memberCount;
    private FamilyGroupMemberActionInfo actionInfo;
    /**
     * The item at this index is not a member, so memberAt must not be called with it.
     */
    private int actionInfoPosition;
    private OnMembersChangedListener listener;
    private boolean isLeader;

    public GroupMembersAdapter(Context context, List<GroupMembersAdapterDisplayItem> items, int memberCount,
                               FamilyGroupMemberActionInfo actionInfo, int actionInfoPosition,
                               OnMembersChangedListener listener) {
        this.context = context;
        this.items = items;
        this.memberCount = memberCount;
        this.actionInfo = actionInfo;
        this.actionInfoPosition = actionInfoPosition;
        this.listener = listener;

        FamilyGroupDetail groupDetail = CEHLApplication.getFamilyGroupDetail();
        // Read once here. A later change to the stored group detail is not seen until a new
        // adapter is built.
        isLeader = groupDetail != null && groupDetail.isIsLeader();

        // A leader whose group has no kid yet gets the row that registers one.
        if (isLeader && !hasKid()) {
            FamilyGroupMember addKid = new FamilyGroupMember();
            addKid.setAddKid(true);
            items.add(endOfMembers(), new GroupMembersAdapterDisplayItem<>(addKid));
        }
    }

    private FamilyGroupMember memberAt(int position) {
        // The cast assumes a member item, so this fails for the action-info position.
        return (FamilyGroupMember) items.get(position).getData();
    }

    private static boolean hasLeft(FamilyGroupMember member) {
        // An empty leave date counts as not left, the same as null.
        return member.getLeaveDate() != null && !member.getLeaveDate().isEmpty();
    }

    private boolean hasKid() {
        // Covers the leader row and every current member before the boundary, and skips the
        // action-info row.
        for (int i = 0; i < endOfMembers(); i++) {
            if (i != actionInfoPosition && memberAt(i).isKid()) return true;
        }
        return false;
    }

    /**
     * Index just after the current members, where requests and leavers begin.
     */
    private int endOfMembers() {
        // The scan starts after the action-info row, so the leader before it is never checked. For
        // example, [leader, info, A, B, request R] with actionInfoPosition 1 checks A and B and
        // returns 4 at R.
        int i = actionInfoPosition + 1;
        while (i < items.size()) {
            FamilyGroupMember member = memberAt(i);
            if (member.isAddKid() || member.isRequest() || hasLeft(member)) break;
            i++;
        }
        return i;
    }

    /**
     * Accepting a request and removing a member each use one of the leader's actions; rejecting uses none.
     */
    private boolean actionsLeft() {
        // For example, count 2 and max 3 allow one more action. After it, count 3 equals max and
        // the next bind disables the accept and remove buttons.
        return actionInfo.getCount() < actionInfo.getMax();
    }

    @Override
    public int getItemViewType(int position) {
        return position == actionInfoPosition ? TYPE_ACTION_INFO : TYPE_MEMBER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_ACTION_INFO) {
            return new ActionInfoViewHolder(inflater.inflate(R.layout.widget_group_member_action_info, parent, false));
        }
        return new MemberViewHolder(inflater.inflate(R.layout.widget_group_member_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ActionInfoViewHolder) {
            ((ActionInfoViewHolder) holder).info.setText(context.getString(R.string.group_member_action_info,
                    actionInfo.getCount(), actionInfo.getMax()));
        } else {
            ((MemberViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class ActionInfoViewHolder extends RecyclerView.ViewHolder {
        TextView info;

        ActionInfoViewHolder(View itemView) {
            super(itemView);
            info = itemView.findViewById(R.id.group_member_action_info);
        }
    }

    private class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView info;
        View acceptButton;
        View rejectButton;
        View removeButton;

        MemberViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.group_member_name);
            info = itemView.findViewById(R.id.group_member_info);
            acceptButton = itemView.findViewById(R.id.group_member_accept);
            rejectButton = itemView.findViewById(R.id.group_member_reject);
            removeButton = itemView.findViewById(R.id.group_member_remove);
        }

        void bind(int position) {
            final GroupMembersAdapterDisplayItem item = items.get(position);
            final FamilyGroupMember member = (FamilyGroupMember) item.getData();
            // Every row first resets its buttons, click listener, alpha and info visibility,
            // because a holder can be reused for a different kind of row.
            acceptButton.setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);
            removeButton.setVisibility(View.GONE);
            itemView.setOnClickListener(null);
            itemView.setClickable(false);
            itemView.setAlpha(1f);
            info.setVisibility(View.VISIBLE);

            if (member.isAddKid()) {
                name.setText(R.string.group_member_add_kid);
                info.setVisibility(View.GONE);
                // A full group takes no kid.
                boolean hasRoom = memberCount < MAX_MEMBER_COUNT;
                // At MAX_MEMBER_COUNT members the row is drawn at 40% opacity and gets no click
                // listener, so tapping it does nothing.
                itemView.setAlpha(hasRoom ? 1f : 0.4f);
                if (hasRoom) {
                    itemView.setOnClickListener(v -> {
                        Intent intent = new Intent(context, NewMemberActivity.class);
                        intent.putExtra("reg_kid", true);
                        // GroupMembersActivity reloads the list when this request code returns OK.
                        ((Activity) context).startActivityForResult(intent, 10002);
                    });
                }
                return;
            }

            name.setText(member.getName());
            // Position 0 is labelled leader whatever the member's flags say, so the leader must
            // come first in the list.
            if (position == 0) {
                info.setText(R.string.card_group_leader);
            } else if (hasLeft(member)) {
                info.setText(context.getString(member.isLeaveByLeader() ? R.string.group_member_removed_on
                        : R.string.group_member_left_on, member.getLeaveDate()));
            } else if (member.isRequest()) {
                info.setText(context.getString(R.string.group_member_requested_on, member.getRequestDate()));
                if (isLeader) {
                    acceptButton.setVisibility(View.VISIBLE);
                    rejectButton.setVisibility(View.VISIBLE);
                    // Accept needs both an action left and room in the group. Reject is always
                    // enabled.
                    acceptButton.setEnabled(actionsLeft() && memberCount < MAX_MEMBER_COUNT);
                    acceptButton.setOnClickListener(v -> accept(item));
                    rejectButton.setOnClickListener(v -> reject(item));
                }
            } else {
                if (member.getJoinDate() != null) {
                    info.setText(context.getString(R.string.group_member_joined_on, member.getJoinDate()));
                } else {
                    info.setVisibility(View.GONE);
                }
                if (isLeader) {
                    removeButton.setVisibility(View.VISIBLE);
                    removeButton.setEnabled(actionsLeft());
                    removeButton.setOnClickListener(v -> confirmRemove(item));
                }
            }
        }
    }

    private void accept(final GroupMembersAdapterDisplayItem item) {
        final FamilyGroupMember member = (FamilyGroupMember) item.getData();
        handle(ConnectionManager.acceptFamilyGroupMember(PreferenceUtils.getCurrentLanguage(context),
                DeviceUtils.getUUID(context), member.getGroupMemberId()), () -> {
            // The request becomes a member and moves to the end of the members.
            member.setRequest(false);
            member.setJoinDate(Utility.convertDateToStringENG(new Date(), "yyyy-MM-dd"));
            items.remove(item);
            // Removing first lets endOfMembers, which stops at the first request, find the slot
            // after the last current member. For example, accepting R2 in [leader, info, A, R1,
            // R2] gives [leader, info, A, R2, R1].
            items.add(endOfMembers(), item);
            memberCount++;
            // increment() is called once per accept and once per remove, and never on a reject,
            // matching actionsLeft.
            actionInfo.increment();
            // Redraws every row, which also refreshes the action-info text and rechecks each
            // button's enabled state against the new counts.
            notifyDataSetChanged();
            listener.onMembersChanged(-1, 1);
        });
    }

    private void reject(final GroupMembersAdapterDisplayItem item) {
        final FamilyGroupMember member = (FamilyGroupMember) item.getData();
        handle(ConnectionManager.rejectFamilyGroupMember(PreferenceUtils.getCurrentLanguage(context),
                DeviceUtils.getUUID(context), member.getGroupMemberId()), () -> {
            // A rejected request is only removed from the list; memberCount and the action counter
            // are unchanged.
            items.remove(item);
            notifyDataSetChanged();
            listener.onMembersChanged(-1, 0);
        });
    }

    private void confirmRemove(final GroupMembersAdapterDisplayItem item) {
        final FamilyGroupMember member = (FamilyGroupMember) item.getData();
        // Removal asks for confirmation first. Only the positive button calls remove; cancel does
        // nothing.
        new SimpleDialogFragment.Builder()
                .setNormalText(context.getString(R.string.group_member_remove_confirm, member.getName()))
                .setPositiveButtonText(context.getString(R.string.confirm))
                .hasNegativeButton()
                .setNegativeButtonText(context.getString(R.string.cancel))
                .setButtonListeners(new DialogOnClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        remove(item);
                    }

                    @Override
                    public void onNegativeButtonClick() {
                    }
                })
                .build()
                .show(((BaseActivity) context).getSupportFragmentManager(), "Remove Group Member");
    }

    private void remove(final GroupMembersAdapterDisplayItem item) {
        final FamilyGroupMember member = (FamilyGroupMember) item.getData();
        handle(ConnectionManager.deleteFamilyGroupMember(PreferenceUtils.getCurrentLanguage(context),
                DeviceUtils.getUUID(context), member.getGroupMemberId()), () -> {
            items.remove(item);
            // A lower memberCount can re-enable accept buttons and the add-kid row on the redraw
            // that follows.
            memberCount--;
            actionInfo.increment();
            notifyDataSetChanged();
            listener.onMembersChanged(0, -1);
        });
    }

    /**
     * Runs one handleGroupMember call behind the progress dialog; onSuccess runs only on an ok
     * reply, errors are shown by CEHLObserver.
     */
    private void handle(Observable<String> call, final Runnable onSuccess) {
        ProgressDialogSingleton.instance().show(context.getString(R.string.group_member_processing));
        // The cast needs context to be a BaseActivity; any other Context throws ClassCastException
        // here, before the call is subscribed.
        call.subscribe(new CEHLObserver((BaseActivity) context) {
            @Override
            public void onNext(String response) {
                try {
                    super.onNext(response);
                    // onSuccess runs directly inside onNext. If it throws, the same catch passes
                    // that exception to onError.
                    onSuccess.run();
                } catch (Exception e) {
                    onError(e);
                }
            }
        });
    }
}
