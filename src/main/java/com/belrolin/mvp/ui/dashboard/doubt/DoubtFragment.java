/*
 * Lets the user type a doubt and submit it, checking its length locally before the presenter sends
 * it. onCreateView binds the button, the input and the coordinator layout, registers this fragment
 * as the click listener and attaches a new DoubtPresenterImpl built over a DoubtRemoteImpl. A tap
 * on the button either passes the text to submitDoubt or shows a snackbar. After a successful
 * submission the presenter calls clearInput through the message dialog's action. onDestroyView
 * detaches the presenter.
 */
package com.belrolin.mvp.ui.dashboard.doubt;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseFragment;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.util.InputValidator;

public class DoubtFragment extends BaseFragment implements DoubtView, View.OnClickListener {
  private Button positiveButton;
  private AppCompatEditText doubtInput;
  /**
   * Anchor for the validation snackbar.
   */
  CoordinatorLayout coordinatorLayout;

  /**
   * Created in onCreateView, so a click handled before then would find it null.
   */
  DoubtPresenter presenter;


  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_doubt, container, false);
    bindViews(rootView);
    bindListeners();
    //create presenter object
    presenter = new DoubtPresenterImpl(this, new DoubtRemoteImpl(RetrofitClient.getApiRetrofit()));
    // attachView is called once on creation, before any submit can start a request.
    presenter.attachView();
    return rootView;
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void clearInput() {
    doubtInput.setText("");
  }

  private void bindViews(View view) {
    positiveButton = view.findViewById(R.id.btnPositive);
    doubtInput = view.findViewById(R.id.etDoubt);
    coordinatorLayout = view.findViewById(R.id.crDoubt);
  }

  private void bindListeners() {
    positiveButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnPositive:
        // The text is submitted only when isShorterThan(text, 10) returns false; otherwise nothing
        // is sent and a short snackbar appears on the coordinator layout.
        if(!InputValidator.isShorterThan(doubtInput.getText().toString(), 10)) {
          presenter.submitDoubt(doubtInput.getText().toString());
        } else {
          //show snack bar
          Snackbar snackbar = Snackbar.make(
              coordinatorLayout,
              getString(R.string.doubt_validation_string),
              Snackbar.LENGTH_SHORT
          );
          snackbar.show();
        }
        break;

      default:
      break;
    }
  }

  @Override
  public void onDestroyView() {
    // Matches the attachView call in onCreateView.
    presenter.detachView();
    super.onDestroyView();
  }
}
