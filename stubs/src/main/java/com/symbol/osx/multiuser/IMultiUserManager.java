/*
 * Stand-in for the device's multi-user service, which these machines lack. It holds only the
 * members that UsbFeatureManager calls.
 */
package com.symbol.osx.multiuser;

import android.os.RemoteException;

/**
 * The device's USB modes: each set returns whether the mode was applied, each get answers the
 * current mode (true allows it).
 */
public interface IMultiUserManager
{
    boolean getUsbMassStorageMode() throws RemoteException;

    boolean setUsbMassStorageMode(boolean allow) throws RemoteException;

    boolean getMtpMode() throws RemoteException;

    boolean setMtpMode(boolean allow) throws RemoteException;

    boolean getPtpMode() throws RemoteException;

    boolean setPtpMode(boolean allow) throws RemoteException;

    boolean getMtpPtpUmsMode() throws RemoteException;

    boolean setMtpPtpUmsMode(boolean allow) throws RemoteException;

    boolean getExternalUSBStorageMode() throws RemoteException;

    boolean setExternalUSBStorageMode(boolean allow) throws RemoteException;

    boolean getAdbDebugMode() throws RemoteException;

    boolean setAdbDebugMode(boolean allow) throws RemoteException;
}
