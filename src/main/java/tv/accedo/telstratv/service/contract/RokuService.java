package tv.accedo.telstratv.service.contract;

import android.content.Context;

import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.App;
import tv.accedo.telstratv.model.Apps;
import tv.accedo.telstratv.model.DeviceInfo;

/**
 * Service definition to communicate with Roku Devices.
 */
public interface RokuService {

    /**
     * Method will launch the given app on the device.
     *
     * @param targetIp IP of the target device.
     * @throws ServiceException
     */
    void launchApp(Context context, String targetIp, App app) throws ServiceException;


    /**
     * Method will install the given app on the device.
     *
     * @param targetIp IP of the target device.
     */
    void installApp(Context context, String targetIp, App app) throws ServiceException;

    /**
     * Method will send keypress to server.
     */
    void keyPress(final Context context, String targetIp, String key) throws ServiceException;


    /**
     * Method to fetch the list of apps in the Roku device.
     *
     * @param context  Application context.
     * @param targetIp IP address of the target Roku device.
     * @throws ServiceException
     */
    Apps queryApps(Context context, String targetIp) throws ServiceException;


    /**
     * Method to fetch the active app in the Roku device.
     *
     * @param context  Application context.
     * @param targetIp IP address of the target Roku device.
     * @throws ServiceException
     */
    App queryActiveApp(Context context, String targetIp) throws ServiceException;


    /**
     * Method will ping to the Roku device to launch or check if it's active or not.
     *
     * @param context  Application context.
     * @param targetIp IP address of the target Roku device.
     * @throws ServiceException
     */
    void ping(Context context, String targetIp) throws ServiceException;


    /**
     * Method to fetch the device info of the Roku device.
     *
     * @param context  Application context.
     * @param targetIp IP address of the target Roku device.
     * @throws ServiceException
     */
    DeviceInfo queryDeviceInfo(Context context, String targetIp) throws ServiceException;


    /**
     * Method which used to launch the app with the query parameters.
     *
     * @param context  App context.
     * @param targetIp Target IP.
     * @param query    Query String.
     */
    void launchQuery(final Context context, final String targetIp, final String query) throws ServiceException;


    /*
     * Method will play the program in TTV Box using Roku Service call.
     *
     * @param context App Context
     * @param targetIp Target IP.
     * @param programId The program id.
     */
    void playProgramOnTTVSupportsLiveTV(Context context, String targetIp, String programId) throws ServiceException;

}
