/*
 * Shows one tutorial page and picks its image, title and message from the position passed in its
 * arguments. newInstance stores the position in a Bundle, and onViewCreated reads it back once the
 * layout exists so that bindPage can fill the views. Keeping the position in arguments instead of
 * a field lets it survive when the framework recreates the fragment.
 */
package com.belrolin.mvp.ui.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseFragment;

public class TutorialPageFragment extends BaseFragment {

    public static TutorialPageFragment newInstance(int pos) {
        Bundle bundle = new Bundle();
        // The "position" key must match the one read in onViewCreated.
        bundle.putInt("position", pos);
        TutorialPageFragment fragment = new TutorialPageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Each position from 0 to 2 sets its own image, header and message. For example, position 1
     * shows onboarding_screen_2 with onboarding_title_2.
     */
    private void bindPage(int pos, View v) {
        switch (pos) {
            case 0:
                ((AppCompatImageView) v.findViewById(R.id.ivTutorial)).setImageResource(R.drawable.onboarding_screen_1);
                ((AppCompatTextView) v.findViewById(R.id.tvOnBoardingHeader)).setText(R.string.on_boarding_title_1);
                ((AppCompatTextView) v.findViewById(R.id.tvOnBoardingMessage)).setText(R.string.on_boarding_message_1);
                break;
            case 1:
                ((AppCompatImageView) v.findViewById(R.id.ivTutorial)).setImageResource(R.drawable.onboarding_screen_2);
                ((AppCompatTextView) v.findViewById(R.id.tvOnBoardingHeader)).setText(R.string.onboarding_title_2);
                ((AppCompatTextView) v.findViewById(R.id.tvOnBoardingMessage)).setText(R.string.on_boarding_message_2);
                break;
            case 2:
                ((AppCompatImageView) v.findViewById(R.id.ivTutorial)).setImageResource(R.drawable.onboarding_screen_3);
                ((AppCompatTextView) v.findViewById(R.id.tvOnBoardingHeader)).setText(R.string.on_boarding_title_3);
                ((AppCompatTextView) v.findViewById(R.id.tvOnBoardingMessage)).setText(R.string.on_boarding_message_3);
                break;
            // Any other position leaves the layout's default content.
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_view_tutorial, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Arguments are null only if the fragment was not created through newInstance, and then no
        // page content is bound.
        if (getArguments() != null) {
            bindPage(getArguments().getInt("position"), v);
        }
    }
}
