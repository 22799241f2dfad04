/*
 * Shows a single trending video as a card with its title, a "by" line naming the tutor's first and
 * last name, and a thumbnail loaded with Glide. The video arrives as the "ARGS_TRENDING_VIDEO"
 * parcelable argument. Without a video, the inflated layout is returned with no text, image or
 * click handling. The progress wheel stays visible until Glide reports success or failure, and the
 * play button opens the video detail screen for the video's id.
 */
package com.belrolin.mvp.ui.dashboard.categories;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseFragment;
import com.belrolin.mvp.data.model.dashboardResponse.categoriestrendingResponse.TrendingVideo;
import com.belrolin.mvp.ui.customview.ProgressWheel;
import com.belrolin.mvp.ui.videodetail.VideoDetailActivity;

public class TrendingVideoFragment extends BaseFragment {

  private AppCompatImageView thumbnailView;
  private ProgressWheel progressWheel;
  private AppCompatImageView playButton;
  private AppCompatTextView titleView;
  private AppCompatTextView tutorNameView;
  private TrendingVideo trendingVideo;
  /**
   * Stored in onAttach and used when the play button builds its intent.
   */
  private Context context;

  private void bindViews(View view) {
    thumbnailView = view.findViewById(R.id.ivTrendingVideos);
    progressWheel = view.findViewById(R.id.progressWheel);
    playButton = view.findViewById(R.id.ivPlay);
    titleView = view.findViewById(R.id.tvTitle);
    tutorNameView = view.findViewById(R.id.tvTutorName);
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_view_pager_video, container, false);
    bindViews(view);

    if (getArguments() != null) {
      trendingVideo = getArguments().getParcelable("ARGS_TRENDING_VIDEO");
    }
    if (trendingVideo != null) {
      titleView.setText(trendingVideo.getTitle());
      // The format puts one space between the localized "by" string, the first name and the last
      // name.
      tutorNameView.setText(String.format("%s %s %s", getString(R.string.by), trendingVideo.getName(),trendingVideo.getLastName()));
      // Kept in a variable so the listener can be attached before into() starts the load.
      RequestBuilder<Drawable> drawableRequestBuilder =
              Glide.with(requireContext())
                      .load(trendingVideo.getThumbnailUrl());

      // Both callbacks hide the wheel, so it goes away whichever way the load ends; returning
      // false leaves Glide to update the target with the image or its error handling as usual.
      drawableRequestBuilder.listener(new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(
                @Nullable GlideException e, Object model,
                Target<Drawable> target,
                boolean isFirstResource) {
          progressWheel.setVisibility(View.GONE);
          return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                         DataSource dataSource, boolean isFirstResource) {
          progressWheel.setVisibility(View.GONE);
          return false;
        }
      });
      drawableRequestBuilder.into(thumbnailView);

      playButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Reads trendingVideo when tapped, the same object bound above.
          startActivity(VideoDetailActivity.getStartIntent(context, trendingVideo.getId()));
        }
      });
    }
    return view;
  }
}
