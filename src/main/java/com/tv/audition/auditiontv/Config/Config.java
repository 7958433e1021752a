/*
 * Holds the backend endpoint URLs and builds the names of recorded video files under the
 * AuditionTV directory. generateFileName stamps the current local time into a shared timeStamp,
 * and generateCompressedFileName reuses that stamp. The two names therefore pair up only when the
 * methods are called in that order.
 */
package com.tv.audition.auditiontv.Config;

import com.tv.audition.auditiontv.GlobalSharedPref.PrefSingleton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Config {
    public static final String API_AUTH = "https://backend.example/api/authendicate";
    public static final String API_FORMSUBMIT = "https://backend.example/api/formSubmit";
    public static final String API_FOI = "https://backend.example/api/foiIns";
    public static final String API_SYNCUSERINFO = "https://backend.example/api/userSync";
    public static final String API_GETSCREENSTATE = "https://backend.example/api/getScreenState";
    public static final String API_UPLOAD = "https://backend.example/api/letmein";
    public static final String API_REGFBTOKEN ="https://backend.example/api/regFireBaseToken";
    public static final String API_REGISTER ="https://backend.example/api/register";
    public static String IMEI = "";
    public static final String IMAGE_DIRECTORY_NAME = "AuditionTV";
    public static String fileName;
    public static String timeStamp;

    public static String generateFileName() {
        // The pattern gives fifteen characters, the date and then the time to the second, so two
        // calls within the same second produce the same name.
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        fileName = "/" + IMAGE_DIRECTORY_NAME + "/VID_" + timeStamp + ".mp4";
        return fileName;
    }

    public static void upload_cx(String cx) {
        PrefSingleton.getInstance().writePreference("cx", cx);

    }

    public static String generateCompressedFileName() {
        // If generateFileName has not run yet, timeStamp is null and the name contains the text
        // "null".
        fileName = "/" + IMAGE_DIRECTORY_NAME + "/VID_" + timeStamp + "_compressed.mp4";
        return fileName;
    }

    public static final String API_UPLOADSTATE= "https://backend.example/api/uploadState";
}
