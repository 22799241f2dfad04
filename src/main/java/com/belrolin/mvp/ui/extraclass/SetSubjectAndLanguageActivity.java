/*
 * Lets the user pick a standard and, when that standard allows it, a language, then saves the
 * choice through StandardPresenter. onCreate wires the views, attaches the presenter and asks it
 * to load standards. showStandards fills parallel lists whose indexes match the spinner positions,
 * and the spinner listeners copy the chosen id and name out of them. On a successful update, the
 * ids and names go into the "Subscription" preferences that SubscriptionActivity reads, and the
 * screen moves to the dashboard.
 */
package com.belrolin.mvp.ui.extraclass;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.belrolin.mvp.R;
import com.belrolin.mvp.data.model.LanguageData;
import com.belrolin.mvp.data.model.StandardData;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.ui.dashboard.DashboardActivity;
import com.belrolin.mvp.util.AppLogger;
import com.skydoves.powerspinner.OnSpinnerItemSelectedListener;
import com.skydoves.powerspinner.PowerSpinnerView;

import java.util.ArrayList;

public class SetSubjectAndLanguageActivity extends AppCompatActivity implements StandardView {
    private PowerSpinnerView standardSpinner;
    private PowerSpinnerView languageSpinner;
    private Button updateButton;

    /**
     * standardIds, standardNames and standards are filled in the same order, so index i in each
     * describes the same standard and matches spinner position i. The language lists follow the
     * same rule.
     */
    ArrayList<String> standardNames = new ArrayList<>();
    ArrayList<String> standardIds = new ArrayList<>();
    ArrayList<String> languageLabels = new ArrayList<>();
    ArrayList<String> languageNames = new ArrayList<>();
    ArrayList<String> languageIds = new ArrayList<>();
    ArrayList<StandardData> standards = new ArrayList<>();
    /**
     * An empty string means nothing is chosen. The update button refuses an empty standard id,
     * while an empty language id is sent as it is.
     */
    String selectedStandardId = "";
    String selectedLanguageId = "";
    String selectedStandardName = "";
    String selectedLanguageName = "";

    StandardPresenter presenter;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    @Override
    public void setSubscriptionValid(boolean isSubscribed) {

    }

    @Override
    public void onUpdateFailure() {
        Toast.makeText(this, "There are some errors in updating details", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUpdateSuccess() {
        Toast.makeText(this, "Details Updated", Toast.LENGTH_SHORT).show();
        // These values are written only after the presenter reports success, so the stored entries
        // reflect the last accepted change. SubscriptionActivity looks up prices by "stdId".
        prefsEditor.putString("stdId", selectedStandardId);
        prefsEditor.putString("lanId", selectedLanguageId);
        prefsEditor.putString("stdName", selectedStandardName);
        prefsEditor.putString("lanName", selectedLanguageName);
        // commit writes synchronously, so the values are stored before the dashboard starts.
        prefsEditor.commit();
        startActivity(new Intent(SetSubjectAndLanguageActivity.this, DashboardActivity.class));
        finish();
    }

    @Override
    public void showStandards(ArrayList<StandardData> standardData, ArrayList<LanguageData> languageData) {
        AppLogger.logError("StandardTotal", "" + languageData.size());
        standards = standardData;

        for (int i = 0; i < standardData.size(); i++) {
            standardIds.add(standardData.get(i).getId());
            standardNames.add(standardData.get(i).getStandardName());
        }
        for (int i = 0; i < languageData.size(); i++) {
            languageLabels.add(languageData.get(i).getLanguageCode());
            languageIds.add(languageData.get(i).getId());
            languageNames.add(languageData.get(i).getLanguageName());
        }


        // A spinner gets items only when its list is non-empty, so an empty load leaves it as it
        // was.
        if (standardNames.size() > 0) {
            standardSpinner.setItems(standardNames);
        }

        if (languageNames.size() > 0) {
            languageSpinner.setItems(languageNames);
        }
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Cancelable, so tapping outside the dialog or pressing back dismisses it, just like
        // Cancel, and the user stays on this screen.
        builder.setCancelable(true);
        builder.setTitle("Exit");
        builder.setMessage("Are you sure want to Exit?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(SetSubjectAndLanguageActivity.this, DashboardActivity.class);
                startActivity(intent);
                // finishAffinity closes this activity and the ones beneath it with the same
                // affinity, leaving the dashboard just started.
                finishAffinity();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setsubjectandlanguageactivity);
        standardSpinner = findViewById(R.id.spiSelectStandard);
        languageSpinner = findViewById(R.id.spiSelectLanguage);
        updateButton = findViewById(R.id.btnUpdate);

        prefs = getSharedPreferences("Subscription", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // The presenter is attached before loadStandards so the result can reach this view.
        // onDestroy detaches it.
        presenter = new StandardPresenterImpl(this, new SubscriptionRemoteSource(RetrofitClient.getApiRetrofit()));
        presenter.attachView();
        presenter.loadStandards();


        standardSpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int oldIndex, String oldItem, int newIndex, String newItem) {
                // newIndex indexes the parallel lists filled in showStandards.
                selectedStandardId = standardIds.get(newIndex);
                selectedStandardName = standardNames.get(newIndex);

                // The chosen standard's getLanguage() decides whether a language can be picked.
                // When it cannot, the spinner is hidden and the earlier language choice is wiped,
                // so an empty language id is sent.
                if (standards.get(newIndex).getLanguage()) {
                    languageSpinner.setVisibility(View.VISIBLE);
                } else {
                    languageSpinner.setVisibility(View.GONE);
                    languageSpinner.clearSelectedItem();
                    selectedLanguageId = "";
                    selectedLanguageName = "";
                }
            }
        });

        languageSpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int oldIndex, String oldItem, int newIndex, String newItem) {
                selectedLanguageId = languageIds.get(newIndex);
                selectedLanguageName = languageNames.get(newIndex);
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A language is not required here, since some standards hide the language spinner.
                if (selectedStandardId.equals("")) {
                    Toast.makeText(SetSubjectAndLanguageActivity.this, "Please Select Standard", Toast.LENGTH_SHORT).show();
                } else {
                    presenter.changeStandardLanguage(selectedStandardId, selectedLanguageId);

                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
