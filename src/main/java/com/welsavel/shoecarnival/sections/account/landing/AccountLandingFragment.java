package com.welsavel.shoecarnival.sections.account.landing;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.account.BaseAccountFragment;
import com.welsavel.shoecarnival.sections.account.login.model.Perks;
import com.welsavel.shoecarnival.sections.account.models.Account;

/**
 * The signed-in member's account: the profile kept for the current account (name, e-mail, member
 * number, perks points) and the ways on to perks, the inbox, contact us and signing out. Without a
 * signed-in member it leaves for the sign-in screen.
 */
public class AccountLandingFragment extends BaseAccountFragment {

    protected TextView nameView;
    protected TextView emailView;
    protected TextView memberNumberView;
    protected TextView pointsView;

    public static AccountLandingFragment newInstance() {
        return new AccountLandingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_landing_view, container, false);
        nameView = (TextView) view.findViewById(R.id.accountName);
        emailView = (TextView) view.findViewById(R.id.accountEmail);
        memberNumberView = (TextView) view.findViewById(R.id.accountMemberNumber);
        pointsView = (TextView) view.findViewById(R.id.accountPoints);

        view.findViewById(R.id.accountPerksButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.toPerksLoggedIn();
            }
        });
        view.findViewById(R.id.accountInboxButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.toNotificationsInbox();
            }
        });
        view.findViewById(R.id.accountContactUsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.toContactUs();
            }
        });
        view.findViewById(R.id.accountSignOutButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.logOut();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        appToolBarService.setTitle(getString(R.string.account_landing_title));
        // The inbox icon is toggled only when the navigator has one.
        if (navigator.getIcon(R.id.inboxMenuIcon) != null) {
            showInboxIcon(accountService.isLoggedIn());
        }

        // Checked on every resume, so a sign-out made elsewhere is caught when this screen
        // returns. The screen pops itself, opens the sign-in screen, and never reaches
        // showAccount.
        if (!accountService.isLoggedIn()) {
            getParentFragmentManager().popBackStack();
            navigator.toAccountLogin();
            return;
        }
        showAccount(accountService.getCurrentAccount());
    }

    protected void showAccount(Account account) {
        // Missing names become empty strings and trim drops the joining space. A first name "Pat"
        // with no last name gives "Pat"; neither name gives "", which hides the name view below.
        String name = String.format("%s %s",
                account.getFirstName() != null ? account.getFirstName() : "",
                account.getLastName() != null ? account.getLastName() : "").trim();
        nameView.setText(name);
        emailView.setText(account.getEmail());
        // The member number shown is the account's numeric user ID passed through the
        // account_member_number format.
        memberNumberView.setText(getString(R.string.account_member_number, String.valueOf(account.getUserID())));

        Perks perks = account.getPerks();
        // Without perks the points text is cleared and the view removed from the layout, rather
        // than showing zero points.
        pointsView.setText(perks != null ? getString(R.string.account_points, perks.getPoints()) : null);
        pointsView.setVisibility(perks != null ? View.VISIBLE : View.GONE);
        nameView.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
    }
}
