/*
 * Static key-value storage over the default Paper book: each getter and setter reads or writes one
 * fixed key, and several getters return a default (empty list, empty string or false) when a key
 * is absent. Categories alone are held in a static field in memory and never written to Paper, so
 * they last only as long as the process. The two clearSession methods destroy the whole book and
 * then write back the values meant to survive logout. Anything not copied out before the destroy
 * is lost.
 */
package com.belrolin.mvp.storage;

import com.belrolin.mvp.data.model.DownloadedFileDetails;
import com.belrolin.mvp.data.model.PaymentResult;
import com.belrolin.mvp.data.model.dashboardResponse.categoriestrendingResponse.CategoryList;
import com.belrolin.mvp.data.model.loginResponse.LoginResponse;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Manage the storage facilities of the application
 */
public final class AppStorage {

    /**
     * Paper book keys. Renaming a key leaves data saved under the old name unreadable, and
     * the two clearSession methods keep values only by these keys.
     */
    private static final String PAPER_USER_DATA = "paper_user_data";
    private static final String PAPER_ACCESS_TOKEN = "paper_access_token";
    private static final String PAPER_DEVICE_TOKEN = "paper_device_token";
    private static final String PAPER_DOWNLOADED_VIDEOS = "paper_downloaded_videos";
    private static final String PAPER_DOWNLOADED_PDF = "paper_downloaded_pdf";
    private static final String PAPER_DOWNLOADED_AUDIOS = "paper_downloaded_audios";
    private static final String PAPER_TUTORIAL_READ = "paper_tutorial_read";
    private static final String PAPER_PUSH_DATA = "paper_push_data";
    private static final String PAPER_DOWNLOADING_ITEMS = "paper_downloading_items";
    private static final String PAPER_IMEI_NUMBER = "paper_imei_number";
    private static final String PAPER_REMEMBERED_ME = "paper_remembered_me";
    private static final String PAPER_IS_PLAY_STORE_RATING_DONE = "paper_is_play_store_rating_done";
    /**
     * Kept only in memory; neither clear method resets it, so categories survive logout until the
     * process ends.
     */
    private static ArrayList<CategoryList> categories;

    public static void saveUser(LoginResponse user) {
        Paper.book().write(PAPER_USER_DATA, user);
    }

    public static void setCategories(ArrayList<CategoryList> categoryList) {
        categories = categoryList;
    }

    public static void saveDeviceToken(String token) {
        Paper.book().write(PAPER_DEVICE_TOKEN, token);
    }

    /**
     * Reads every value to keep before the destroy, since the book is empty afterward. Not kept:
     * user data, the access token, push data and downloading items.
     */
    public static void clearSessionKeepingDownloads() {
        String deviceToken=getDeviceToken();
        PaymentResult rememberMe=getRememberedMe();
        String imeiNumber=getImeiNumber();
        ArrayList<DownloadedFileDetails> downloadedVideos=AppStorage.getDownloadedVideos();
        ArrayList<DownloadedFileDetails> downloadedAudios=AppStorage.getDownloadedAudios();
        ArrayList<DownloadedFileDetails> downloadedPdfs=AppStorage.getDownloadedPdfs();
        boolean isPlayStoreRatingDone=isPlayStoreRatingDone();
        Paper.book().destroy();
        // Written as true whatever the value was before the clear, so the tutorial is not shown
        // again after logout.
        saveTutorialRead(true);
        // saveRememberedMe and saveImeiNumber skip null, so an absent remembered-me value stays
        // absent. getImeiNumber returns an empty string rather than null, so an empty string is
        // written when no number was stored.
        saveRememberedMe(rememberMe);
        saveImeiNumber(imeiNumber);
        savePlayStoreRatingDone(isPlayStoreRatingDone);
        if (deviceToken != null)
            saveDeviceToken(deviceToken);
        // The download getters return an empty list for a missing key, so these checks pass and an
        // empty list is written back.
        if (downloadedVideos != null)
            saveDownloadedVideos(downloadedVideos);
        if (downloadedAudios != null)
            saveDownloadedAudios(downloadedAudios);
        if (downloadedPdfs != null)
            saveDownloadedPdfs(downloadedPdfs);
    }

    public static void clearPushData(){
        // Deletes only when a value is stored.
        if (Paper.book().read(PAPER_PUSH_DATA)!=null)
            Paper.book().delete(PAPER_PUSH_DATA);
    }

    /**
     * Same as clearSessionKeepingDownloads except the downloaded video, audio and PDF lists are not
     * kept.
     */
    public static void clearSessionAndDownloads(){
        // Same order as clearSessionKeepingDownloads: read what to keep, destroy the book, then
        // rewrite.
        String deviceToken=getDeviceToken();
        PaymentResult rememberMe=getRememberedMe();
        String imeiNumber=getImeiNumber();
        boolean isPlayStoreRatingDone=isPlayStoreRatingDone();
        Paper.book().destroy();
        saveTutorialRead(true);
        saveRememberedMe(rememberMe);
        saveImeiNumber(imeiNumber);
        savePlayStoreRatingDone(isPlayStoreRatingDone);
        if (deviceToken != null)
            saveDeviceToken(deviceToken);
    }

    public static String getAccessToken() {
        // Returns the stored value with its bearer prefix, or an empty string when nothing is
        // saved.
        return Paper.book().read(PAPER_ACCESS_TOKEN, "");
    }

