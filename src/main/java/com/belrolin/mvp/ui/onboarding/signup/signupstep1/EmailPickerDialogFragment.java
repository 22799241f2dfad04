/*
 * Shows a dialog listing the email strings passed to newInstance and reports the one the user
 * taps. newInstance stores the list in the fragment arguments, onCreate reads it back,
 * onCreateView inflates the list view, and onActivityCreated binds the adapter and click handler.
 * A tap stores the chosen email and dismisses the dialog, and onDismiss then passes it to the host
 * activity if that activity implements EmailSelectionListener.
 */
package com.belrolin.mvp.ui.onboarding.signup.signupstep1;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.belrolin.mvp.R;

import java.util.ArrayList;
import java.util.Objects;

public class EmailPickerDialogFragment extends DialogFragment {

    private ListView emailListView;
    ArrayList<String> emails;
    String selectedEmail;


    public static EmailPickerDialogFragment newInstance(ArrayList<String> emails) {
        EmailPickerDialogFragment frag = new EmailPickerDialogFragment();

        Bundle args = new Bundle();
        args.putStringArrayList("emails", emails);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws NullPointerException if the fragment was created without a "emails" list, so the
        // fragment should be built through newInstance.
        emails = Objects.requireNonNull(getArguments().getStringArrayList("emails"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emaildialogfragment, container, false);
        emailListView = view.findViewById(R.id.lvEmail);
        getDialog().setTitle("Select Email");
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only report back when an email was actually picked from the list
        if (selectedEmail != null && getActivity() instanceof EmailSelectionListener) {
            ((EmailSelectionListener) getActivity()).onEmailSelected(selectedEmail);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // emailListView was assigned in onCreateView, which runs before this callback, so it is
        // ready for the adapter here.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1,
                        emails);
        emailListView.setAdapter(adapter);
        emailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // selectedEmail is set before dismiss so that onDismiss can read it; closing the
                // dialog any other way leaves it null, and nothing is reported.
                selectedEmail = (String) emailListView.getItemAtPosition(i);
                getDialog().dismiss();
            }
        });
    }
}
