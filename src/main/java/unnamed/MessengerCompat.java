/*
 * Wraps a binder so messages can be sent to it and the wrapper can be parcelled. On Lollipop and
 * later it uses a platform Messenger, and on older releases a LegacyMessenger stub. The
 * constructor sets exactly one of the two fields, and send, getBinder and writeToParcel each use
 * whichever one is non-null. Equality and hashing follow the underlying binder. The nested loader
 * returns this class when asked for the com.google.android.gms.iid.MessengerCompat name.
 */
package unnamed;

import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.firebase.iid.FirebaseInstanceId;

public class MessengerCompat implements Parcelable {

    /**
     * Resolves the legacy MessengerCompat class name to this class.
     */
    public static final class MessengerCompatLoader extends ClassLoader {
        @Override
        public final Class<?> loadClass(final String className, final boolean resolve)
                throws ClassNotFoundException {
            if ("com.google.android.gms.iid.MessengerCompat".equals(className)) {
                FirebaseInstanceId.j();
                return MessengerCompat.class;
            }
            return super.loadClass(className, resolve);
        }
    }

    public Messenger messenger;
    public LegacyMessenger legacyMessenger;

    public static final Parcelable.Creator<MessengerCompat> CREATOR = new MessengerCompatCreator();

    public MessengerCompat(IBinder target) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            messenger = new Messenger(target);
        } else {
            legacyMessenger = new LegacyMessengerStub(target);
        }
    }

    public final void send(Message message) throws RemoteException {
        if (messenger != null) {
            messenger.send(message);
        } else {
            legacyMessenger.send(message);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument compares unequal.
        if (obj == null) {
            return false;
        }
        // Two wrappers are equal when they wrap equal binders. Any other type fails the cast and
        // compares unequal.
        try {
            return getBinder().equals(((MessengerCompat) obj).getBinder());
        } catch (ClassCastException e) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return getBinder().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the binder is written, so both variants produce the same parcel content.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (this.messenger != null) {
            out.writeStrongBinder(this.messenger.getBinder());
        } else {
            out.writeStrongBinder(this.legacyMessenger.asBinder());
        }
    }

    public final IBinder getBinder() {
        if (this.messenger != null) {
            return this.messenger.getBinder();
        }
        return this.legacyMessenger.asBinder();
    }
}
