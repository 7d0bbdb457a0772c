// Stand-in for the Firebase piece's LegacyMessenger: the old messenger interface of Play services
// (IMessengerCompat) used below API 21.
package unnamed;

import android.os.IInterface;
import android.os.Message;
import android.os.RemoteException;

public interface LegacyMessenger extends IInterface {
    void send(Message message) throws RemoteException;
}
