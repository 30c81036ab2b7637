/*
 * Shows the member's referral code, passed in as the referral_code intent extra, and fetches the
 * member profile to fill in the maximum and remaining referral quota. The code appears at once,
 * but the quota texts become visible only after the profile request succeeds and parses. The share
 * button sends the same code with the Play Store link through an ACTION_SEND intent and records a
 * click event.
 */
package com.renridor.activities.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.api.ResponseParser;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.data.Member;
import com.renridor.flurry.Flurry;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.PreferenceUtils;

public class ReferFriendsActivity extends BaseToolbarDrawerActivity
{
    @BindView(R.id.refer_friends_code)
    TextView referralCodeText;
    @BindView(R.id.refer_friends_quota)
    TextView referralQuota;
    @BindView(R.id.refer_friends_subtitle)
    TextView referralSubtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        declareActivityContent(R.layout.activity_refer_friends, getString(R.string.toolbar_refer_friends), true, true);

        // getStringExtra returns null when the caller left out the extra, which leaves the code
        // text empty.
        referralCodeText.setText(getIntent().getStringExtra("referral_code"));

        ConnectionManager.getMemberProfile(PreferenceUtils.getCurrentLanguage(this), DeviceUtils.getUUID(this)).subscribe(new CEHLObserver(this)
        {
            @Override
            public void onNext(String response)
            {
                try
                {
                    // The base observer's onNext runs first inside the try, so anything that
                    // throws from it, from parsing, or from a null member detail goes to onError
                    // instead of escaping the subscriber.
                    super.onNext(response);

                    Member member = ResponseParser.parseDataObject(response, Member.class);

                    // Subtitle and quota are made visible only here, so if the request or parsing
                    // fails they keep whatever visibility the layout gave them.
                    referralSubtitle.setText(getString(R.string.refer_friends_subtitle, member.getMemberDetail().getMaxReferralQuota()));
                    referralSubtitle.setVisibility(View.VISIBLE);
                    referralQuota.setText(getString(R.string.refer_friends_remaining_quota, member.getMemberDetail().getReferralQuota()));
                    referralQuota.setVisibility(View.VISIBLE);
                }
                catch (Exception e)
                {
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
            }
        });
    }

    @OnClick(R.id.refer_friends_share_button)
    void share()
    {
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_SEND);
        // The message takes the code from the referral_code extra, not from the displayed text,
        // along with the store URL from Configure.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.refer_friends_message, getIntent().getStringExtra("referral_code"), Configure.getPlayStoreURL()));

        intent.setType("text/plain");

        // No chooser wraps the intent, and startActivity throws ActivityNotFoundException when no
        // app handles a text/plain send; the event below is then not logged.
        startActivity(intent);

        Flurry.logClickEvent(Flurry.SECTION_SHARE_REFERRAL_CODE);
    }
}
