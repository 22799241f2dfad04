/*
 * Carries a notifications response: the total count, the list of Notifications and the unread
 * count, mapped by Gson from the matching JSON keys and copied through a Parcel.
 */
package com.belrolin.mvp.data.model.notificationsData;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationsData implements Parcelable{

    @SerializedName("notificationCount")
    private int notificationCount;

    @SerializedName("notifications")
    private List<Notifications> notifications;

    @SerializedName("unreadNotificationCount")
    private int unreadNotificationCount;

    protected NotificationsData(Parcel in) {
        notificationCount = in.readInt();
        // createTypedArrayList pairs with writeTypedList: elements go out without class names and
        // are rebuilt directly by Notifications.CREATOR, and a null list round-trips as null.
        notifications = in.createTypedArrayList(Notifications.CREATOR);
        unreadNotificationCount = in.readInt();
    }

    public static final Creator<NotificationsData> CREATOR = new Creator<NotificationsData>() {
        @Override
        public NotificationsData createFromParcel(Parcel in) {
            return new NotificationsData(in);
        }

        @Override
        public NotificationsData[] newArray(int size) {
            return new NotificationsData[size];
        }
    };

    public int getNotificationCount() {
        return notificationCount;
    }

    public List<Notifications> getNotifications() {
        return notifications;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(notificationCount);
        // The unread count is written after the list, so the reader must consume the whole list
        // before reading it.
        parcel.writeTypedList(notifications);
        parcel.writeInt(unreadNotificationCount);
    }
}