    /**
     * Null until setCategories is called in this process.
     */
    public static ArrayList<CategoryList> getCategories() {
        return categories;
    }

    /**
     * Never null: an absent key yields a new empty list, which is not written back to the book.
     */
    public static ArrayList<DownloadedFileDetails> getDownloadedAudios(){
        if(Paper.book().read(PAPER_DOWNLOADED_AUDIOS) != null)
            return Paper.book().read(PAPER_DOWNLOADED_AUDIOS);
        else
            return  new ArrayList<>();
    }

    public static ArrayList<DownloadedFileDetails> getDownloadedPdfs(){
        if(Paper.book().read(PAPER_DOWNLOADED_PDF) != null)
            return Paper.book().read(PAPER_DOWNLOADED_PDF);
        else
            return  new ArrayList<>();
    }

    public static ArrayList<DownloadedFileDetails> getDownloadedVideos(){
        if(Paper.book().read(PAPER_DOWNLOADED_VIDEOS) != null)
            return Paper.book().read(PAPER_DOWNLOADED_VIDEOS);
        else
            return new ArrayList<>();
    }

    /**
     * Same empty-list default as the download lists; this key is kept by neither clear method.
     */
    public static ArrayList<DownloadedFileDetails> getDownloadingItems(){
        if(Paper.book().read(PAPER_DOWNLOADING_ITEMS) != null)
            return Paper.book().read(PAPER_DOWNLOADING_ITEMS);
        else
            return new ArrayList<>();
    }

    /**
     * Null when no token was saved; the clear methods check for this before rewriting it.
     */
    public static String getDeviceToken() {
        return Paper.book().read(PAPER_DEVICE_TOKEN);
    }

    public static String getImeiNumber(){
        if(Paper.book().read(PAPER_IMEI_NUMBER) != null)
            return Paper.book().read(PAPER_IMEI_NUMBER);
        else
            return "";
    }

    public static PaymentResult getRememberedMe(){
        return Paper.book().read(PAPER_REMEMBERED_ME);
    }

    /**
     * Returns null, not an empty map, when nothing is saved.
     */
    public static HashMap<String,String> getPushData(){
        if (Paper.book().read(PAPER_PUSH_DATA)!=null)
            return Paper.book().read(PAPER_PUSH_DATA);
        else
            return null;
    }

    /**
     * False when the flag was never written.
     */
    public static boolean isTutorialRead() {
        if (Paper.book().read(PAPER_TUTORIAL_READ)!=null)
            return Paper.book().read(PAPER_TUTORIAL_READ);
        else
            return false;
    }

    public static LoginResponse getUserData() {
        return Paper.book().read(PAPER_USER_DATA);
    }

    /**
     * False when the flag was never written; the clear methods carry the current value over.
     */
    public static boolean isPlayStoreRatingDone() {
        if (Paper.book().read(PAPER_IS_PLAY_STORE_RATING_DONE)!=null)
            return Paper.book().read(PAPER_IS_PLAY_STORE_RATING_DONE);
        else
            return false;
    }

    /**
     * Prepends "bearer ", so key abc is stored as "bearer abc" and getAccessToken returns it in
     * that form; a null key is stored as "bearer null".
     */
    public static void saveAccessToken(String key) {
        Paper.book().write(PAPER_ACCESS_TOKEN, "bearer " + key);
    }

    public static void saveDownloadedAudios(ArrayList<DownloadedFileDetails> downloadedAudios){
        Paper.book().write(PAPER_DOWNLOADED_AUDIOS,downloadedAudios);
    }

    public static void saveDownloadedPdfs(ArrayList<DownloadedFileDetails> downloadedPdfs){
        Paper.book().write(PAPER_DOWNLOADED_PDF,downloadedPdfs);
    }

    public static void saveDownloadedVideos(ArrayList<DownloadedFileDetails> downloadedVideos){
        Paper.book().write(PAPER_DOWNLOADED_VIDEOS,downloadedVideos);
    }

    /**
     * Write failures are printed and swallowed, so the caller cannot tell whether the list was
     * saved.
     */
    public static void saveDownloadingItems(ArrayList<DownloadedFileDetails> downloadingItems){
        try {
            Paper.book().write(PAPER_DOWNLOADING_ITEMS,downloadingItems);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A null number is ignored, leaving any earlier value in place.
     */
    public static void saveImeiNumber(String imeiNumber){
        if (imeiNumber!=null)
            Paper.book().write(PAPER_IMEI_NUMBER,imeiNumber);
    }

    public static void savePlayStoreRatingDone(boolean isDone){
        Paper.book().write(PAPER_IS_PLAY_STORE_RATING_DONE, isDone);
    }

    /**
     * Replaces the whole stored map rather than merging into it.
     */
    public static void savePushData(HashMap<String,String> pushData){
        Paper.book().write(PAPER_PUSH_DATA,pushData);
    }

    /**
     * A null result is ignored, leaving any earlier value in place.
     */
    public static void saveRememberedMe(PaymentResult result){
        if (result!=null)
            Paper.book().write(PAPER_REMEMBERED_ME,result);
    }

    public static void saveTutorialRead(boolean isRead) {
        Paper.book().write(PAPER_TUTORIAL_READ, isRead);
    }
}
