/*
 * A Parcelable wrapper around a Messenger, so a callback channel can pass through the
 * registerListener transactions. Its wire form is exactly the Messenger's own: writeToParcel
 * delegates to the Messenger, and the private constructor reads it back through Messenger.CREATOR.
 * As a result, instances come only from unmarshalling.
 */
package org.miverex.iapi;

import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

public class MessengerParcel implements Parcelable {
    private Messenger messenger;

    private MessengerParcel(Parcel source) {
        messenger = Messenger.CREATOR.createFromParcel(source);
    }

    public static final Creator<MessengerParcel> CREATOR = new Creator<MessengerParcel>() {
        public MessengerParcel parseFromParcel(Parcel source) {
            return new MessengerParcel(source);
        }

        public MessengerParcel[] createArray(int size) {
            return new MessengerParcel[size];
        }

        @Override
        public MessengerParcel createFromParcel(Parcel source) {
            return parseFromParcel(source);
        }

        @Override
        public MessengerParcel[] newArray(int size) {
            return createArray(size);
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel destination, int flags) {
        messenger.writeToParcel(destination, flags);
    }
}
