// Stand-in for the Firebase piece's LegacyMessengerStub: sends a message one-way over a binder that
// speaks the old IMessengerCompat interface.
package unnamed;

import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sends each message as a one-way binder transaction tagged with the IMessengerCompat token, so
 * send returns without waiting for a reply.
 */
public final class LegacyMessengerStub implements LegacyMessenger {
    public static final String DESCRIPTOR = "com.google.android.gms.iid.IMessengerCompat";
    public static final int TRANSACTION_SEND = IBinder.FIRST_CALL_TRANSACTION;

    public final IBinder target;

    public LegacyMessengerStub(IBinder target) {
        this.target = target;
    }

    @Override
    public void send(Message message) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(1);
            message.writeToParcel(data, 0);
            target.transact(TRANSACTION_SEND, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return target;
    }
}
