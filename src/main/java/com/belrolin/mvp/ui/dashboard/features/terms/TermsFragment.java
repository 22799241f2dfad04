/*
 * Shows the terms text as plain text in one view. Each onCreateView builds a presenter, attaches
 * it and starts the load. onDestroyView detaches it so that late results are ignored.
 */
package com.belrolin.mvp.ui.dashboard.features.terms;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseFragment;
import com.belrolin.mvp.data.model.ContactInfo;
import com.belrolin.mvp.data.network.RetrofitClient;

public class TermsFragment extends BaseFragment implements TermsView {

    private AppCompatTextView termsText;
    private TermsPresenter presenter;

    private void bindViews(View view) {
        termsText = view.findViewById(R.id.tvTerms);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false since the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_terms_conditions, container, false);
        bindViews(view);
        // A new presenter is built on every onCreateView. attachView runs before loadTerms so it
        // precedes any callback, and those callbacks check isViewAttached() before touching this
        // view.
        presenter = new TermsPresenterImpl(this, new TermsApiImpl(RetrofitClient.getApiRetrofit()));
        presenter.attachView();
        presenter.loadTerms();

        return view;
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroyView();
    }

    @Override
    public void showTerms(ContactInfo contactInfo) {
        // Null, missing or empty content leaves the current text unchanged.
        if (contactInfo != null && contactInfo.getContent() != null && !"".equals(contactInfo.getContent())) {
            // Html.fromHtml parses the markup and toString drops the styling, so only the text is
            // shown; for example "<b>Terms</b>" becomes "Terms".
            termsText.setText(Html.fromHtml(contactInfo.getContent()).toString());
        }
    }
}
