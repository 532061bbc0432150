/*
 * Declares a Binder IPC interface for a configuration service, plus a server-side stub that
 * decodes incoming transactions and dispatches them to the interface methods. A concrete service
 * subclasses ConfigurationServiceStub and implements the methods. Each transaction code selects
 * one method, checks the caller's interface token and reads the arguments in a fixed order. It
 * then writes a no-exception header followed by the result. The codes do not follow the method
 * declaration order, so callers must use the numbers in onTransact.
 */
package org.miverex.iapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IConfigurationService extends IInterface {
    int getStatus(int action);
    int getServiceVersion();
    void registerListener(MessengerParcel messengerParcel);
    boolean isEnabled(int serviceSelector);
    boolean checkPermission(String permission);
    String[] getConfigNames(int selector);
    byte[] readData(int configName, int dataSet);
    boolean setConfigData(int configName, int dataSet, byte[] data);
    String getConfigString();

    static abstract class ConfigurationServiceStub extends Binder implements IConfigurationService
    {
        public ConfigurationServiceStub() {
            // Registering under this descriptor lets queryLocalInterface hand the stub itself to
            // callers in the same process. The same string is checked by every enforceInterface
            // call, so each caller's parcel must start with this token or the check throws before
            // any argument is read.
            attachInterface(this, "org.miverex.iapi.IConfigurationService");
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true for each handled code. Any other code falls through to Binder.onTransact,
         * which handles the standard system transactions and returns false for unknown ones.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString("org.miverex.iapi.IConfigurationService");
                    return true;
                }
                case 1:
                {
                    data.enforceInterface("org.miverex.iapi.IConfigurationService");
                    int result = getServiceVersion();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 2:
                {
                    data.enforceInterface("org.miverex.iapi.IConfigurationService");
                    String result = getConfigString();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 3:
                {
                    data.enforceInterface("org.miverex.iapi.IConfigurationService");
                    MessengerParcel messengerParcel;
                    // A leading int flags presence. A value of 0 passes null to registerListener.
                    // Any other value means a Messenger follows and is unmarshalled through
                    // MessengerParcel.CREATOR.
                    if (data.readInt() != 0) {
                        messengerParcel = MessengerParcel.CREATOR.createFromParcel(data);
                    } else {
                        messengerParcel = null;
                    }
                    registerListener(messengerParcel);
                    reply.writeNoException();
                    return true;
                }
                case 4:
                {
                    data.enforceInterface("org.miverex.iapi.IConfigurationService");
                    int action = data.readInt();
                    int result = getStatus(action);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 5:
                {
                    data.enforceInterface("org.miverex.iapi.IConfigurationService");
                    int serviceSelector = data.readInt();
                    String[] result = getConfigNames(serviceSelector);
                    reply.writeNoException();
                    reply.writeStringArray(result);
                    return true;
                }
                case 6:
                {
                    data.enforceInterface("org.miverex.iapi.IConfigurationService");
                    // Arguments must be written by the caller in this order: config name, then
                    // data set.
                    int configName = data.readInt();
                    int dataSet = data.readInt();
                    byte[] result = readData(configName, dataSet);
                    reply.writeNoException();
                    reply.writeByteArray(result);
                    return true;
                }
                case 7:
                {
                    data.enforceInterface("org.miverex.iapi.IConfigurationService");
                    int configName = data.readInt();
                    int dataSet = data.readInt();
                    // createByteArray returns null when the written length is negative, so
                    // setConfigData can receive null.
                    byte[] data0 = data.createByteArray();
                    boolean result = setConfigData(configName, dataSet, data0);
                    reply.writeNoException();
                    // Booleans cross the boundary as int 1 or 0. Cases 8 and 9 use the same
                    // encoding.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 8:
                {
                    data.enforceInterface("org.miverex.iapi.IConfigurationService");
                    String permission = data.readString();
                    boolean result = checkPermission(permission);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 9:
                {
                    data.enforceInterface("org.miverex.iapi.IConfigurationService");
                    int serviceSelector = data.readInt();
                    boolean result = isEnabled(serviceSelector);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
