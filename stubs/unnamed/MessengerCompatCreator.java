// Stand-in for the Firebase piece's MessengerCompatCreator: reads a MessengerCompat back from the
// binder MessengerCompat.writeToParcel wrote.
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class MessengerCompatCreator implements Parcelable.Creator<MessengerCompat> {
    @Override
    public MessengerCompat createFromParcel(Parcel in) {
        IBinder binder = in.readStrongBinder();
        return binder != null ? new MessengerCompat(binder) : null;
    }

    @Override
    public MessengerCompat[] newArray(int size) {
        return new MessengerCompat[size];
    }
}
