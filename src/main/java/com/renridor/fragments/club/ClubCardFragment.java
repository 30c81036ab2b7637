/*
 * Shows the club member card page: the card itself, a promotion strip that scrolls sideways on its
 * own, and a bottom section of family-group actions whose visibility and enabled state follow the
 * member profile. Profile updates arrive as a local broadcast that is registered in onResume and
 * removed in onPause. Each update refreshes the card and then runs updatePageByMember. Group
 * actions chain dialogs and server calls: create or join first checks for unredeemed gifts, then
 * shows key points, then opens either a terms dialog that creates the group or the join screen.
 * Leaving may first pick a new leader or check gifts before the group is deleted, and a successful
 * create or leave refreshes the page by clearing resumed and calling onResume again. The host
 * activity is cast to ClubActivity and BaseActivity, so it must be both.
 */
package com.renridor.fragments.club;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renridor.CEHLApplication;
import com.renridor.Configure;
import com.renridor.R;
import com.renridor.activities.ClubActivity;
import com.renridor.activities.PromoDetailActivity;
import com.renridor.activities.club.GroupMembersActivity;
import com.renridor.activities.club.JoinFamilyGroupActivity;
import com.renridor.activities.club.PointRecordActivity;
import com.renridor.activities.club.PointRegistrationActivity;
import com.renridor.activities.club.ReferFriendsActivity;
import com.renridor.activities.club.TutorialActivity;
import com.renridor.adapters.pagers.TutorialAdapter;
import com.renridor.adapters.recyclerview.InfinitePromotionAdapter;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.api.ResponseParser;
import com.renridor.base.BaseActivity;
import com.renridor.base.ViewPagerFragment;
import com.renridor.data.FamilyGroupMember;
import com.renridor.data.Member;
import com.renridor.data.Promotion;
import com.renridor.dialog.DialogOnClickListener;
import com.renridor.dialog.LargeDialog;
import com.renridor.dialog.ProgressDialogSingleton;
import com.renridor.dialog.SimpleDialogFragment;
import com.renridor.dialog.TwoSectionsSelectionDialogFragment;
import com.renridor.dialog.TwoSelectionDialogOnClickListener;
import com.renridor.flurry.Flurry;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.DialogUtils;
import com.renridor.utils.LayoutUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.MemberCard;
import com.renridor.views.RecyclerViewCompounded;

import java.util.ArrayList;

/**
 * Registers itself with the card in onCreateView, so the card's clicks for activation help, group
 * ID sharing and flipping come back to the listener methods here.
 */
public class ClubCardFragment extends ViewPagerFragment implements MemberCard.MemberCardClicksListener {

    @BindView(R.id.member_card_container) MemberCard memberCard;
    @BindView(R.id.member_card_flip_hint) TextView cardFootnote;

    @BindView(R.id.member_card_join_group_icon) ImageView joinGroupIcon;
    @BindView(R.id.member_card_join_group_text) TextView joinGroupText;
    @BindView(R.id.member_card_join_group_underline) View joinGroupUnderline;

    @BindView(R.id.member_card_create_group_icon) ImageView createGroupIcon;
    @BindView(R.id.member_card_create_group_text) TextView createGroupText;
    @BindView(R.id.member_card_create_group_underline) View createGroupUnderline;

    @BindView(R.id.member_card_leave_group_icon) ImageView leaveGroupIcon;
    @BindView(R.id.member_card_leave_group_text) TextView leaveGrouptext;

    @BindView(R.id.member_card_refer_friends) TextView referFriends;

    /**
     * Shown only while the member is in a family group, together with the members-joined container
     * below it.
     */
    @BindView(R.id.member_members_joined_space) View membersJoinedSpace;

    @BindView(R.id.member_members_joined_bg) View membersJoinedContainer;
    @BindView(R.id.member_members_joined_icon) TextView membersJoinedIcon;
    @BindView(R.id.member_new_member_alert) ImageView newMemberAlertIcon;

    /**
     * Its direct children are enabled or disabled together, and its alpha is dimmed, by
     * toggleBottomSectionActiveness.
     */
    @BindView(R.id.bottom_section_container) ConstraintLayout bottomSectionContainer;

    @BindView(R.id.looping_promotion_recyclerview_compounded) RecyclerViewCompounded infiniteLoop;

