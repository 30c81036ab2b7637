/*
 * Tests the family-group flows on the club card, the join screen and the members list against the
 * server the test holds. Set-up steps bypass the UI: api posts form calls tagged with a device
 * uuid, this phone's or OTHER_PHONE. onOtherPhone logs an account in on OTHER_PHONE with the code
 * the server recorded, then makes its call, so a second member acts without touching this phone's
 * session. The UI is then driven with tap, type, pick and waitUntil. Results are checked both on
 * screen and in server state through server.member, server.group and server.points.
 */
package com.renridor.club;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renridor.AppRun;
import com.renridor.R;
import com.renridor.activities.ClubActivity;
import com.renridor.activities.club.GroupMembersActivity;
import com.renridor.activities.club.JoinFamilyGroupActivity;
import com.renridor.activities.club.NewMemberActivity;
import com.renridor.activities.club.NewMemberVerifyActivity;
import com.renridor.activities.club.TutorialActivity;
import com.renridor.data.RegisterMemberRequest;
import com.renridor.dialog.LargeDialog;
import com.renridor.views.RecyclerViewCompounded;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J8, J13-J16, the family group: member@example.com (M0000001) on this phone, second@example.com
 * (M0000002) on another phone that calls the stand-in itself.
 */
public class FamilyGroupTest extends AppRun {
    /**
     * OTHER_PHONE is only the uuid sent with the second device's calls.
     */
    private static final String LEADER = "member@example.com", SECOND = "second@example.com", OTHER_PHONE = "second-phone";

    @Test
    public void memberCreatesAGroupAndBecomesItsLeader() throws Exception {
        loginAs(LEADER);
        ClubActivity club = club();
        tap(club, R.id.member_card_create_group_text);
        // The first large dialog is passed without the terms box; the second needs it ticked
        // before the group is created.
        tapLargeDialog(false);
        tapLargeDialog(true);
        // This waits on server state rather than the screen, because the tutorial screen starts
        // once creation succeeds.
        waitUntil("group created", () -> server.member(LEADER).has("groupId"));
        TutorialActivity tutorial = follow(TutorialActivity.class);
        tap(tutorial, R.id.full_screen_dialog_button);
        assertTrue(tutorial.isFinishing());
        waitUntil("card as leader", () -> screenText(club).contains("Group Leader"));
        // On a fresh server the first group gets id 100001.
        assertEquals("100001", groupId());
        assertTrue(screenText(club).contains("100001"));
        assertEquals(1200, server.points(LEADER));
    }

    @Test
    public void memberAsksToJoinTheGroupOfTheIdTheyEnter() throws Exception {
        loginAs(LEADER);
        api(uuid(), "createFamilyGroup");
        loginAs(SECOND);
        ClubActivity club = club();
        tap(club, R.id.member_card_join_group_text);
        tapLargeDialog(false);
        JoinFamilyGroupActivity join = follow(JoinFamilyGroupActivity.class);
        type(join, R.id.join_family_input, groupId());
        tap(join, R.id.join_family_checkbox);
        tap(join, R.id.join_family_submit_button);
        // The request counts as sent only when the success dialog appears; the server must then
        // list M0000002 as the group's first pending request.
        waitUntil("request sent", () -> dialogText(join, "Join Group Success") != null);
        assertEquals("M0000002", server.group(groupId()).getAsJsonArray("requests").get(0).getAsJsonObject().get("memberId").getAsString());
        tap(dialogButton(join, "Join Group Success", R.id.dialog_positive_button));
        assertTrue(join.isFinishing());
    }

    @Test
    public void leaderHandsTheGroupToTheMemberTheyChooseAndLeaves() throws Exception {
        groupOfTwo();
        ClubActivity club = club();
        tap(club, R.id.member_card_leave_group_text);
        assertTrue(dialogText(club, "Leave Group Reminder").contains("bonus points will be forfeited"));
        tap(dialogButton(club, "Leave Group Reminder", R.id.dialog_positive_button));
        waitUntil("new leader asked", () -> dialogText(club, "Reassigning Leader") != null);
        tap(dialogButton(club, "Reassigning Leader", R.id.first_dropdown_input));
        // Tapping the dropdown opens a list dialog tagged "Selecting First Selection". With two
        // members it offers one candidate, because the leaving leader is not offered.
        AlertDialog members = (AlertDialog) ((DialogFragment) club.getSupportFragmentManager().findFragmentByTag("Selecting First Selection")).getDialog();
        assertEquals(1, members.getListView().getCount());
        members.getListView().performItemClick(null, 0, 0);
        idle();
        // The group id is read before leaving, because afterwards the leader has no groupId and
        // groupId() would throw.
        String group = groupId();
        tap(dialogButton(club, "Reassigning Leader", R.id.dialog_positive_button));
        waitUntil("left", () -> dialogText(club, "Leave Group Success") != null);
        assertEquals("M0000002", server.group(group).get("leaderId").getAsString());
        assertFalse(server.member(LEADER).has("groupId"));
        tap(dialogButton(club, "Leave Group Success", R.id.dialog_positive_button));
        waitUntil("card without group", () -> club.findViewById(R.id.member_card_create_group_text).isShown());
    }

