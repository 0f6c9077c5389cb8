/*
 * Defines a two-call Binder interface and its marshalling. Stub.asInterface gives callers either
 * the local implementation or a Proxy that writes arguments into a Parcel. On the receiving side,
 * Stub.onTransact reads them back and dispatches to handleNotification or getNotifications. Proxy
 * and Stub must agree on the descriptor token, the transaction codes and the argument order of
 * each call.
 */
package com.dorrivan.android.SFxLib.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IService extends IInterface {
	/**
	 * Local-side IPC implementation stub class.
	 */
	public abstract static class Stub extends Binder implements IService {
		/**
		 * Proxy writes this as the interface token and onTransact checks it with enforceInterface,
		 * so both sides must use the same string.
		 */
		private static final String DESCRIPTOR = "com.dorrivan.android.SFxLib.service.IService";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IService
		 * interface, generating a proxy if needed.
		 */
		public static IService asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A binder from the same process returns the attached Stub itself, so calls skip
			// parceling; otherwise a Proxy forwards them.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IService))) {
				return ((IService) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_handleNotification: {
				data.enforceInterface(DESCRIPTOR);
				this.handleNotification();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getNotifications: {
				data.enforceInterface(DESCRIPTOR);
				boolean _arg0;
				// The boolean travels as an int, 1 for true and 0 for false, mirroring
				// Proxy.getNotifications.
				_arg0 = (0 != data.readInt());
				String _result = this.getNotifications(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			}
			// Unknown codes go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void handleNotification() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_handleNotification,
							_data, _reply, 0);
					// Rethrows an exception that the remote side reported in place of
					// writeNoException.
					_reply.readException();
				} finally {
					// Recycling in finally returns both parcels to the pool even when transact
					// throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String getNotifications(boolean isAppRunInFrontground)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(((isAppRunInFrontground) ? (1) : (0)));
					mRemote.transact(Stub.TRANSACTION_getNotifications, _data,
							_reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}

		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION and must be the same in both processes.
		 */
		static final int TRANSACTION_handleNotification = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_getNotifications = (IBinder.FIRST_CALL_TRANSACTION + 1);
	}

	public void handleNotification() throws RemoteException;

	public String getNotifications(boolean isAppRunInFrontground)
			throws RemoteException;
}
