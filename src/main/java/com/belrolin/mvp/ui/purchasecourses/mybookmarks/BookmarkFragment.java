/*
 * Displays one bookmark type as a vertical list inside a host screen and acts as the BookmarkView
 * that a BookmarkPresenterImpl drives. onCreate builds and attaches the presenter. onCreateView
 * then reads the sub-item position and name from the arguments and passes them to
 * presenter.restoreSubItem, which is the only load this class starts apart from paging and returns
 * from other screens. The presenter answers through the setUp, show, append, error and loader
 * callbacks, and each of these reaches into an adapter, so the matching setUp method has to have
 * run first. The sort choice is held in the static sortOrder and applied by recreating the host
 * activity.
 */
package com.belrolin.mvp.ui.purchasecourses.mybookmarks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseFragment;
import com.belrolin.mvp.b.a.view.ItemListener;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.data.model.mybookmark.BookmarkDetails;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.ui.purchasecourses.mybookmarks.adapter.AudioPdfAdapter;
import com.belrolin.mvp.ui.purchasecourses.mybookmarks.adapter.VideoAdapter;
import com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases.mydownloadspurchasedetails.offlinepdfviewer.OfflinePdfViewerActivity;
import com.belrolin.mvp.ui.videodetail.VideoDetailActivity;
import com.belrolin.mvp.ui.videodetail.audiopdf.AudioActivity;
import com.belrolin.mvp.ui.videodetail.audiopdf.PdfViewActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the bookmarked items of one type in a single list.
 */