    @BindView(R.id.club_fragment_scrollview) ScrollView scrollView;

    /**
     * Every post and removal of scrollRunnable goes through this one handler, so removeCallbacks
     * here cancels the pending step.
     */
    private Handler scrollLoopHandler = new Handler();
    // Advances the promotion strip by one pixel per frame
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Until the adapter has data the step does nothing but still reschedules itself, so
            // scrolling starts as soon as promotions arrive without another post.
            if (infiniteLoop.hasDataAlready()) {
                infiniteLoop.getRecyclerView().scrollBy(1, 0);
            }
            // The runnable reposts itself every 16 ms, about 60 steps a second, which at one pixel
            // a step is about 60 px per second. It keeps running until removeCallbacks is called
            // in onPause or when a drag starts.
            scrollLoopHandler.postDelayed(scrollRunnable, 16);
        }
    };
    /**
     * Guards every post of scrollRunnable: if two copies were posted, each would repost itself,
     * giving two chains and double speed.
     */
    private boolean loopIsRunningAlready = false;
    private BroadcastReceiver memberProfileUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast can arrive while the fragment is detached or before a profile exists;
            // either case drops the update.
            if (getContext() == null || getActivity() == null || CEHLApplication.memberProfile == null) {
                return;
            }
            memberCard.updateMemberObject(CEHLApplication.memberProfile);
            // Any non-empty alert message in the profile is shown in a dialog, once for each
            // update that carries it.
            if (!CEHLApplication.memberProfile.getAlertMsg().isEmpty()) DialogUtils.fastShowNormalTextSimpleDialog((BaseActivity) getActivity(), CEHLApplication.memberProfile.getAlertMsg());

            updatePageByMember(CEHLApplication.memberProfile);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_club_card, container, false);
        // Binding must come before any use of the @BindView fields below.
        ButterKnife.bind(this, view);

        memberCard.setClicksListener(this);
        if ("theOne".equals("theOne")) toggleBottomSectionHidden(true);

        // A touch drag stops the automatic scroll so it does not fight the finger. Once the list
        // settles back to idle, the loop restarts; the flag keeps that to one running chain.
        infiniteLoop.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (!loopIsRunningAlready) {
                            scrollLoopHandler.postDelayed(scrollRunnable ,16);
                            loopIsRunningAlready = true;
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        scrollLoopHandler.removeCallbacks(scrollRunnable);
                        loopIsRunningAlready = false;
                        break;
                }
            }
        });

        // Promotions are fetched once each time the view is created, not on every resume.
        getPromotionList();
        Flurry.logEvent(Flurry.SECTION_MEMBER_CARD, "page view");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The inherited resumed flag makes the rest run once per resume. Create and leave success
        // clear it first so that calling onResume refreshes the whole page.
        if (resumed) return;

        if (!loopIsRunningAlready) {
            scrollLoopHandler.postDelayed(scrollRunnable ,16);
            loopIsRunningAlready = true;
        }

        ((ClubActivity) getActivity()).updateMember();
        // The card facing is read to set brightness before resetCardFacing changes it.
        if (memberCard.isShowingBack()) ((ClubActivity) getActivity()).toggleBrightness(true);
        memberCard.resetCardFacing();

        // Registered here and unregistered in onPause so profile updates only reach the fragment
        // while it is visible; a refresh that calls onResume directly had it registered already,
        // so it is taken off first, or each broadcast would arrive twice.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(memberProfileUpdateReceiver);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(memberProfileUpdateReceiver, new IntentFilter("broadcast_member_update"));

        postResume();
        // Fills the footnote from the cached profile without waiting for a broadcast. A null
        // footnote leaves the current text as it is.
        if(CEHLApplication.memberProfile != null && CEHLApplication.memberProfile.getCardFootnote() != null) {
            cardFootnote.setText(CEHLApplication.memberProfile.getCardFootnote());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: the inherited paused flag stops the teardown from running twice.
        if (paused) return;

        scrollLoopHandler.removeCallbacks(scrollRunnable);
        // Clearing the flag lets the next onResume or idle scroll state start the loop again.
        loopIsRunningAlready = false;

        ((ClubActivity) getActivity()).toggleBrightness(false);

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(memberProfileUpdateReceiver);

        postPause();
    }

    @Override
    public void onHowToActivateClick() {
        // Without a profile there are no tutorial images, so no dialog is shown.
        if (CEHLApplication.memberProfile == null) return;

        // The casts rely on the layout's child order: a ViewPager first, then a TabLayout.
        LinearLayout container = (LinearLayout) getLayoutInflater().inflate(R.layout.widget_viewpager_and_bottom_dots, null, false);
        ViewPager viewPager = (ViewPager) container.getChildAt(0);
        TabLayout indicator = (TabLayout) container.getChildAt(1);

        TutorialAdapter adapter = new TutorialAdapter(getContext(), CEHLApplication.memberProfile.getHowToActivateImg());
        viewPager.setAdapter(adapter);
        // Links the dots to the pager so they follow the current tutorial image.
        indicator.setupWithViewPager(viewPager);

        new LargeDialog.Builder()
                .noButton()
                .setContentAreaLayout(container)
                .setTitleAllCaps(false)
                .setTitle(getString(R.string.card_how_to_activate_title))
                .build(getContext())
                .show();
    }

    /**
     * Sends a plain-text share whose message holds the group ID and the Play Store link.
     * startActivity throws ActivityNotFoundException if no app accepts text/plain.
     */
    @Override
    public void onShareGroupIDClick(String groupID) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.group_member_share_group_id_message, groupID, Configure.getPlayStoreURL()));
        intent.setType("text/plain");
        startActivity(intent);
    }

    @OnClick(R.id.member_card_points_record) void clickedPointsRecord() {
        startActivity(new Intent(getContext(), PointRecordActivity.class));
    }

    @OnClick(R.id.member_card_add_points) void clickedAddPoints() {
        startActivity(new Intent(getContext(), PointRegistrationActivity.class));
    }

    @OnClick(R.id.member_members_joined_container) void clickedMembersJoined() {
        startActivity(new Intent(getContext(), GroupMembersActivity.class));
    }

    @Override
    public void onFlipCard(boolean showingBack) {
        ((ClubActivity) getActivity()).toggleBrightness(!showingBack);
    }

    /**
     * Create and join share one gift check; the flag only picks the final step.
     */
    @OnClick({2131362215, 2131362214}) void clickedCreateGroup() {
        checkUnredeemedGifts(true);
    }

    @OnClick({2131362220, 2131362219}) void clickedJoinGroup() {
        checkUnredeemedGifts(false);
    }

    @OnClick({2131362222, 2131362223}) void clickedLeaveGroup() {
        // A missing group detail counts as not being leader, so the member simply leaves with no
        // successor.
        if (CEHLApplication.getFamilyGroupDetail()!= null && CEHLApplication.getFamilyGroupDetail().isIsLeader())
            showForfeitBonusPointReminder(true);
        else
            showForfeitBonusPointReminder(false);
    }

    @OnClick(R.id.member_card_refer_friends) void clickedReferFriends() {
        // A null member detail makes getReferralCode throw; the exception is caught and logged,
        // and no screen opens.
        try {
            Intent intent = new Intent(getContext(), ReferFriendsActivity.class);
            intent.putExtra("referral_code", CEHLApplication.getMemberDetail().getReferralCode());
            startActivity(intent);
        } catch (NullPointerException e) {
            Log.w("ClubCardFragment", "MemberProfile is null when accessed");
        }
    }

    /**
     * First step of both create and join: a pending unredeemed gift blocks the change, and
     * otherwise the key points dialog decides which path follows.
     */
    private void checkUnredeemedGifts(final boolean isCreateGroup) {
        ProgressDialogSingleton.instance().show(getString(R.string.card_checking_unredeemed_gifts));
        ConnectionManager.checkUnredeemedGift(
                PreferenceUtils.getCurrentLanguage(getContext()),
                DeviceUtils.getUUID(getContext())
        ).subscribe(new CEHLObserver((BaseActivity) getActivity()) {
            @Override public void onNext(String response) {
                // Responses that arrive after the fragment detaches are dropped, because getString
                // and dialogs need a context.
                if (getContext() == null) return;

                try {
                    super.onNext(response);
                    if (ResponseParser.parseSingleBooleanInDataObject(response, "haveUnredeemedGift")) {
                        if (getActivity() != null) DialogUtils.fastShowNormalTextSimpleDialog(
                                (AppCompatActivity) getActivity(),
                                getString(R.string.card_please_redeem_before_create_family)
                        );
                    } else {
                        // isCreateGroup is carried through unchanged, so the key points dialog can
                        // route to create or join.
                        showKeyPointsToNote(isCreateGroup);
                    }
                } catch (Exception e) {
                    onError(e);
                }
            }
        });
    }

    /**
     * Shows the family group terms in a web view. Only the action button sends the create request,
     * and cancelling does nothing.
     */
    private void goToCreateFamilyGroup() {
        WebView webView = LayoutUtils.createAdhocWebView(getContext());

        new LargeDialog.Builder()
                .setTitle(getString(R.string.t_and_c))
                .setActionButtonText(getString(R.string.card_create_group_tnc_button))
                .setContentAreaLayout(webView)
                .showTNC()
                .setButtonListeners(new DialogOnClickListener() {
                    @Override public void onPositiveButtonClick() {
                        ProgressDialogSingleton.instance().show(getString(R.string.card_creating_family_group));
                        ConnectionManager.createFamilyGroup(
                                PreferenceUtils.getCurrentLanguage(getContext()),
                                DeviceUtils.getUUID(getContext())
                        ).subscribe(new CEHLObserver((BaseActivity) getActivity()) {
                            @Override public void onNext(String response) {
                                if (getContext() == null) return;

                                try {
                                    super.onNext(response);
                                    if (ResponseParser.parseStatus(response).equals("ok")) {
                                        // Clearing resumed makes onResume run its full body again:
                                        // the member is reloaded, the receiver is re-registered
                                        // and the footnote is refilled.
                                        resumed = false;
                                        onResume();
                                        // Scrolls the page back to the top before the tutorial
                                        // opens over it.
                                        scrollView.scrollTo(0, 0);
                                        showTutorial();
                                        Flurry.logClickEvent(Flurry.SECTION_CREATE_GROUP);
                                    } else {
                                        // Any status other than "ok" shows the server's error
                                        // message instead.
                                        String errorMsg = ResponseParser.parseErrorMsg(response);
                                        if (getActivity() != null) DialogUtils.fastShowNormalTextSimpleDialog(
                                                (BaseActivity) getActivity(), errorMsg);
                                    }
                                } catch (Exception e) {
                                    onError(e);
                                }
                            }
                        });
                    }
                    @Override public void onNegativeButtonClick() {}
                })
                .build(getContext())
                .show();

        // The URL is loaded after the dialog is built and shown with this web view as its content.
        webView.loadUrl(Configure.getTNCURL(false, false, "/familyGroupTnc"));
    }

    private void goToJoinGroup() {
        startActivity(new Intent(getContext(), JoinFamilyGroupActivity.class));
    }

    /**
     * Shows key points in a web view. Its OK button continues to the terms dialog when creating
     * and to the join screen when joining.
     */
    private void showKeyPointsToNote(boolean isCreateGroup) {
        final WebView webView = LayoutUtils.createAdhocWebView(getContext());

        new LargeDialog.Builder()
                .setTitle(getString(R.string.dialog_key_points_to_note))
                .setActionButtonText(getString(R.string.ok))
                .setContentAreaLayout(webView)
                .setButtonListeners(new DialogOnClickListener() {
                    @Override public void onPositiveButtonClick() {
                        if (isCreateGroup) goToCreateFamilyGroup();
                        else goToJoinGroup();
                    }
                    @Override public void onNegativeButtonClick() {}
                })
                .build(getContext())
                .show();

        webView.loadUrl(Configure.getKeyPointsToNoteURL(false, false));
    }

    /**
     * Rebuilds everything below the card from one profile: tab states, the members-joined row, the
     * new-member alert, which group actions are shown, whether they are enabled, whether the
     * section is hidden, and the footnote.
     */
    private void updatePageByMember(Member memberObject) {
        updateTabsActiveness(memberObject);

        if (memberObject.isInFamilyGroup()) {
            membersJoinedSpace.setVisibility(View.VISIBLE);
            membersJoinedContainer.setVisibility(View.VISIBLE);
            try {
                // getString throws IllegalStateException when the fragment is not attached.
                // Catching it lets the rest of the update still run.
                membersJoinedIcon.setText(getString(R.string.card_members_joined_count, memberObject.getFamilyGroupDetail().getMemberCount()));
            } catch (IllegalStateException e) {
                Log.e("ClubCardFragment", "Caught, tried to getString before attaching");
            }

            // The alert shows only for a leader who has at least one pending join request. For
            // example, a count of 2 with a non-leader keeps it hidden.
            if (memberObject.getFamilyGroupDetail().getJoinRequestCount() > 0 && memberObject.getFamilyGroupDetail().isIsLeader())
                newMemberAlertIcon.setVisibility(View.VISIBLE);
            else newMemberAlertIcon.setVisibility(View.GONE);

            toggleBottomSectionIsFamily(true);

        } else {
            membersJoinedSpace.setVisibility(View.GONE);
            membersJoinedContainer.setVisibility(View.GONE);
            newMemberAlertIcon.setVisibility(View.GONE);

            toggleBottomSectionIsFamily(false);
        }

        // Only the exact status "active" enables the section; any other status dims it and
        // disables it.
        toggleBottomSectionActiveness(memberObject.getMemberDetail().getStatus().equals("active"));

        if (memberObject.isInFamilyGroup()) {
            // Inside a group, the bottom section is hidden for a kid member and shown for others.
            toggleBottomSectionHidden(memberObject.getFamilyGroupDetail().isKid());
        } else {
            if ("theOne".equals("windsor")) {
                toggleBottomSectionHidden(false);
            }
        }
        // Unlike onResume, this sets the footnote even when it is null, and TextView then shows
        // empty text.
        cardFootnote.setText(memberObject.getCardFootnote());
    }

    /**
     * Only an active member changes the host's tabs; for an inactive member they stay as they
     * were. The workshop flag comes from the group when the member is in one, and from the member
     * detail otherwise.
     */
    private void updateTabsActiveness(Member memberObject) {
        if (memberObject.getMemberDetail().getStatus().equals("active")) {
            // The getContext check keeps the ClubActivity cast off a detached fragment, where
            // getActivity would be null.
            if (getContext() != null) ((ClubActivity) getActivity()).toggleTabsActiveness(true);

            if (memberObject.isInFamilyGroup()) {
                if (getContext() != null) ((ClubActivity) getActivity()).toggleWorkshopActiveness(memberObject.getFamilyGroupDetail().isHasWorkshop());
            } else {
                if (getContext() != null) ((ClubActivity) getActivity()).toggleWorkshopActiveness(memberObject.getMemberDetail().isHasWorkShop());
            }
        }
    }

    /**
     * Only direct children are enabled or disabled. setEnabled on a ViewGroup does not pass down
     * to its descendants.
     */
    private void toggleBottomSectionActiveness(boolean activate) {
        if (activate) {
            bottomSectionContainer.setAlpha(1.0f);
            referFriends.setAlpha(1.0f);

            for (int i = 0; i < bottomSectionContainer.getChildCount(); i++)
                bottomSectionContainer.getChildAt(i).setEnabled(true);

            referFriends.setEnabled(true);

        } else {
            bottomSectionContainer.setAlpha(0.5f);
            referFriends.setAlpha(0.5f);

            for (int i = 0; i < bottomSectionContainer.getChildCount(); i++)
                bottomSectionContainer.getChildAt(i).setEnabled(false);

            referFriends.setEnabled(false);
        }
    }

    /**
     * In a group, only the leave action shows; outside one, only create and join show.
     */
    private void toggleBottomSectionIsFamily(boolean isFamily) {
        if (isFamily) {
            createGroupIcon.setVisibility(View.GONE);
            createGroupText.setVisibility(View.GONE);

            joinGroupText.setVisibility(View.GONE);
            joinGroupIcon.setVisibility(View.GONE);
            joinGroupUnderline.setVisibility(View.GONE);

            leaveGrouptext.setVisibility(View.VISIBLE);
            leaveGroupIcon.setVisibility(View.VISIBLE);

        } else {
            createGroupIcon.setVisibility(View.VISIBLE);
            createGroupText.setVisibility(View.VISIBLE);

            joinGroupText.setVisibility(View.VISIBLE);
            joinGroupIcon.setVisibility(View.VISIBLE);
            joinGroupUnderline.setVisibility(View.VISIBLE);

            leaveGrouptext.setVisibility(View.GONE);
            leaveGroupIcon.setVisibility(View.GONE);
        }
    }

    private void toggleBottomSectionHidden(boolean hidden) {
        if (hidden) bottomSectionContainer.setVisibility(View.GONE);
        else bottomSectionContainer.setVisibility(View.VISIBLE);
    }

    /**
     * On confirm, a leader of a group with more than one member must choose a successor. A leader
     * who is the only member goes to the gift check before the group is deleted. A non-leader
     * leaves with no successor ID.
     */
    private void showForfeitBonusPointReminder(final boolean isLeader) {
        new SimpleDialogFragment.Builder()
                .setNormalText(getString(R.string.group_member_forfeit_bonus_point_reminder))
                .setPositiveButtonText(getString(R.string.confirm))
                .hasNegativeButton()
                .setNegativeButtonText(getString(R.string.cancel))
                .setButtonListeners(new DialogOnClickListener() {
                    @Override public void onPositiveButtonClick() {
                        if (isLeader) {
                            // The group detail may be gone by the time the dialog is confirmed;
                            // then nothing happens.
                            if (CEHLApplication.getFamilyGroupDetail() == null) return;
                            if (CEHLApplication.getFamilyGroupDetail().getMemberCount() > 1) getFamilyGroupMembers();
                            else checkUnredeemedGiftsBeforeDeleteGroup();
                        }
                        else leaveGroup(null);
                    }
                    @Override public void onNegativeButtonClick() { }
                })
                .build()
                .show(getFragmentManager(), "Leave Group Reminder");
    }

    private void getFamilyGroupMembers() {
        ProgressDialogSingleton.instance().show(getString(R.string.card_getting_group_members));
        ConnectionManager.getFamilyGroupMembers(
                PreferenceUtils.getCurrentLanguage(getContext()),
                DeviceUtils.getUUID(getContext())
        ).subscribe(new CEHLObserver((BaseActivity) getContext()) {
            @Override public void onNext(String response) {
                if (getContext() == null) return;

                try {
                    super.onNext(response);
                    ArrayList<FamilyGroupMember> groupMembers = ResponseParser.parseArrayInDataObject(response, FamilyGroupMember[].class, "memberList");

                    // Kids cannot become leader, so they are removed. The loop runs backwards so a
                    // removal does not shift indices still to be visited. For example, [kid,
                    // adult, kid] removes index 2, keeps 1, removes 0, and leaves [adult].
                    for (int i = groupMembers.size() - 1; i >= 0; i--) {
                        if (groupMembers.get(i).isKid()) groupMembers.remove(i);
                    }

                    // With no adult left to take over, the flow goes on as if the leader were the
                    // only member.
                    if (groupMembers.size() > 0) showSelectMemberToBeLeaderDialog(groupMembers);
                    else checkUnredeemedGiftsBeforeDeleteGroup();

                } catch (Exception e) {
                    onError(e);
                }
            }
        });
    }

    private void showSelectMemberToBeLeaderDialog(final ArrayList<FamilyGroupMember> groupMembers) {
        // The names are added in the same order as groupMembers, so the selected index maps
        // straight back to a member.
        ArrayList<CharSequence> groupMemberNames = new ArrayList<>();
        for (FamilyGroupMember groupMember : groupMembers) {
            groupMemberNames.add(groupMember.getName());
        }

        new TwoSectionsSelectionDialogFragment.Builder()
                .noTitle()
                .setMessage(getString(R.string.dialog_leave_group))
                .doesNotHaveSecondDropdown()
                .setFirstDropDownHint(getString(R.string.dialog_leave_group_hint))
                .setPositiveButtonText(getString(R.string.confirm))
                .setFirstSelections(groupMemberNames.toArray(new CharSequence[groupMemberNames.size()]))
                .setFirstSelectionErrorMessage(getString(R.string.empty_input_error))
                .setButtonListeners(new TwoSelectionDialogOnClickListener() {
                    @Override public void onPositiveButtonClick(int firstSelection, int secondSelection) {
                        // The chosen member's ID is sent as the new leader when the current leader
                        // leaves.
                        leaveGroup(groupMembers.get(firstSelection).getGroupMemberId());
                    }

                    @Override public void onNegativeButtonClick() {}
                })
                .build()
                .show(getFragmentManager(), "Reassigning Leader");
    }

    /**
     * Same gift check as for create or join, but here it guards deleting the group. A pending gift
     * shows the delete-specific message; otherwise the leader leaves with no successor.
     */
    private void checkUnredeemedGiftsBeforeDeleteGroup() {
        ProgressDialogSingleton.instance().show(getString(R.string.card_checking_unredeemed_gifts));
        ConnectionManager.checkUnredeemedGift(
                PreferenceUtils.getCurrentLanguage(getContext()),
                DeviceUtils.getUUID(getContext())
        ).subscribe(new CEHLObserver((BaseActivity) getActivity()) {
            @Override public void onNext(String response) {
                try {
                    super.onNext(response);
                    if (ResponseParser.parseSingleBooleanInDataObject(response, "haveUnredeemedGift")) {
                        if (getActivity() != null) DialogUtils.fastShowNormalTextSimpleDialog(
                                (AppCompatActivity) getActivity(),
                                getString(R.string.card_please_redeem_before_delete_family)
                        );
                    } else {
                        leaveGroup(null);
                    }
                } catch (Exception e) {
                    onError(e);
                }
            }
        });
    }

    /**
     * groupMemberID is null when a non-leader leaves or a sole leader deletes the group. Otherwise
     * it names the member who takes over as leader.
     */
    private void leaveGroup(@Nullable String groupMemberID) {
        ProgressDialogSingleton.instance().show(getString(R.string.group_member_leaving_group));
        ConnectionManager.leaveFamily(
                PreferenceUtils.getCurrentLanguage(getContext()),
                DeviceUtils.getUUID(getContext()),
                groupMemberID
        ).subscribe(new CEHLObserver((BaseActivity) getContext()) {
            @Override public void onNext(String response) {
                try {
                    super.onNext(response);
                    if (ResponseParser.parseStatus(response).equals("ok")) {
                        showLeaveGroupSuccessDialog();
                    } else {
                        String errorMsg = ResponseParser.parseErrorMsg(response);
                        if (getActivity() != null) DialogUtils.fastShowNormalTextSimpleDialog(
                                (AppCompatActivity) getActivity(), errorMsg);
                    }
                } catch (Exception e) {
                    onError(e);
                }
            }
        });
    }

    private void getPromotionList() {
        ConnectionManager.getPromotionList(
                PreferenceUtils.getCurrentLanguage(getContext()),
                DeviceUtils.getUUID(getContext()),
                true
        ).subscribe(new CEHLObserver((BaseActivity) getActivity()) {
            @Override public void onNext(String response) {
                if (getContext() == null) return;

                try {
                    super.onNext(response);

                    ArrayList<Promotion> promotions = ResponseParser.parseArrayInDataObject(response, Promotion[].class, "promotionList");

                    InfinitePromotionAdapter adapter = new InfinitePromotionAdapter(getContext(), promotions, new InfinitePromotionAdapter.OnItemClickListener() {
                        // Opens the detail screen for the tapped promotion by its ID.
                        @Override public void onItemClick(Promotion promotion) {
                            Intent intent = new Intent(getContext(), PromoDetailActivity.class);
                            intent.putExtra("promoID", promotion.getPromotionId());
                            startActivity(intent);
                            Flurry.logEvent(Flurry.SECTION_MAIN, "Promotions");
                        }
                    });

                    infiniteLoop.setupLinearHorizontally(getContext(), adapter);
                    // Start in the middle of the looping list
                    infiniteLoop.getRecyclerView().getLayoutManager().scrollToPosition(1073741823);
                    // An empty promotion list hides the strip; the scroll loop still runs, but
                    // hasDataAlready gates each step.
                    infiniteLoop.setVisibility(promotions.size() == 0 ? View.GONE : View.VISIBLE);

                } catch (Exception e) {
                    onError(e);
                }
            }
        });
    }

    /**
     * Both buttons refresh the page the same way, so the profile reloads whichever button is
     * pressed.
     */
    private void showLeaveGroupSuccessDialog() {
        new SimpleDialogFragment.Builder()
                .setNormalText(getString(R.string.group_member_leave_group_success))
                .setButtonListeners(new DialogOnClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        resumed = false;
                        onResume();
                    }

                    @Override
                    public void onNegativeButtonClick() {
                        resumed = false;
                        onResume();
                    }
                })
                .build()
                .show(getFragmentManager(), "Leave Group Success");
    }

    private void showTutorial() {
        startActivity(new Intent(getContext(), TutorialActivity.class));
        // overridePendingTransition must come right after startActivity to replace the default
        // transition with the fade.
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

}
