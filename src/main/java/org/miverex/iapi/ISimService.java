/*
 * Declares a Binder IPC interface for querying SIM card details, plus a server-side stub that
 * unmarshals incoming transactions into calls on it. A service subclasses SimServiceStub and
 * implements the thirteen methods. Codes 1 to 13 each map to one method, but not in declaration
 * order: for example, code 4 is getSimState while getSimList is code 5. Every handled code checks
 * the interface token, reads its arguments, writes a no-exception header and then the result, and
 * returns true. Other codes go to Binder.onTransact.
 */
package org.miverex.iapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISimService extends IInterface {
	int getSimVersion();
	void registerListener(MessengerParcel messengerParcel);
	String getSimDescriptor();
    String[] getSimList(int detailed);
	String getSimOperator(int whichSim);
	int getSimState(int whichSim);
	String getSimIccid(int whichSim);
	String getSimImsi(int whichSim);
	String[] getSimNumbers(int mobileNetworkCode);
	String getSimCountry(int whichSim);
	String[] getSimLabels(int mobileNetworkCode);
	String[] getSimsFor(String who);

	String queryParameter(int scope, int id, int simSlot, String arg);

	static abstract class SimServiceStub extends Binder implements ISimService {
	    public SimServiceStub() {
		    // The descriptor must match the token each caller writes first, because every case
		    // checks it with enforceInterface.
		    attachInterface(this,"org.miverex.iapi.ISimService");
        }

        public IBinder asBinder() {
	        return this;
        }

        public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
		switch (code)
		{
			case INTERFACE_TRANSACTION:
			{
				reply.writeString("org.miverex.iapi.ISimService");
				return true;
			}
			case 1:
			{
				parcel.enforceInterface("org.miverex.iapi.ISimService");
				int _result = getSimVersion();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case 2:
			{
				parcel.enforceInterface("org.miverex.iapi.ISimService");
				String _result = getSimDescriptor();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case 3:
			{
				parcel.enforceInterface("org.miverex.iapi.ISimService");
				MessengerParcel _arg0;
				// Presence flag: zero means registerListener gets null. Any other value means a
				// Messenger is unmarshalled next from the same parcel.
				if ((0!=parcel.readInt()))
				{
					_arg0 = MessengerParcel.CREATOR.createFromParcel(parcel);
				} else {
					_arg0 = null;
				}
				this.registerListener(_arg0);
				reply.writeNoException();
				return true;
			}
			case 4:
			{
				parcel.enforceInterface("org.miverex.iapi.ISimService");
				int _arg0;
				_arg0 = parcel.readInt();
				int _result = getSimState(_arg0);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case 5:
			{
				parcel.enforceInterface("org.miverex.iapi.ISimService");
				int _arg0;
				_arg0 = parcel.readInt();
				String[] _result = getSimList(_arg0);
				reply.writeNoException();
				// For a null result, writeStringArray writes a length of -1, which the caller
				// reads back as null.
				reply.writeStringArray(_result);
				return true;
			}
			case 6:
			{
				parcel.enforceInterface("org.miverex.iapi.ISimService");
				int _arg0;
				_arg0 = parcel.readInt();
				String _result = getSimIccid(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case 7:
			{
				parcel.enforceInterface("org.miverex.iapi.ISimService");
				int _arg0;
				_arg0 = parcel.readInt();
				String _result = getSimImsi(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case 8:
			{
				parcel.enforceInterface("org.miverex.iapi.ISimService");
				int _arg0;
				_arg0 = parcel.readInt();
				String _result = getSimOperator(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case 9:
			{
				parcel.enforceInterface("org.miverex.iapi.ISimService");
				int _arg0;
				_arg0 = parcel.readInt();
				String[] _result = getSimNumbers(_arg0);
				reply.writeNoException();
				reply.writeStringArray(_result);
				return true;
			}
			case 10:
			{
				parcel.enforceInterface("org.miverex.iapi.ISimService");
				int _arg0;
				_arg0 = parcel.readInt();
				String _result = getSimCountry(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case 11:
			{
				parcel.enforceInterface("org.miverex.iapi.ISimService");
				int _arg0;
				_arg0 = parcel.readInt();
				String[] _result = getSimLabels(_arg0);
				reply.writeNoException();
				reply.writeStringArray(_result);
				return true;
			}
			case 12:
			{
				parcel.enforceInterface("org.miverex.iapi.ISimService");
				String _arg0;
				// readString returns null when the caller wrote null, so getSimsFor has to accept
				// a null argument.
				_arg0 = parcel.readString();
				String[] _result = getSimsFor(_arg0);
				reply.writeNoException();
				reply.writeStringArray(_result);
				return true;
			}
			case 13:
			{
				parcel.enforceInterface("org.miverex.iapi.ISimService");
				int scope;
				int id;
				int simSlot;
				String arg;
				// The caller must write scope, id and SIM slot as ints, then the string argument,
				// in exactly this order. Any other order shifts every value read.
				scope = parcel.readInt();
				id = parcel.readInt();
				simSlot = parcel.readInt();
				arg = parcel.readString();
				String _result=queryParameter(scope,id,simSlot,arg);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
		}
		return super.onTransact(code, parcel, reply, flags);
	    }
    }



}