public class BookmarkFragment extends BaseFragment
    implements View.OnClickListener, BookmarkView {

    private RecyclerView recyclerView;
    private AppCompatTextView sortButton;

    /**
     * Opened in onCreateView from the "SortSettings" file; the sort dialog writes to it, so the
     * dialog must not open before the view is created.
     */
    SharedPreferences sharedPreferences;
    private VideoAdapter videoAdapter;
    private AudioPdfAdapter audioAdapter;
    private AudioPdfAdapter documentAdapter;
    /**
     * subItemName and subItemPosition come from the arguments and are kept so onActivityResult can
     * ask the presenter for the same sub-item again.
     */
    private String subItemName;
    private int subItemPosition;
    private BookmarkPresenter presenter;
    private View rootView;
    /**
     * Static, so one value is shared by every instance of this fragment and outlives activity
     * recreation within the process; it starts as "newest" and only the sort dialog changes it.
     */
    public static String sortOrder = "newest";
    Context context;

    /**
     * Same path rule as the activity: pdfDir/<name>$<id>, as downloads save it.
     */
    private File getPdfFile(String pdfId, String fileKey) {
        // getActivity() is null once the fragment is detached, so this method and pdfExists work
        // only while attached, as they are when called from click callbacks.
        File videoDir = getActivity().getDir("pdfDir", Context.MODE_PRIVATE);
        File pdfFile = new File(videoDir, pdfId + "$" + fileKey);
        return pdfFile;
    }

    private void readArguments() {
        Bundle args = getArguments();

        // Without arguments, restoreSubItem is never called and the fragment itself starts no
        // load.
        if (args != null) {
            subItemName = args.getString("sub_item_name");
            // A missing position defaults to -1, and that value is still passed on to the
            // presenter.
            subItemPosition = args.getInt("sub_item_position", -1);
            // Relies on presenter being non-null; readArguments runs from onCreateView, which
            // comes after onCreate has created it.
            presenter.restoreSubItem(subItemPosition, subItemName);
        }
    }

    /**
     * Lets other code read the current order without a fragment instance.
     */
    public static String getSortOrder() {
        return sortOrder;
    }

    private boolean pdfExists(String pdfId, String fileKey) {
        return getPdfFile(pdfId, fileKey).exists();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Packs the values into the arguments Bundle so they come back through readArguments,
     * including after the system re-creates the fragment.
     */
    public static BookmarkFragment newInstance(String moduleName, String subItemName, int subItemPosition) {
        BookmarkFragment fragment = new BookmarkFragment();

        Bundle arguments = new Bundle();
        arguments.putInt("sub_item_position", subItemPosition);
        arguments.putString("sub_item_name", subItemName);
        arguments.putString("item_name", moduleName);

        fragment.setArguments(arguments);
        return fragment;
    }

    private void showSortDialog() {
        String[] sortOptions = {"Old to New", "New to Old"};
        // context is assigned in onCreateView, and the sort button that opens this dialog exists
        // only after that.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Sort By")
                .setIcon(R.drawable.ic_sort)
                .setItems(sortOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Option 0 sets sortOrder to "oldest" and option 1 sets it to "newest";
                        // each also writes the "Sort" preference with apply, which saves in the
                        // background, then recreates the host activity so the screen is rebuilt;
                        // any other index does nothing.
                        if (i == 0) {
                            sortOrder = "oldest";
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("Sort", "newest");
                            editor.apply();
                            getActivity().recreate();
                        } else if (i == 1) {
                            sortOrder = "newest";
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("Sort", "oldest");
                            editor.apply();
                            getActivity().recreate();
                        }
                    }
                });
        builder.show();
    }

    /**
     * Both adapters are built on every call, whatever the flag, so later callbacks for either type
     * find a non-null adapter; only the one chosen by audio is attached to the list.
     */
    @Override public void setUpAudioOrDocumentList(boolean audio) {
        audioAdapter = new AudioPdfAdapter(new PaginationListener() {
            @Override public void onRetry() {
                // The next page starts at the number of items already held: with 100 loaded, this
                // asks for offset 100 and limit 100. Retry sends that same request.
                presenter.loadAudios(audioAdapter.getDataCount(), 100);
            }

            @Override public void onLoadMore() {
                presenter.loadAudios(audioAdapter.getDataCount(), 100);
            }
        }, new AudioPdfAdapter.ItemClickListener() {
            @Override public void onBookmarkClick(String audioId, String pdfId, String title, int position) {
                // Request code 125 makes onActivityResult reload this sub-item when the player
                // returns RESULT_OK.
                startActivityForResult(AudioActivity.newIntent(getActivity(), audioId), 125);
            }
        });


        documentAdapter = new AudioPdfAdapter(new PaginationListener() {
            @Override public void onRetry() {
                presenter.loadDocuments(documentAdapter.getDataCount(), 100);
            }

            @Override public void onLoadMore() {
                presenter.loadDocuments(documentAdapter.getDataCount(), 100);
            }
        }, new AudioPdfAdapter.ItemClickListener() {
            @Override public void onBookmarkClick(String audioId, String pdfId, String title, int position) {
                // A downloaded copy at getPdfFile's path opens in the offline viewer through plain
                // startActivity, so its return triggers no reload; otherwise the online viewer
                // opens for a result with code 125.
                if (pdfExists(pdfId, audioId)) {
                    startActivity(OfflinePdfViewerActivity.newIntent(getActivity(), getPdfFile(pdfId, audioId).toString(), audioId, pdfId));
                } else {
                    startActivityForResult(PdfViewActivity.newIntent(getActivity(), audioId), 125);
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (audio) {
            recyclerView.setAdapter(audioAdapter);
        } else {
            recyclerView.setAdapter(documentAdapter);
        }
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // attachView is called right after the presenter is created.
        presenter = new BookmarkPresenterImpl(this, new BookmarkInteractorImpl(RetrofitClient.getApiRetrofit()));
        presenter.attachView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // attachToRoot is false because the fragment system adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_bookmark, container, false);

        recyclerView = rootView.findViewById(R.id.rvSubItems);

        RelativeLayout header = rootView.findViewById(R.id.header);
        header.setVisibility(View.GONE);
        // Because this runs in onCreateView rather than onCreate, the restoreSubItem request is
        // repeated each time the view is created.
        readArguments();

        // container must be non-null here, since its Context is kept for the sort dialog.
        context = container.getContext();

        sortButton = rootView.findViewById(R.id.tvSort);
        sharedPreferences = getActivity().getSharedPreferences("SortSettings", Context.MODE_PRIVATE);

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSortDialog();
            }
        });


        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Empty states here replace the fragment layout through showEmptyLayout with a type-specific
     * title and image, while errors and loaders go to the adapter.
     */
    @Override public void showPdfEmpty() {
        showEmptyLayout(R.string.empty_bookmark_document_title, R.string.empty_message, R.drawable.empty_document_view, rootView);
    }

    @Override public void setUpVideoList() {
        videoAdapter = new VideoAdapter(new PaginationListener() {
            @Override
            public void onRetry() {
                presenter.loadVideos(videoAdapter.getDataCount(), 100);
            }

            @Override
            public void onLoadMore() {
                presenter.loadVideos(videoAdapter.getDataCount(), 100);
            }
        }, new ItemListener() {
            @Override
            public void onItemSelected(String videoId, String videoName) {
                startActivityForResult(VideoDetailActivity.getStartIntent(getActivity(), videoId), 125);
            }

            @Override
            public void onItemOpened(String videoId, String videoName) {

            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(videoAdapter);
    }

    @Override public void showAudioLoadMoreError() {
        audioAdapter.showPaginationError(getString(R.string.error_try_again));
    }

    @Override public void showEmptyList() {
        showEmptyLayout(R.string.empty_bookmark_video_title, R.string.empty_message, R.drawable.empty_video_view, rootView);
    }

    /**
     * show methods replace the adapter's items and append methods add to them; both then pass the
     * presenter's maxItems on to the adapter.
     */
    @Override public void showVideos(ArrayList<BookmarkDetails> videos, int maxItems) {
        videoAdapter.setVideoItems(videos);
        videoAdapter.setMaxItems(maxItems);
    }

    @Override
    public void showAudioEmpty() {
        showEmptyLayout(R.string.empty_bookmark_audio_title, R.string.empty_message, R.drawable.empty_audio_view, rootView);
    }

    @Override public void showFirstPageError() {
        videoAdapter.showPaginationError(getString(R.string.error_try_again));
    }

    @Override public void showAudioError() {
        audioAdapter.showError(getString(R.string.error_try_again));
    }

    @Override public void removePdfLoader() {
        documentAdapter.removeLoader();
    }

    @Override public void removeAudioLoader() {
        audioAdapter.removeLoader();
    }

    @Override public void showLoadMoreError() {
        videoAdapter.showPaginationError(getString(R.string.error_try_again));
    }

    @Override public void showPdfs(ArrayList<BookmarkDetails> pdfs, int maxItems) {
        // The boolean is false for document lists and true for audio lists, here and in the
        // activity.
        documentAdapter.setItemsAndIcon(pdfs, false);
        documentAdapter.setMaxItems(maxItems);
    }

    @Override public void appendAudios(ArrayList<BookmarkDetails> audios, int maxItems) {
        audioAdapter.appendItemsAndIcon(audios, true);
        audioAdapter.setMaxItems(maxItems);
    }

    @Override public void showPdfLoadMoreError() {
        documentAdapter.showPaginationError(getString(R.string.error_try_again));
    }

    /**
     * Acts on the video adapter; removeAudioLoader and removePdfLoader do the same for the other
     * two types.
     */
    @Override public void stopLoadMore() {
        videoAdapter.removeLoader();
    }

    @Override public void showAudios(ArrayList<BookmarkDetails> audios, int maxItems) {
        audioAdapter.setItemsAndIcon(audios, true);
        audioAdapter.setMaxItems(maxItems);
    }

    @Override public void showPdfError() {
        documentAdapter.showError(getString(R.string.error_try_again));
    }

    @Override public void appendVideos(ArrayList<BookmarkDetails> videos, int maxItems) {
        videoAdapter.appendVideoItems(videos);
        videoAdapter.setMaxItems(maxItems);
    }

    @Override public void appendPdfs(ArrayList<BookmarkDetails> pdfs, int maxItems) {
        documentAdapter.appendItemsAndIcon(pdfs, false);
        documentAdapter.setMaxItems(maxItems);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from screens opened with request code 125 that finished with RESULT_OK
        // reload the current sub-item; cancelled returns leave the list as it is.
        if (resultCode == getActivity().RESULT_OK && requestCode == 125) {
            presenter.restoreSubItem(subItemPosition, subItemName);
        }
    }

    /**
     * Left empty: the sort button has its own listener, set in onCreateView.
     */
    @Override public void onClick(View view) {
    }

    @Override
    public void onDestroy() {
        // Detaches the presenter before the fragment's own teardown, pairing with attachView in
        // onCreate.
        presenter.detachView();
        super.onDestroy();
    }
}
