/*
 * Declares the calls the daemon service offers: expiry state, the deadline check, the new-version
 * check and APK download. The nested Stub lets a client turn the IBinder it gets on binding back
 * into this interface. The Stub registers itself under a fixed descriptor. asInterface then finds
 * it through queryLocalInterface and casts it, with no proxy in between, so clients call the
 * service object directly.
 */
package cn.com.calvevan.anhuilvyou;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The interface of DaemonService's binder, in the shape AIDL generates, for a service bound in the
 * same process only.
 */
public interface IDaemonService extends IInterface {

	public static abstract class Stub extends Binder implements IDaemonService {
		/**
		 * This descriptor must match the one asInterface queries; changing it only here would make
		 * every lookup return null.
		 */
		private static final String DESCRIPTOR = "cn.com.calvevan.anhuilvyou.IDaemonService";

		public Stub() {
			// Registering this object under DESCRIPTOR is what lets queryLocalInterface hand back
			// the service itself.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The local binder as an IDaemonService; null for a null or foreign binder.
		 */
		public static IDaemonService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IDaemonService) {
				return (IDaemonService) iin;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	/**
	 * The methods declare RemoteException in the AIDL style, so callers such as UpgradeActivity
	 * wrap them in try/catch even though the binder is local.
	 */
	public boolean hasExpired() throws RemoteException;

	public void checkAppDeadline() throws RemoteException;

	public void checkNewVersion(boolean notifyIfNoNewVersion) throws RemoteException;

	public boolean isCheckingNewVersion() throws RemoteException;

	public void downloadApk(String url) throws RemoteException;

	public boolean isDownloadingApk() throws RemoteException;
}