    @Test
    public void leaderAcceptsAndRejectsRequestsAndRemovesAMember() throws Exception {
        loginAs(LEADER);
        api(uuid(), "createFamilyGroup");
        onOtherPhone("inactive@example.com", "joinFamilyGroup", "groupId", groupId());
        onOtherPhone(SECOND, "joinFamilyGroup", "groupId", groupId());
        GroupMembersActivity list = membersList();
        assertTrue(screenText(list).contains("Members: 1\n2 waiting for approval\n"));

        tap(row(list, "Wong Ka Yan").findViewById(R.id.group_member_reject));
        waitUntil("rejected", () -> screenText(list).contains("1 waiting for approval"));
        tap(row(list, "Lee Siu Ming").findViewById(R.id.group_member_accept));
        waitUntil("accepted", () -> screenText(list).contains("Members: 2"));
        waitUntil("joined today", () -> screenText(row(list, "Lee Siu Ming")).contains("Joined on " + java.time.LocalDate.now()));
        assertFalse(list.findViewById(R.id.waiting_for_approval).isShown());
        // The reject plus the accept used only one leader action, so rejecting does not count
        // toward the limit.
        assertTrue(screenText(list).contains("Leader actions used: 1 of 5"));
        assertEquals(1500, server.points(SECOND));

        tap(row(list, "Lee Siu Ming").findViewById(R.id.group_member_remove));
        assertTrue(dialogText(list, "Remove Group Member").contains("Remove Lee Siu Ming from the family group?"));
        tap(dialogButton(list, "Remove Group Member", R.id.dialog_positive_button));
        waitUntil("removed", () -> screenText(list).contains("Members: 1"));
        // The removal is the second counted action, matching actionCount 2 on the server.
        assertTrue(screenText(list).contains("Leader actions used: 2 of 5"));
        JsonObject group = server.group(groupId());
        assertEquals(1, group.getAsJsonArray("members").size());
        assertEquals(0, group.getAsJsonArray("requests").size());
        assertEquals(2, group.get("actionCount").getAsInt());
        assertFalse(server.member(SECOND).has("groupId"));
    }

    @Test
    public void atTheActionLimitTheLeaderCanOnlyReject() throws Exception {
        groupOfTwo();
        // groupOfTwo already used one action for its accept. Each loop pass adds a delete and an
        // accept, and the rejoins from the other phone are not leader actions, so the total is 1 +
        // 2 × 2 = 5.
        for (int i = 0; i < 2; i++) {
            api(uuid(), "handleGroupMember", "groupMemberId", "M0000002", "action", "delete");
            onOtherPhone(SECOND, "joinFamilyGroup", "groupId", groupId());
            api(uuid(), "handleGroupMember", "groupMemberId", "M0000002", "action", "accept");
        }
        onOtherPhone("inactive@example.com", "joinFamilyGroup", "groupId", groupId());
        GroupMembersActivity list = membersList();
        assertTrue(screenText(list).contains("Leader actions used: 5 of 5"));
        // At 5 of 5, remove and accept are disabled while reject stays enabled.
        assertFalse(row(list, "Lee Siu Ming").findViewById(R.id.group_member_remove).isEnabled());
        assertFalse(row(list, "Wong Ka Yan").findViewById(R.id.group_member_accept).isEnabled());
        tap(row(list, "Wong Ka Yan").findViewById(R.id.group_member_reject));
        waitUntil("rejected", () -> !list.findViewById(R.id.waiting_for_approval).isShown());
        // The reject succeeds without raising the count past the limit.
        assertTrue(screenText(list).contains("Leader actions used: 5 of 5"));
        assertEquals(0, server.group(groupId()).getAsJsonArray("requests").size());
    }

