package com.symbol.mxmf.csp.usbmgr;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;

import com.symbol.osx.multiuser.IMultiUserManager;
import com.symbol.xml2.ResultHelper;
import com.symbol.xml2.ResultMessage;

/**
 * Handler class for feature items
 *
 */

public class UsbFeatureManager extends CspBaseHandler {

    /**
     * Static, so every instance shares the manager from the most recently constructed
     * UsbFeatureManager.
     */
    private static IMultiUserManager multiUserManager;
    private Context context;

    //Label for failed results
    public static String failedLabel = "Failed";

    //KitKat (API 19) threshold
    private static int sdkVersionThreshold = Build.VERSION_CODES.KITKAT;


    //Lists the keys for settable features
    private String[] settableFeatureKeys = {"USBMODULEUSAGE", "USBEXTERNALSTORAGEUSAGE", "USBADBUSAGE",
            "USBALLACCESSDEVICESTORAGEUSAGE", "USBUMSACCESSDEVICESTORAGEUSAGE", "USBMTPACCESSDEVICESTORAGEUSAGE",
            "USBPTPACCESSDEVICESTORAGEUSAGE", "VERSION"};

    //Lists the keys for queryable features
    private String[] queryableFeatureKeys = {"VERSION", "USBMODULEUSAGE", "USBEXTERNALSTORAGEUSAGE", "USBADBUSAGE",
            "USBALLACCESSDEVICESTORAGEUSAGE"};


    public UsbFeatureManager(Context context, IMultiUserManager manager)
    {
        setSettableFeatures(settableFeatureKeys);
        setQueryableFeatures(queryableFeatureKeys);
        this.context = context;
        multiUserManager = manager;
    }

    /**
     * An interrupt ends the wait early, and the caller carries on as if the full delay had passed.
     */
    private void sleepMillis(int millis)
    {
        try {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            //Keep processing
        }
    }


    /**
     * Obtain current mode values from proxy for the UMS, MTP and PTP features
     * Converts the proxy's boolean to CP values (1-allow, 2-disallow)
     * @param paramName Identifying string of a param for which value is fetched
     * @return String value of a param for which value is fetched, null if the param is not one of these features
     */
    private String getModeValue(String paramName)
    {
        String modeValue = null;

        try
        {
            // Only positions 4, 5 and 6 (UMS, MTP, PTP) produce a value. Any other name returns
            // null, a RemoteException failedLabel. A null paramName throws NullPointerException.
            switch (settableFeatures.indexOf(paramName.toUpperCase()))
            {
            case 4:
                // The proxy's boolean maps to the CP values "1" for allow and "2" for disallow.
                modeValue = multiUserManager.getUsbMassStorageMode() ? "1" : "2";
                break;
            case 5:
                modeValue = multiUserManager.getMtpMode() ? "1" : "2";
                break;
            case 6:
                modeValue = multiUserManager.getPtpMode() ? "1" : "2";
                break;
            }
        }
        catch (RemoteException e)
        {
            modeValue = failedLabel;
            e.printStackTrace();
        }
        return modeValue;
    }


