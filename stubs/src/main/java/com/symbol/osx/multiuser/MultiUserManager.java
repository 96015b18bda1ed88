/*
 * Stand-in for the device's multi-user service, which these machines lack: it keeps each USB mode
 * in memory, all allowed at first. A set stores the mode and returns true.
 */
package com.symbol.osx.multiuser;

public class MultiUserManager implements IMultiUserManager
{
    private boolean usbMassStorage = true;
    private boolean mtp = true;
    private boolean ptp = true;
    private boolean externalUsbStorage = true;
    private boolean adbDebug = true;

    public boolean getUsbMassStorageMode()
    {
        return usbMassStorage;
    }

    public boolean setUsbMassStorageMode(boolean allow)
    {
        usbMassStorage = allow;
        return true;
    }

    public boolean getMtpMode()
    {
        return mtp;
    }

    public boolean setMtpMode(boolean allow)
    {
        mtp = allow;
        return true;
    }

    public boolean getPtpMode()
    {
        return ptp;
    }

    public boolean setPtpMode(boolean allow)
    {
        ptp = allow;
        return true;
    }

    /** True while any of UMS, MTP and PTP is allowed. */
    public boolean getMtpPtpUmsMode()
    {
        return usbMassStorage || mtp || ptp;
    }

    /** Sets UMS, MTP and PTP together. */
    public boolean setMtpPtpUmsMode(boolean allow)
    {
        usbMassStorage = allow;
        mtp = allow;
        ptp = allow;
        return true;
    }

    public boolean getExternalUSBStorageMode()
    {
        return externalUsbStorage;
    }

    public boolean setExternalUSBStorageMode(boolean allow)
    {
        externalUsbStorage = allow;
        return true;
    }

    public boolean getAdbDebugMode()
    {
        return adbDebug;
    }

    public boolean setAdbDebugMode(boolean allow)
    {
        adbDebug = allow;
        return true;
    }
}
