/*
 * Carries out VimeoInteractor using the app's Retrofit API, the Vimeo networking client and
 * AppStorage. Each server call builds its parameters with RequestParams, enqueues the request and
 * turns the outcome into the caller's ApiCallback. API errors become onError(error, null), network
 * failures become onError(null, throwable), and success passes the raw ApiResponse on. The
 * download-list methods read and write AppStorage directly, while the access token and user come
 * from SessionStoreImpl.
 */
package com.belrolin.mvp.ui.vimeo;

import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.DownloadedFileDetails;
import com.belrolin.mvp.data.model.loginResponse.LoginResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;
import com.belrolin.mvp.storage.AppStorage;
import com.vimeo.networking.VimeoClient;
import com.vimeo.networking.callbacks.ModelCallback;
import com.vimeo.networking.model.Video;
import com.vimeo.networking.model.error.VimeoError;

import java.util.ArrayList;

import retrofit2.Retrofit;

public class VimeoInteractorImpl extends SessionStoreImpl implements VimeoInteractor {

	private Retrofit retrofit;

	VimeoInteractorImpl(Retrofit retrofit) {
		this.retrofit = retrofit;
	}

	@Override
	public void saveDownloads(ArrayList<DownloadedFileDetails> downloadedFileDetailsArrayList) {
		AppStorage.saveDownloadedVideos(downloadedFileDetailsArrayList);
	}

	@Override
	public void saveWatchTime(double percent, String videoId, String resumeToken, ApiCallback apiCallback) {
		RequestParams.ParamsBuilder paramsBuilder = new RequestParams.ParamsBuilder();
		paramsBuilder.add("videoId", videoId);
		paramsBuilder.add("percentage", percent);
		RequestParams requestParams = paramsBuilder.build();

		createApiService(retrofit).setWatchPercentage(getAccessToken(), "en", requestParams.getParams()).enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
			@Override
			public void onApiError(ApiError message) {
				apiCallback.onError(message, null);
			}

			@Override
			public void onNetworkError(Throwable throwable) {
				apiCallback.onError(null, throwable);
			}

			@Override
			public void onSuccess(ApiResponse result) {
				apiCallback.onSuccess(result);
			}
		});
	}

	@Override
	public void fetchVideoInfo(String videoId, ApiCallback apiCallback) {
		RequestParams.ParamsBuilder paramsBuilder = new RequestParams.ParamsBuilder();
		LoginResponse user = getUser();
		if (user != null) {
			paramsBuilder.add("userID", user.getId());
		}
		paramsBuilder.add("videoId", videoId);
		RequestParams requestParams = paramsBuilder.build();

		createApiService(retrofit).getFreeVideo("en", requestParams.getParams()).enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
			@Override
			public void onApiError(ApiError message) {
				apiCallback.onError(message, null);
			}

			@Override
			public void onNetworkError(Throwable throwable) {
				apiCallback.onError(null, throwable);
			}

			@Override
			public void onSuccess(ApiResponse result) {
				apiCallback.onSuccess(result);
			}
		});
	}

	@Override
	public void fetchVideo(VimeoClient client, String vimeoId, VideoCallback videoCallback) {
		client.fetchNetworkContent(vimeoId, new ModelCallback<Video>(Video.class) {

			@Override
			public void success(Video video) {
				videoCallback.onSuccess(video);
			}

			@Override
			public void failure(VimeoError error) {
				videoCallback.onFailure(error);
			}
		});
	}

	@Override
	public void fetchVideoStatus(String videoId, ApiCallback apiCallback) {
		RequestParams.ParamsBuilder paramsBuilder = new RequestParams.ParamsBuilder();
		paramsBuilder.add("videoId", videoId);
		RequestParams requestParams = paramsBuilder.build();

		createApiService(retrofit).getPaidVideo(getAccessToken(), "en", requestParams.getParams()).enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
			@Override
			public void onApiError(ApiError message) {
				apiCallback.onError(message, null);
			}

			@Override
			public void onNetworkError(Throwable throwable) {
				apiCallback.onError(null, throwable);
			}

			@Override
			public void onSuccess(ApiResponse result) {
				apiCallback.onSuccess(result);
			}
		});
	}

	@Override
	public ArrayList<DownloadedFileDetails> getDownloads() {
		return AppStorage.getDownloadedVideos();
	}
}