    /**
     * Queries for USB feature value and stores it in resultStatus.
     * For an unsupported parm name, an error response is stored in resultStatus instead.
     * Note the name of the parameter is used as the result attribute for the parameter.
     *
     * @param paramName Identifying string of a param which is queried
     * @param response response object
     * @return int the success or error code
     * @throws PackageManager.NameNotFoundException
     */
    public int queryFeatureStatus(String paramName,  ResultMessage response) throws PackageManager.NameNotFoundException
    {
        int result = successCode;
            resultStatus = "ERR_SUCCESS";

            // Names are matched in upper case, so any casing of a listed key is accepted.
            if (!queryableFeatures.contains(paramName.toUpperCase())) {
                response = ResultHelper.addAppletError(response, "UsbMgr", "invalid");


                // The parm name is used both as the element name and as the reported value.
                resultStatus = ResultHelper.buildParmError(response, "UsbMgr", paramName,paramName,"Param query is not supported");

                result = errorCode;
            }
            else
            {
                // Query positions follow queryableFeatureKeys, which puts VERSION first. Case 4 here
                // is the combined MTP/PTP/UMS mode, while case 4 in setFeature and getModeValue is
                // UMS alone.
                switch (queryableFeatures.indexOf(paramName.toUpperCase()))
                {
                case 0:
                    PackageInfo pinfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
                    resultStatus = pinfo.versionName;
                    break;
                case 1:
                    // USBModuleUsage
                    if (Build.VERSION.SDK_INT >= sdkVersionThreshold)
                    {
                        try {
                            //if ExternalStorage or UmsMtpPtp or ADB is enabled, USB Module is enabled
                            resultStatus =
                                    (multiUserManager.getExternalUSBStorageMode() ||
                                            multiUserManager.getMtpPtpUmsMode() ||
                                            multiUserManager.getAdbDebugMode()) ? "1" : "2";
                        } catch (RemoteException e) {
                            resultStatus = failedLabel;
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        try {
                            resultStatus =
                                    (multiUserManager.getUsbMassStorageMode() ||
                                            multiUserManager.getAdbDebugMode()) ? "1" : "2";
                        } catch (RemoteException e) {
                            resultStatus = failedLabel;
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:
                    // USBExternalStorageUsage
                    try {
                        resultStatus = multiUserManager.getExternalUSBStorageMode() ? "1" : "2";
                    } catch (RemoteException e) {
                        resultStatus = failedLabel;
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // USBADBUsage
                    try {
                        resultStatus = multiUserManager.getAdbDebugMode() ? "1" : "2";
                    } catch (RemoteException e) {
                        resultStatus = failedLabel;
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    // USBAllAccessDeviceStorageUsage
                    try {
                        resultStatus = multiUserManager.getMtpPtpUmsMode() ? "1" : "2";
                    } catch (RemoteException e) {
                        resultStatus = failedLabel;
                        e.printStackTrace();
                    }
                    break;
                    /* returns an error response when queried for param name other than ones listed above. */
                default:
                    response = ResultHelper.addAppletError(response, "UsbMgr", "invalid");


                    resultStatus = ResultHelper.buildParmError(response, "UsbMgr",paramName, paramName,"Wrong value of param - query");

                    result = errorCode;
                    break;
                }
            }
        return result;
    }


    /**
     * Sets a USB feature and builds an error response if setting it fails.
     * @param response The existing response object
     * @param paramName The name of the parameter to set
     * @param paramValue The value to set
     * @return the error response, or an empty string on success
     */
    public String applyFeature(ResultMessage response, String paramName, String paramValue)
    {
        String errorName = "";
        String errorDescription = "";

        try
        {
            if (!setFeature(paramName, paramValue))
            {
                errorName = "Error in setting a USB feature";
                errorDescription = "Proxy API returned false for " + paramName;
            }
        }
        catch (RemoteException e)
        {
            errorName = "Remote exception caught when setting a feature";
            errorDescription = "Remote exception caught when setting " + paramName;
        }
        catch (Exception e)
        {
            errorName = "Exception caught when setting a feature";
            errorDescription = "Exception caught when setting " + paramName;
        }

        // An empty string means setFeature returned true. Every failure path sets both the name
        // and the description.
        if (errorName.equals("") || errorDescription.equals(""))
        {
            return "";
        }

        //The UMS, MTP and PTP features report their errors within the selected access element
        if (!paramName.equalsIgnoreCase("UsbUMSAccessDeviceStorageUsage") && !paramName.equalsIgnoreCase("UsbMTPAccessDeviceStorageUsage")
                && !paramName.equalsIgnoreCase("UsbPTPAccessDeviceStorageUsage"))
        {
            // UMS, MTP and PTP errors go inside the selected-access element, and everything else
            // gets a plain applet-error.
            return buildResponse(response, paramName, paramValue, errorName, errorDescription, false);
        }
        return buildResponse(response, paramName, paramValue, errorName, errorDescription, true);
    }


    /**
     * Checks that the UMS, MTP and PTP access parms are only present when UsbAllAccessDeviceStorageUsage is 0.
     *
     * @param response The existing response object
     * @param allAccessParmValue The value of UsbAllAccessDeviceStorageUsage
     * @param umsParmValue The value of UsbUMSAccessDeviceStorageUsage
     * @param mtpParmValue The value of UsbMTPAccessDeviceStorageUsage
     * @param ptpParmValue The value of UsbPTPAccessDeviceStorageUsage
     * @return the error response for the first misplaced parm, or an empty string if there is none.
     */
    public String validateSelectedAccess(ResultMessage response, String allAccessParmValue, String umsParmValue,
            String mtpParmValue, String ptpParmValue)
    {
        // A null value, or "0", allows all three selected-access parms. Otherwise the first one
        // present is reported in the order UMS, MTP, PTP, and the others are not checked.
        if (allAccessParmValue != null && !allAccessParmValue.equals("0"))
        {
            if (umsParmValue != null)
            {
                return buildResponse(response, "UsbUMSAccessDeviceStorageUsage", umsParmValue, "Incorrect parm usage",
                        "UsbUMSAccessDeviceStorageUsage cannot be present if UsbAllAccessDeviceStorageUsage is not set to 0.",
                        true);
            }
            if (mtpParmValue != null)
            {
                return buildResponse(response, "UsbMTPAccessDeviceStorageUsage", mtpParmValue, "Incorrect parm usage",
                        "UsbMTPAccessDeviceStorageUsage cannot be present if UsbAllAccessDeviceStorageUsage is not set to 0.",
                        true);
            }
            if (ptpParmValue != null)
            {
                return buildResponse(response, "UsbPTPAccessDeviceStorageUsage", ptpParmValue, "Incorrect parm usage",
                        "UsbPTPAccessDeviceStorageUsage cannot be present if UsbAllAccessDeviceStorageUsage is not set to 0.",
                        true);
            }
        }
        return "";
    }


    /**
     * This method provides the construction of an applet-error element in response.
     * It is passed the value, the parm name, the error name, and the error description.
     * From these parameters, it places an applet-error XML structure into the response.
     * There is an exception for the UsbUMS, UsbMTP, and UsbPTP features which have an
     * applet-error within an applet-response element.  This is identified via a boolean
     * test.
     * @param response The existing response object
     * @param parm The parameter name which had the error
     * @param parmValue The parameter value that was being set
     * @param errorName The least error message supplied with the tag.
     * @param errorDescription The full description of the error.
     * @param selectedAppletErrorTest If true then use the selected-access-device-storageusage with applet-error method
     * @return Response message with errors to be returned as a result of set param for parm
     */
    public String buildResponse (ResultMessage response, String parm, String parmValue, String errorName, String errorDescription, boolean selectedAppletErrorTest)
    {
        String updateResponse;
        ResultMessage newResponse;

        //This conditional is supposed to pick up the remaining errors that are not for the ums, mtp, and ptp params.  The
        //response is the plain applet-error
        if (!selectedAppletErrorTest)
        {
            newResponse = ResultHelper.addAppletError(response, "UsbMgr", errorName);

            // Without a parm name, the response carries only the applet-error.
            if (parm != null)
                updateResponse = ResultHelper.buildParmError(newResponse, "UsbMgr", parm, parmValue, errorDescription);
            else
                updateResponse = newResponse.toString();

        }
        else
        {

            //This is the set of applet-errors that would be returned within an applet-response element
            newResponse = response;

            //in the case that there is no parm to include with the error, the response is just an applet-error
            if (parm != null)
            {
                // Needs at least one UsbMgr element already in response. An empty array from
                // findElements throws ArrayIndexOutOfBoundsException here.
                newResponse = ResultHelper.addParmError(ResultHelper.findElements(response, "UsbMgr")[0], "SelectedAccessDeviceStorageUsage", parm, parmValue, errorDescription);
                //This supports the applet-response
                newResponse = ResultHelper.appendElement(response, "SelectedAccessDeviceStorageUsage", newResponse);
            }

            // In this branch the parm error is attached before the applet-error. In the plain
            // branch the applet-error is added first and the parm error is built on top of it.
            newResponse = ResultHelper.addAppletError(newResponse, "UsbMgr", errorName);

            updateResponse = newResponse.toString();
        }

        return updateResponse;
    }



    /**
     * This method validates the characteristic values of the characteristic parameters under the USB characteristic .
     * The valid input value for each characteristic is 0-2.
     * Parameters are sent to this method to add error attributes and elements to the response.
     * @param response The response to be updated where respondable errors occur.
     * @param charValue The value supplied for the characteristic parameter contents.
     * @param charName The name of the characteristic parameter
     * @param isSelectedAccess If true then the buildResponse method will encapsulate the applet-error within an applet-response.
     * @return the updated response message if any error occurs, the supplied value if it is valid, or null if no value was supplied.
     */
    public String validateParamValue(ResultMessage response, String charValue, String charName, boolean isSelectedAccess)
    {
        String updateResponse = null;

        //A missing value does not cause an error
        if (    (charValue == null) && (!isSelectedAccess)  )
        {
            updateResponse = null;
        }
        else if (    (charValue == null) && (isSelectedAccess)   )
        {
            updateResponse = null;
        }
        /* Check for valid value */
        else
        {
            try
            {
                // Integer.parseInt does not trim, so " 1" is rejected, while "02" parses to 2 and
                // is accepted. The string is returned unchanged, so the caller gets "02", not "2".
                int code = Integer.parseInt(charValue);
                // Only 0 to 2 inclusive pass. For example, "3", "-1" and "abc" all reach the same
                // error response.
                if (code < 0 || code > 2)
                {
                    throw new NumberFormatException();
                }
                else
                {
                    updateResponse = charValue;
                }
            }
            catch (NumberFormatException e)
            {
                if (!isSelectedAccess)
                {
                    updateResponse = buildResponse(response, charName, charValue, "Invalid parm value", charName + " is not valid.", false);
                }
                else
                {
                    updateResponse = buildResponse(response, charName, charValue, "Invalid parm value", charName + " is not valid.", true);
                }
            }
        }
        return updateResponse;
    }



    /*
     *  Builds the result text for a feature from its lower-cased name and its current mode value.
     */
    public String getFeatureResult(String feature)
    {
        // The mode value is null for names outside UMS, MTP and PTP, and it is formatted as is.
        return(ResultMessage.formatParm(feature.toLowerCase(), getModeValue(feature)));
    }


    /**
     * Sets USB feature based on a param name and param value provided.
     * <wap-provisioningdoc version="1.1" name="Global">
     * <characteristic type="USB">
     * <parm name=" USBMODULEUSAGE" value="1-allow/2-disallow"/>
     * <parm name="USBEXTERNALSTORAGEUSAGE" value="1-allow/2-disallow"/>
     * <parm name="UsbADBUsage" value="1-allow/2-disallow"/>
     * <parm name="UsbAllAccessDeviceStorageUsage" value="1-allow/2-disallow"/>
     * <parm name="UsbUMSAccessDeviceStorageUsage" value="1-allow/2-disallow"/>
     * <parm name="UsbMTPAccessDeviceStorageUsage" value="1-allow/2-disallow"/>
     * <parm name="UsbPTPAccessDeviceStorageUsage" value="1-allow/2-disallow"/>
     * </characteristic
     * </wap-provisioningdoc>
     *
     * @param paramName The name string of parameter which will have its value set
     * @param paramValue The String of a value desired by the parameter to which it updates
     * @return boolean true on successfully setting the value, false otherwise
     */
    @Override
    public boolean setFeature(String paramName, String paramValue) throws RemoteException
    {
        boolean result = false;

        resultStatus = "ERR_SUCCESS";

        // A name not in the settable list sets resultStatus to "unknown". A null or empty value,
        // or any value other than "0", "1" or "2", sets it to "invalid". Both leave the result
        // false.
        if (!settableFeatures.contains(paramName.toUpperCase())) {
            resultStatus = "unknown";

        }
        else if(paramValue == null || paramValue.isEmpty()) //Check for a NULL or empty string (parameter with no value)
        {
            resultStatus = "invalid";
        }
        else
        {
            // Case numbers are positions in settableFeatureKeys, the array passed to
            // setSettableFeatures: 0 module, 1 external storage, 2 ADB, 3 all access, 4 UMS, 5
            // MTP, 6 PTP, 7 VERSION. Reordering or inserting keys in that array changes which
            // proxy call each name reaches.
            switch (settableFeatures.indexOf(paramName.toUpperCase())) {
            case 0:

                // USBModuleUsage: enable or disable all USB functionality
                if(paramValue.equalsIgnoreCase("1"))
                {
                    if (Build.VERSION.SDK_INT >= sdkVersionThreshold)
                    {
                        // Enabling runs external storage, then MTP/PTP/UMS, then ADB, and
                        // stops at the first proxy call that returns false. A break here
                        // leaves the switch with result false, so the later modes keep their
                        // previous state.
                        if (multiUserManager.setExternalUSBStorageMode(true))
                        {
                            boolean mtpPtpUmsSet = multiUserManager.setMtpPtpUmsMode(true); //Enable external storage in USB
                            // The wait runs before mtpPtpUmsSet is checked, so it also happens
                            // when the call failed.
                            if (MxUsbMgrCSPService.delayEnabled)
                                sleepMillis(300);
                            if (!mtpPtpUmsSet)
                                break;
                        }
                        else
                            break;
                    }
                    else
                    {
                        // Before API 19, mass storage mode stands in for both external storage
                        // and MTP/PTP/UMS.
                        if (multiUserManager.setUsbMassStorageMode(true))
                        {
                            //Do not break, continue to adb
                        }
                        else
                            break;

                    }

                    // Reached only when every storage mode before it was enabled.
                    boolean adbSet = multiUserManager.setAdbDebugMode(true);
                    if (MxUsbMgrCSPService.delayEnabled)
                        sleepMillis(300);
                    if (adbSet)
                    {
                        result = true;
                    }
                }
                else if (paramValue.equalsIgnoreCase("2"))
                {
                    if (Build.VERSION.SDK_INT >= sdkVersionThreshold)
                    {
                        // Disabling follows the same order as enabling, so ADB is turned off only
                        // after every storage mode is off.
                        if (!multiUserManager.setExternalUSBStorageMode(false))
                            break;

                        //Disable external storage in USB, if fails do not disable adb
                        if (!multiUserManager.setMtpPtpUmsMode(false))
                            break;
                    }
                    else
                    {
                        if (!multiUserManager.setUsbMassStorageMode(false))
                            break;
                    }

                    //Disable adb, return true if success
                    if (multiUserManager.setAdbDebugMode(false))
                        result = true;
                }
                else if (paramValue.equalsIgnoreCase("0"))
                {
                    result = true;
                }
                else //Disallowed paramValue
                {
                    resultStatus = "invalid";
                }
                break;
            case 1:
                //Usb External Storage Usage: enable or disable USB functionality for external storage
                if(paramValue.equalsIgnoreCase("1"))
                {
                    result = multiUserManager.setExternalUSBStorageMode(true);
                }
                else if(paramValue.equalsIgnoreCase("2"))
                {
                    result = multiUserManager.setExternalUSBStorageMode(false);
                }
                else if (paramValue.equalsIgnoreCase("0"))
                {
                    result = true;
                }
                else//Disallowed paramValue
                {
                    resultStatus = "invalid";
                }
                break;
            case 2:
                //Usb ADB usage: enable or disable USB functionality for ADB
                if(paramValue.equalsIgnoreCase("1"))
                    result = multiUserManager.setAdbDebugMode(true);
                else if(paramValue.equalsIgnoreCase("2"))
                {
                    result = multiUserManager.setAdbDebugMode(false);
                    // Delays run only when MxUsbMgrCSPService.delayEnabled is set, and only after
                    // the disable calls here and for MTP and PTP.
                    if (MxUsbMgrCSPService.delayEnabled)
                        sleepMillis(300);
                }
                else if (paramValue.equalsIgnoreCase("0"))
                {
                    result = true;
                }
                else//Disallowed paramValue
                {
                    resultStatus = "invalid";
                }
                break;
            case 3:
                //USB MTP PTP UMS module usage: enable or disable USB functionality for MTP PTP UMS
                if(paramValue.equalsIgnoreCase("1"))
                    result = multiUserManager.setMtpPtpUmsMode(true);
                else if(paramValue.equalsIgnoreCase("2"))
                    result = multiUserManager.setMtpPtpUmsMode(false);
                else if (paramValue.equalsIgnoreCase("0"))
                {
                    result = true;
                }
                else//Disallowed paramValue
                {
                    resultStatus = "invalid";
                }
                break;
            case 4:
                //USB MSC  module usage: enable or disable USB functionality for MSC
                if(paramValue.equalsIgnoreCase("1"))
                    result = multiUserManager.setUsbMassStorageMode(true);
                else if(paramValue.equalsIgnoreCase("2"))
                    result = multiUserManager.setUsbMassStorageMode(false);
                else if (paramValue.equalsIgnoreCase("0"))
                {
                    result = true;
                }
                else//Disallowed paramValue
                {
                    resultStatus = "invalid";
                }
                break;
            case 5:
                //USB MTP  module usage: enable or disable USB functionality for MTP
                if(paramValue.equalsIgnoreCase("1"))
                    result = multiUserManager.setMtpMode(true);
                else if(paramValue.equalsIgnoreCase("2"))
                {
                    result = multiUserManager.setMtpMode(false);
                    if (MxUsbMgrCSPService.delayEnabled)
                        sleepMillis(300);
                }
                else if (paramValue.equalsIgnoreCase("0"))
                {
                    result = true;
                }
                else//Disallowed paramValue
                {
                    resultStatus = "invalid";
                }
                break;
            case 6:
                //USB PTP's module usage: enable or disable USB functionality for PTP
                if(paramValue.equalsIgnoreCase("1"))
                    result = multiUserManager.setPtpMode(true);
                else if(paramValue.equalsIgnoreCase("2"))
                {
                    result = multiUserManager.setPtpMode(false);
                    if (MxUsbMgrCSPService.delayEnabled)
                        sleepMillis(300);
                }
                else if (paramValue.equalsIgnoreCase("0"))
                {
                    result = true;
                }
                else //Disallowed paramValue
                {
                    resultStatus = "invalid";
                }
                break;
            // VERSION is listed as settable so a provisioning document that includes it does not
            // fail.
            case 7: //Version CP is a read only status, ignore parameter
                result = true;
                break;
            default:
                resultStatus = "unknown";
                break;
            }
        }
        return result;
    }

    /**
     * Obtains a concatenated string result of the separate UMS, MTP and PTP access modes
     * @return String the concatenated results
     */
    public String getAccessUsageSummary()
    {
        String resultReply = "";
        // Output order is UMS, MTP, then PTP, taken from positions 4 to 6 of settableFeatureKeys.
        resultReply = resultReply + getFeatureResult(settableFeatureKeys[4]);
        resultReply = resultReply + getFeatureResult(settableFeatureKeys[5]);
        resultReply = resultReply + getFeatureResult(settableFeatureKeys[6]);
        return resultReply;
    }

}