    @Test
    public void leaderRegistersAKidWhoJoinsTheGroup() throws Exception {
        loginAs(LEADER);
        api(uuid(), "createFamilyGroup");
        GroupMembersActivity list = membersList();
        tap(row(list, "Add a kid"));
        // peek leaves the intent queued, so follow can still open the form; the extra marks it as
        // a kid registration.
        Intent request = shadowOf(app()).peekNextStartedActivity();
        assertTrue(request.getBooleanExtra("reg_kid", false));
        NewMemberActivity form = follow(NewMemberActivity.class);
        type(form, R.id.input_name, "Chan Siu Ming");
        type(form, R.id.input_email, "kid@example.com");
        type(form, R.id.input_email_confirm, "kid@example.com");
        type(form, R.id.input_mobile, "51234567");
        tap(form, R.id.input_gender);
        pick(form, "Selecting Gender", 0);
        tap(form, R.id.input_country);
        // The district list arrives only after tapping the country field, so the test waits for
        // its fragment before picking index 1.
        waitUntil("districts", () -> form.getSupportFragmentManager().findFragmentByTag("Selecting District") != null);
        pick(form, "Selecting District", 1);
        tap(form, R.id.newMember_checkbox_1);
        tap(form, R.id.newMember_checkbox_4);
        tap(form, R.id.newMember_submit_button);
        waitUntil("code screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        NewMemberVerifyActivity verify = follow(NewMemberVerifyActivity.class);
        // The code is the one the server recorded for the kid's e-mail.
        type(verify, R.id.verify_code_input, server.lastCode("kid@example.com"));
        tap(verify, R.id.verify_submit);
        waitUntil("verified", verify::isFinishing);
        // Each finished screen's result is handed back to the screen that started it, from the
        // innermost outward, so the members list learns of the new kid.
        handBack(verify, form, verify.getIntent());
        handBack(form, list, request);
        waitUntil("kid listed", () -> screenText(list).contains("Chan Siu Ming"));
        assertTrue(screenText(list).contains("Members: 2"));
        JsonObject kid = server.member("kid@example.com");
        assertTrue(kid.get("isKid").getAsBoolean());
        assertEquals(groupId(), kid.get("groupId").getAsString());
        // This device stays tied to the leader; registering the kid does not move its login.
        assertEquals("M0000001", server.memberOfDevice(uuid()));
    }

    @Test
    public void unredeemedGiftsStopCreatingAndDissolvingAGroup() throws Exception {
        loginAs(LEADER);
        // Reserving one unit of a gift quota leaves an unredeemed gift, which the create and leave
        // flows both refuse on.
        api(uuid(), "reserveGiftQuota", "objectId", "701", "quotaId", "7011", "reserveAmt", "1");
        ClubActivity club = club();
        tap(club, R.id.member_card_create_group_text);
        waitUntil("refused", () -> dialogText(club, "Simple Dialog") != null);
        assertTrue(dialogText(club, "Simple Dialog").contains("Please redeem them before creating or joining a family group."));
        assertFalse(server.member(LEADER).has("groupId"));
        // The group is then created through the API, skipping the blocked UI, and a new club
        // screen is opened as its leader.
        club.finish();

        api(uuid(), "createFamilyGroup");
        ClubActivity leader = club();
        tap(leader, R.id.member_card_leave_group_text);
        tap(dialogButton(leader, "Leave Group Reminder", R.id.dialog_positive_button));
        waitUntil("refused", () -> dialogText(leader, "Simple Dialog") != null);
        assertTrue(dialogText(leader, "Simple Dialog").contains("Please redeem them before the family group is deleted."));
        assertEquals("M0000001", server.group(groupId()).get("leaderId").getAsString());
    }

    @Test
    public void leaderWithKidsOnlyDissolvesTheGroupAndTakesBackThePoints() throws Exception {
        loginAs(LEADER);
        api(uuid(), "createFamilyGroup");
        String group = groupId();
        // The kid is registered through the same encrypted JSON call the app makes, with this
        // phone's uuid, then verified with the server's code.
        RegisterMemberRequest kid = new RegisterMemberRequest();
        kid.uuid = uuid();
        kid.name = "Chan Siu Ming";
        kid.emailAddress = "kid@example.com";
        kid.mobileNumber = "51234567";
        kid.gender = "m";
        kid.country = "Kowloon";
        kid.createKid = "y";
        post("regMember", "application/json", new Gson().toJson(kid.encrypt(app())));
        api(uuid(), "loginVerification", "verifyCode", server.lastCode("kid@example.com"));
        ClubActivity club = club();
        tap(club, R.id.member_card_leave_group_text);
        tap(dialogButton(club, "Leave Group Reminder", R.id.dialog_positive_button));
        waitUntil("left", () -> dialogText(club, "Leave Group Success") != null);
        // With only a kid besides the leader, leaving skips the reassign dialog and the server
        // deletes the group.
        assertNull(club.getSupportFragmentManager().findFragmentByTag("Reassigning Leader"));
        assertNull(server.group(group));
        assertFalse(server.member("kid@example.com").has("groupId"));
        assertEquals(1200, server.points(LEADER));
    }

    @Test
    public void joiningNeedsAGroupIdTheTermsAndAGroupThatExists() throws Exception {
        loginAs(SECOND);
        JoinFamilyGroupActivity join = launch(JoinFamilyGroupActivity.class);
        // An empty submit shows both the id error and the terms error, and no server dialog,
        // because nothing is sent.
        tap(join, R.id.join_family_submit_button);
        assertEquals("Please enter the group ID", ((TextInputLayout) join.findViewById(R.id.join_family_input_container)).getError().toString());
        assertTrue(join.findViewById(R.id.checkbox_error).isShown());
        assertNull(dialogText(join, "Simple Dialog"));

        type(join, R.id.join_family_input, "100001");
        tap(join, R.id.join_family_checkbox);
        assertFalse(join.findViewById(R.id.checkbox_error).isShown());
        // No group has been created on this server, so 100001 is unknown and the screen stays
        // open.
        tap(join, R.id.join_family_submit_button);
        waitUntil("refused", () -> dialogText(join, "Simple Dialog") != null);
        assertTrue(dialogText(join, "Simple Dialog").contains("No family group has this ID."));
        assertFalse(join.isFinishing());
    }

    // ---- set-ups

    /** The leader on this phone has a group that second@example.com joined from their phone. */
    private void groupOfTwo() throws Exception {
        loginAs(LEADER);
        api(uuid(), "createFamilyGroup");
        onOtherPhone(SECOND, "joinFamilyGroup", "groupId", groupId());
        api(uuid(), "handleGroupMember", "groupMemberId", "M0000002", "action", "accept");
    }

    /**
     * Throws if the leader has no group, because Gson's get returns null for a missing member.
     */
    private String groupId() {
        return server.member(LEADER).get("groupId").getAsString();
    }

    private ClubActivity club() {
        ClubActivity club = launch(ClubActivity.class);
        // The card is ready once the logged-in member's name shows: Chan Tai Man for the leader,
        // Lee Siu Ming for the second account.
        waitUntil("club card", () -> screenText(club).contains("Chan Tai Man") || screenText(club).contains("Lee Siu Ming"));
        return club;
    }

    /** The members screen as the club card's "members joined" opens it. */
    private GroupMembersActivity membersList() {
        ClubActivity club = club();
        tap(club, R.id.member_members_joined_bg);
        GroupMembersActivity list = follow(GroupMembersActivity.class);
        waitUntil("members", () -> screenText(list).contains("Chan Tai Man"));
        return list;
    }

    // ---- screens

    /** Ticks the T&C box when asked and taps the action button of the large dialog that shows. */
    private void tapLargeDialog(boolean tickTnc) {
        // The latest dialog is read only after it is a showing LargeDialog, so a dialog still
        // closing is not tapped.
        waitUntil("large dialog", () -> ShadowDialog.getLatestDialog() instanceof LargeDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (tickTnc) ((CheckBox) dialog.findViewById(R.id.large_dialog_tnc_checkbox)).setChecked(true);
        tap(dialog.findViewById(R.id.large_dialog_action_button));
    }

    private static View row(GroupMembersActivity list, String name) {
        RecyclerView rows = ((RecyclerViewCompounded) list.findViewById(R.id.recycler_view_compounded)).getRecyclerView();
        // Only rows the RecyclerView has laid out as children are searched; a row scrolled
        // off-screen is not found and fails with the screen text.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(R.id.group_member_name);
            if (label != null && label.getText().toString().equals(name)) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + name + " in\n" + screenText(list));
    }

    // ---- the stand-in, called as a phone calls it

    private void onOtherPhone(String email, String method, String... fields) throws Exception {
        api(OTHER_PHONE, "login", "emailAddress", email);
        api(OTHER_PHONE, "loginVerification", "verifyCode", server.lastCode(email));
        api(OTHER_PHONE, method, fields);
    }

    /**
     * Builds "uuid=device&name=value…" from name/value pairs, URL-encoding only the values. For
     * example, ("x", "joinFamilyGroup", "groupId", "100001") posts "uuid=x&groupId=100001". An odd
     * number of fields throws on the missing value.
     */
    private void api(String device, String method, String... fields) throws Exception {
        StringBuilder form = new StringBuilder("uuid=" + device);
        for (int i = 0; i < fields.length; i += 2) form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        post(method, form.toString());
    }
}
