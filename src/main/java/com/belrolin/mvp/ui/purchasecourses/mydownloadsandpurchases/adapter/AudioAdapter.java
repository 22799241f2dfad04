/*
 * Shows downloaded audio or PDF files as selectable cards and, in audio mode, plays the tapped
 * file through one shared MediaPlayer. setFiles picks the mode. In audio mode a tap marks that
 * file, rebinds the list, records playingPosition and calls updatePlayback, which compares a
 * mime/id key with the previous one to choose between a new player and toggling the current one. A
 * long press toggles selection through each file's completed flag and reports the whole selected
 * list to the listener. ProgressUpdater polls the player and reposts itself on the playing row's
 * progress bar.
 */
package com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.b.a.view.adapter.PaginatedAdapter;
import com.belrolin.mvp.data.model.DownloadedFileDetails;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioAdapter extends PaginatedAdapter {

    /**
     * Files chosen by long press, in the order they were chosen. The whole list is reported on
     * every change.
     */
    private ArrayList<DownloadedFileDetails> selectedFiles = new ArrayList<>();
    private ArrayList<DownloadedFileDetails> files;
    private int iconRes;
    /**
     * Holder passed most recently to onBindViewHolder. toggleSelection, updatePlayback and
     * updateIcons draw on this holder.
     */
    private AudioViewHolder currentHolder;
    private RecyclerView.ViewHolder currentView;
    /**
     * Created by startPlayer, then released and set to null on completion or a failed prepare.
     * Null means there is no player.
     */
    private MediaPlayer mediaPlayer;
    private boolean audioType = false;
    private OnAudioSelectedListener listener;
    private boolean singleSelect;
    private boolean isPlaying;
    /**
     * Adapter position of the playing row, or -1 when none. ProgressUpdater stops once its holder
     * is no longer at this position.
     */
    private int playingPosition;
    private ProgressUpdater progressUpdater;
    /**
     * mime + "/" + fileId of the file last passed to updatePlayback, e.g. "audio/7". It stays null
     * until the first tap.
     */
    private String playingKey;
    /**
     * When true, togglePlayback builds a new player instead of resuming the existing one.
     * updatePlayback sets it true for every new key.
     */
    private boolean autoPlay = true;

    public AudioAdapter(Context context, PaginationListener adapterListener, OnAudioSelectedListener listener) {
        super(adapterListener);
        this.listener = listener;
        playingPosition = -1;
        progressUpdater = new ProgressUpdater();
    }

    // Refreshes the playing item's progress bar every 100 ms while it stays the playing position
    private class ProgressUpdater implements Runnable {
        /**
         * Row whose bar is updated. It must be set before the runnable is posted, because run
         * reads it without a null check.
         */
        AudioViewHolder holder;

        @Override
        public void run() {
            // Stops when the player is gone or the holder has been recycled to another position.
            if (mediaPlayer != null && holder.getAdapterPosition() == playingPosition) {
                holder.progressBar.setMax(mediaPlayer.getDuration());
                holder.progressBar.setProgress(mediaPlayer.getCurrentPosition());
                holder.progressBar.postDelayed(this, 100);
            } else {
                holder.progressBar.removeCallbacks(progressUpdater);
            }
        }
    }

    private void updatePlayback(int position, ArrayList<DownloadedFileDetails> fileLocalPaths) {
        // Identifies the file, e.g. mime "audio" and id 7 give "audio/7". This same string becomes
        // the player's data source through togglePlayback.
        String key = fileLocalPaths.get(position).getMimeType() + "/" + fileLocalPaths.get(position).getFileId();
        // A different key means a new file: playing state is cleared so togglePlayback starts a
        // fresh player, and a playing one is reset first.
        if (!key.equals(playingKey)) {
            autoPlay = true;
            isPlaying = false;
            currentHolder.progressBar.setVisibility(View.VISIBLE);
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.reset();
                }
            }
        } else {
            // Same file tapped again: the bar is hidden and togglePlayback flips between stopping
            // and starting.
            currentHolder.progressBar.setVisibility(View.GONE);
        }
        // Repeated taps on one row alternate. The first tap starts, the second stops and sets
        // isPlaying false, and the third builds a new player from the beginning, because autoPlay
        // is still true.
        togglePlayback(key);
        playingKey = key;
    }

    /**
     * Uses the file's completed flag as its selected mark. notifyDataSetChanged rebinds every row,
     * and onBindViewHolder redraws borders and ticks from that flag.
     */
    private void toggleSelection(DownloadedFileDetails currentDownloadedFileDetail) {
        if (!currentDownloadedFileDetail.isCompleted()) {
            currentView.itemView.setBackground(ContextCompat.getDrawable(currentView.itemView.getContext(), R.drawable.selected_card_border));
            currentHolder.selectedIcon.setVisibility(View.VISIBLE);
            currentDownloadedFileDetail.setCompleted(true);
            selectedFiles.add(currentDownloadedFileDetail);
        } else {
            currentView.itemView.setBackground(ContextCompat.getDrawable(currentView.itemView.getContext(), R.drawable.border_card));
            currentHolder.selectedIcon.setVisibility(View.GONE);
            currentDownloadedFileDetail.setCompleted(false);
            selectedFiles.remove(currentDownloadedFileDetail);
        }
        notifyDataSetChanged();
        listener.onSelectionChanged(selectedFiles);
    }

    /**
     * isPlaying decides the direction. Stopping keeps the player object, and the next start comes
     * through startPlayer, which releases that object and prepares a new one.
     */
    private void togglePlayback(String folderPath) {
        if (!isPlaying) {
            if (autoPlay) {
                startPlayer(folderPath);
            } else {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            }
            isPlaying = true;
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            isPlaying = false;
        }
    }

    /**
     * true selects the audio icon and turns on audio mode. false only switches the icon to PDF and
     * leaves audioType as it was.
     */
    private void setAudioType(boolean audioType) {
        if (audioType) {
            iconRes = R.drawable.ic_audio_file;
            this.audioType = true;
        } else {
            iconRes = R.drawable.ic_pdf;
        }
    }

    /**
     * A file whose downloaded flag is set, used here as the mark for the tapped file, shows the
     * pause icon with the play label hidden. Other files show the mode icon and the label.
     */
    private void updateIcons(AudioViewHolder holder, DownloadedFileDetails file) {
        if (file.isDownloaded()) {
            currentHolder.iconView.setImageResource(R.drawable.ic_pause);
            holder.playLabel.setVisibility(View.GONE);
        } else {
            holder.playLabel.setVisibility(View.VISIBLE);
            currentHolder.iconView.setImageResource(iconRes);
        }
    }

    /**
     * Releases any earlier player first, so only one exists at a time. prepare runs synchronously.
     * On IOException the new player is released and set to null, and playback does not start.
     */
    private void startPlayer(String filePath) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        // On completion the bar is cleared and hidden, the player is released, and the playing
        // state is reset, so the next tap on any row builds a new player.
        mediaPlayer.setOnCompletionListener(mp -> {
            progressUpdater.holder.progressBar.removeCallbacks(progressUpdater);
            progressUpdater.holder.progressBar.setProgress(0);
            progressUpdater.holder.progressBar.setVisibility(View.GONE);
            mediaPlayer.release();
            mediaPlayer = null;
            playingPosition = -1;
            isPlaying = false;
        });
        mediaPlayer.start();
    }

    /**
     * Stops and resets the player but keeps the object, so startPlayer releases it later.
     * isPlaying and playingKey are left unchanged.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
    }

    /**
     * singleSelect is also the mode switch. true gives audio rows that play on tap. false gives
     * PDF rows with a download icon and no playback. The same list reference goes to the
     * superclass and to files.
     */
    public void setFiles(ArrayList<DownloadedFileDetails> files, boolean singleSelect) {
        super.setItems(files);
        this.singleSelect = singleSelect;
        setAudioType(singleSelect);
        this.files = files;
        notifyDataSetChanged();
    }

    /**
     * Replaces only this adapter's list and leaves the superclass items unchanged. The argument
     * must be an ArrayList or the cast throws ClassCastException.
     */
    public void setFilesList(List<DownloadedFileDetails> files) {
        this.files = (ArrayList<DownloadedFileDetails>) files;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // View type 0 is the file row inflated in onCreateViewHolder. Other types are handled by
        // PaginatedAdapter.
        if (getItemViewType(holder.getAdapterPosition()) == 0) {
            currentHolder = (AudioViewHolder) holder;
            currentView = holder;
            DownloadedFileDetails fileDetail = files.get(currentHolder.getAdapterPosition());
            currentHolder.titleText.setText(fileDetail.getFileName());
            currentHolder.iconView.setImageResource(iconRes);
            if (audioType) {
                updateIcons(currentHolder, fileDetail);
                currentHolder.downloadIcon.setVisibility(View.GONE);
            } else {
                currentHolder.playLabel.setVisibility(View.GONE);
                currentHolder.downloadIcon.setVisibility(View.VISIBLE);
            }
            // Only the playing row shows and polls its bar. Any other row, including a recycled
            // one, has its bar cleared and its pending updates removed.
            if (position == playingPosition && isPlaying) {
                progressUpdater.holder = currentHolder;
                currentHolder.progressBar.setVisibility(View.VISIBLE);
                currentHolder.progressBar.post(progressUpdater);
            } else {
                currentHolder.progressBar.setVisibility(View.GONE);
                currentHolder.progressBar.removeCallbacks(progressUpdater);
                currentHolder.progressBar.setProgress(0);
            }
            if (fileDetail.isCompleted()) {
                currentView.itemView.setBackground(ContextCompat.getDrawable(currentView.itemView.getContext(), R.drawable.selected_card_border));
                currentHolder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                currentView.itemView.setBackground(ContextCompat.getDrawable(currentView.itemView.getContext(), R.drawable.border_card));
                currentHolder.selectedIcon.setVisibility(View.GONE);
            }
            // In single-select mode a tap flips the tapped file's downloaded flag and clears it on
            // all the others, so at most one file is marked. For example, tapping row 2 twice
            // marks it and then unmarks it.
            holder.itemView.setOnClickListener(v -> {
                if (singleSelect) {
                    for (int i = 0; i < files.size(); i++) {
                        if (i != holder.getAdapterPosition()) {
                            files.get(i).setDownloaded(false);
                        } else {
                            files.get(i).setDownloaded(!fileDetail.isDownloaded());
                        }
                    }
                }
                // Rebinds all rows so the icons follow the new flags.
                setFilesList(files);
                if (singleSelect) {
                    // The bind-time position becomes the playing position. The previous holder's
                    // updates are cancelled and its bar reset before the updater moves to this
                    // holder.
                    playingPosition = position;
                    if (mediaPlayer != null) {
                        if (progressUpdater.holder != null) {
                            progressUpdater.holder.progressBar.removeCallbacks(progressUpdater);
                            progressUpdater.holder.progressBar.setProgress(0);
                        }
                    }
                    progressUpdater.holder = (AudioViewHolder) holder;
                    updatePlayback(position, files);
                    if (mediaPlayer != null) {
                        // Runs only if a player exists after updatePlayback. A failed prepare
                        // leaves it null, and run then stops on its first pass.
                        progressUpdater.holder.progressBar.setMax(mediaPlayer.getDuration());
                    }
                    progressUpdater.holder.progressBar.post(progressUpdater);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Toggles selection in either mode and returns true to consume the press, so
                    // no tap follows it.
                    toggleSelection(fileDetail);
                    return true;
                }
            });
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_audio, parent, false);
            return new AudioViewHolder(view);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    public interface OnAudioSelectedListener {
        void onSelectionChanged(ArrayList<DownloadedFileDetails> selectedFiles);
    }

    /**
     * Looks up the row's views once. The bookmark view is hidden for every row.
     */
    final class AudioViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView titleText;
        private AppCompatImageView iconView;
        private AppCompatImageView downloadIcon;
        private AppCompatImageView selectedIcon;
        private AppCompatTextView playLabel;
        private ProgressBar progressBar;

        private AudioViewHolder(View view) {
            super(view);
            RelativeLayout container = view.findViewById(R.id.rlItem);
            titleText = view.findViewById(R.id.tvAudioPdf);
            iconView = view.findViewById(R.id.ivAudioPdf);
            selectedIcon = view.findViewById(R.id.ivSelected);
            playLabel = view.findViewById(R.id.tvPlayAudio);
            downloadIcon = view.findViewById(R.id.ivDownload);
            progressBar = view.findViewById(R.id.pbAudioStatus);
            view.findViewById(R.id.tvBookmark).setVisibility(View.GONE);
        }
    }
}
