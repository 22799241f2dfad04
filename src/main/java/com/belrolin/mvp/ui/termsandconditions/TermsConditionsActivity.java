/*
 * Hosts the terms fragment and routes the user onward into sign-up or sign-in. onCreate inflates
 * the layout, wires the header, button and sign-in link, then adds the fragment once. The back
 * icon closes the screen. Create account opens the sign-up options, and the sign-in link either
 * closes this screen or opens sign-in. Both child screens are started with request code 123, and a
 * RESULT_OK from either is passed back to this screen's caller before it finishes.
 */
package com.belrolin.mvp.ui.termsandconditions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.ui.dashboard.features.terms.TermsFragment;
import com.belrolin.mvp.ui.onboarding.signin.SignInActivity;
import com.belrolin.mvp.ui.onboarding.signup.SignUpOptionsActivity;

public class TermsConditionsActivity extends BaseActivity implements View.OnClickListener{

    private AppCompatTextView signInView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);
        // Must run before setupButtons, because setupTermsLink attaches the link to signInView and
        // would find it null otherwise.
        initSignInView();
        setupHeaderIcons();
        setupButtons();

        // On recreation the fragment manager restores the existing TermsFragment itself, so adding
        // another here would stack a duplicate in the container.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.termsConditionsContainer, new TermsFragment());
            transaction.commit();
        }
    }

    private void initSignInView() {
        signInView = findViewById(R.id.tvSignIn);
    }

    private void setupHeaderIcons() {
        AppCompatImageView ivBack = findViewById(R.id.ivBack);
        AppCompatImageView ivLogo = findViewById(R.id.ivLogo);

        ivBack.setVisibility(View.VISIBLE);
        ivLogo.setVisibility(View.VISIBLE);

        ivBack.setOnClickListener(this);
    }

    private void setupButtons() {
        findViewById(R.id.btnCreateAccount).setOnClickListener(this);
        setupTermsLink();
    }

    private void setupTermsLink() {

        // The link matches the sign_in string inside signInView's text, so only that substring
        // becomes clickable, coloured blue and not underlined.
        Link options = new Link(getString(R.string.sign_in));
        options.setTextColor(ContextCompat.getColor(this, R.color.blue));
        options.setUnderlined(false);
        options.setOnClickListener(new Link.OnClickListener() {
            @Override
            public void onClick(String text) {
                // When the screen was opened with the FROM_LOGIN action it simply finishes instead
                // of starting another SignInActivity on top of it.
                if (getIntent().getAction() != null && getIntent().getAction().equals("FROM_LOGIN")) {
                    finish();
                } else {
                    Intent intent = new Intent(TermsConditionsActivity.this, SignInActivity.class);
                    intent.setAction("FROM_SIGN_UP");
                    // Tags the request FROM_SIGN_UP and uses request code 123, so a successful
                    // sign-in is handled by onActivityResult like a finished sign-up.
                    startActivityForResult(intent, 123);
                }
            }
        });

        LinkBuilder linkBuilder = LinkBuilder.on(signInView);
        linkBuilder.addLink(options);
        linkBuilder.build();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;

            case R.id.btnCreateAccount:
                startActivityForResult(new Intent(this, SignUpOptionsActivity.class), 123);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for code 123 closes this screen; a cancelled child leaves the user on
        // the terms page.
        if (resultCode == RESULT_OK) {
            if (requestCode == 123) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
