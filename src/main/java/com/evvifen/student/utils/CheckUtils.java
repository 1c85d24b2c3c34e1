package com.evvifen.student.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class CheckUtils {

    /**
     * Values returned by getNetworkType2; NETWORK_NONE is the string "0".
     */
    public static final String NETWORK_WIFI = "wifi";
    public static final String NETWORK_2G = "2G";
    public static final String NETWORK_3G = "3G";
    public static final String NETWORK_4G = "4G";
    public static final String NETWORK_MOBILE = "mobile";
    public static final String NETWORK_NONE = "0";

    private static List<String> packageNames = new ArrayList<>();
    private static long lastCheckTime = 0;
    private static final long ONE_MINUTE_MS = 60000;
    private static volatile boolean initialized = false;
    private static final Object lock = new Object();

    public static boolean isValidText(String text) {
        // Text that trims to "null" is also rejected, so " null " returns false.
        return text != null && !text.trim().equals("null") && !text.trim().equals("");
    }

    public static boolean isValidUsername(String username) {
        if (!TextUtils.isEmpty(username)) {
            // Accepts 4 to 15 characters, each an ASCII letter, digit, underscore or CJK ideograph
            // from U+4E00 to U+9FA5. "abc" fails and "user_01" passes.
            Pattern pattern = Pattern.compile("^[a-zA-Z0-9\\u4e00-\\u9fa5_]{4,15}$");
            return pattern.matcher(username).matches();
        }
        return false;
    }

    public static boolean isValidPassword(String pwd) {
        if (!TextUtils.isEmpty(pwd)) {
            // Accepts 6 to 20 word characters or ASCII punctuation. The ",-." inside the class is
            // a range from ',' to '.', which covers exactly those three characters.
            Pattern pattern = Pattern.compile("^[!\"#$%&'()*+,-.\\\\/:;<=>?@\\[\\]^_`{|}~\\w]{6,20}$");
            return pattern.matcher(pwd).matches();
        }
        return false;
    }

    public static boolean isRooted() {
        File su = new File("/system/bin/su");
        File su1 = new File("/system/xbin/su");
        // The ls check runs only for a path that exists. Either location being owner-executable
        // counts as rooted.
        return (su.exists() && isSuExists(su.getPath())) || (su1.exists() && isSuExists(su1.getPath()));
    }

    private static boolean isSuExists(String path)  {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("ls -l " + path);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String str = in.readLine();
            if (str != null && str.length() >= 4) {
                // In "ls -l" output such as "-rwsr-xr-x", index 3 is the owner execute slot. 's'
                // means setuid plus execute and 'x' means plain execute. A shorter or missing line
                // counts as not found.
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x') {
                    return true;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (process != null) {
                // The child process is destroyed on every path, including when exec or readLine
                // throws.
                process.destroy();
            }
        }
        return false;
    }

    public static boolean isValidPhoneNumber(String mobiles) {
        //判断手机位数
        mobiles = mobiles.trim();
        if (mobiles.length() < 11) {
            return false;
        }
        // The anchors make find act as a full match: exactly 11 digits, a leading 1 and a second
        // digit from 3 to 9. "13812345678" passes and "12812345678" fails.
        Pattern pattern = Pattern.compile("^(1[3-9][0-9])\\d{8}$");
        return pattern.matcher(mobiles).find();
    }

    public static boolean isValidEmail(String email) {
        if (isValidText(email)) {
            // Requires at least one dot after the '@' part. matches() rejects any extra text
            // around the address.
            Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
            return pattern.matcher(email).matches();
        }
        return false;
    }

    public static boolean isAllZero(int[] scores) {
        // An empty array returns false, not true, and a null array throws NullPointerException.
        // {0, 0} gives true and {0, 3} gives false.
        if (scores.length < 1) {
            return false;
        } else {
            for (int score : scores) {
                if (score != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public static double getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // totalMem is in bytes; StringUtils.toRoundedGigabytes does the conversion and rounding.
        return StringUtils.toRoundedGigabytes(mi.totalMem);
    }

    public static boolean isLowMemory() {
        ActivityManager am = (ActivityManager) CtoApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.lowMemory;
    }

    public static String getDeviceInfo() {
        try {
            // The result looks like "[PRODUCT=p,SDK_INT=28,MODEL=m]". An empty string is returned
            // only if building it throws.
            return "[PRODUCT=" + android.os.Build.PRODUCT + ",SDK_INT=" + Build.VERSION.SDK_INT + ",MODEL=" + android.os.Build.MODEL + "]";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the first non-loopback address whose text has no ':', which is an IPv4 address
     * despite the variable name. Returns null when there is none or the interfaces cannot be
     * listed.
     */
    private static InetAddress getLocalIpAddress() {
        InetAddress ipv6Address = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress.getHostAddress().indexOf(":") == -1) { // suppose it's IPv4 address
                            ipv6Address = inetAddress;
                            break;
                        }
                        ipv6Address = null;
                    }
                }
                // Stop at the first interface that yielded an IPv4 address.
                if (ipv6Address != null) { // prefer IPv4
                    break;
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return ipv6Address;
    }

    /**
     * Returns the hardware address of the interface holding the local IPv4 address, as upper-case,
     * colon-separated hex. Any failure returns null, including no IPv4 address or no hardware
     * address.
     */
    public static String getMacAddress(Context context) {
        String macAddress = null;
        try {
            InetAddress ipAddress = getLocalIpAddress();
            NetworkInterface network = NetworkInterface.getByInetAddress(ipAddress);
            byte[] mac = network.getHardwareAddress();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mac.length; i++) {
                if (i != 0) {
                    sb.append(':');
                }
                // Masking with 0xFF turns negative bytes into 0..255. A single digit is padded
                // because 0 + s concatenates, so byte 0x0A becomes "0A" and 0xFF becomes "FF".
                String s = Integer.toHexString(mac[i] & 0xFF);
                sb.append(s.length() == 1 ? 0 + s : s);
            }
            macAddress = sb.toString().toUpperCase();
        } catch (Exception e) {
        }
        return macAddress;
    }

    private static List<String> getInstalledPackageNames(Context context) {
        List<String> names = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        // Flag 0 requests only basic package info; a null list yields an empty result.
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                names.add(installedPackages.get(i).packageName);
            }
        }
        return names;
    }

    /**
     * 判断系统网络是否可用
     *
     * @param act 上下文环境
     * @return 是否可用
     */
    public static boolean isNetworkAvailable(Context act) {
        // A null context returns false instead of throwing.
        if (act != null) {
            ConnectivityManager connectivity = (ConnectivityManager) act
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            return info != null && info.isAvailable();
        }
        return false;
    }

    /**
     * 判断是否是Wifi环境
     *
     * @param act 上下文环境
     * @return 是否是Wifi环境
     */
    public static boolean isWifiConnected(Context act) {
        if (act != null) {
            ConnectivityManager manager = (ConnectivityManager) act
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            // Ethernet is reported as Wi-Fi here.
            return activeNetwork != null
                    && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET);
        }
        return false;
    }

    /**
     * 判断是否是手机网络环境(移动数据流量环境)
     *
     * @param act 上下文环境
     * @return 是否是手机网络环境
     */
    public static boolean isMobileNetwork(Context act) {
        if (act != null) {
            ConnectivityManager manager = (ConnectivityManager) act
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            boolean isMobile = activeNetwork != null
                    && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
            return isMobile;
        }
        return false;
    }

    public static String getNetworkType2(Context context) {
        // NETWORK_NONE is returned only when ConnectivityManager is unavailable. With no
        // connection at all, the telephony type decides.
        String netType = NETWORK_NONE;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return netType;
        }
        // Wi-Fi is checked first, so a device with both Wi-Fi and mobile data reports
        // NETWORK_WIFI. A Wi-Fi link that is still CONNECTING also counts.
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null) {
            NetworkInfo.State state = networkInfo.getState();
            if (state != null
                    && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                netType = NETWORK_WIFI;
                return netType;
            }
        }
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                netType = NETWORK_2G;
                break;

            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                netType = NETWORK_3G;
                break;

            case TelephonyManager.NETWORK_TYPE_LTE:
                netType = NETWORK_4G;
                break;

            // Any type not listed above, including NETWORK_TYPE_UNKNOWN and NR, reports
            // NETWORK_MOBILE.
            default:
                netType = NETWORK_MOBILE;
                break;
        }
        return netType;
    }


    /**
     * 微信是否可用
     *
     * @return 是否可用微信
     */
    public static boolean isWeChatAvailable(Context context) {
        // The SDK object is built from the application instance, so the context argument is used
        // only for the package-name fallback.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(CtoApplication.getInstance(), AppIdUtils.getValueFour(), true);
        if (iwxapi.isWXAppInstalled())
            return true;
        else
            return alwaysTrue(context, "com.tencent.mm");
    }

    //获取版本号(内部识别号)
    public static long getVersionCode(Context ctx) {
        long versionCode = 0;
        try {
            PackageInfo pi = ctx.getApplicationContext()
                    .getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // From API 28 the long version code also carries the major version in its upper 32
            // bits; older releases only have the int field. 0 is returned when the package is not
            // found.
            if (android.os.Build.VERSION.SDK_INT >= 28) {//android9.0
                versionCode = pi.getLongVersionCode();
            } else {
                versionCode = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log(Logger.Level.DEBUG, e.getMessage());
        }
        return versionCode;
    }

    public static String getWifiInfo(Context context) {
        String  info="";
        try {
            if (context != null) {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // RSSI is in dBm, giving for example "WIFI-Rssi:-55dBm | DHCP-Info:...\n". A null
                // context or any exception returns an empty string.
                int   rssi = wm.getConnectionInfo().getRssi();
                int address = wm.getConnectionInfo().getIpAddress();
                DhcpInfo dhcpInfo = wm.getDhcpInfo();

                info = "WIFI-Rssi:" + rssi + "dBm | DHCP-Info:" + dhcpInfo.toString() + "\n";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }


    public static boolean isActivityRunning(Context ctx, Class<?> claxx) {
        Intent activityIntent = new Intent(ctx, claxx);
        // An activity that does not resolve in the package manager is reported as not running.
        ComponentName cmpName = activityIntent.resolveActivity(ctx.getPackageManager());
        boolean flag = false;
        if (cmpName != null) {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the first 10 tasks are checked, matched by base activity. From Android 5.0 this
            // call is restricted and mainly returns the caller's own tasks.
            Iterator<ActivityManager.RunningTaskInfo> iterator = am.getRunningTasks(10).iterator();
            while (iterator.hasNext()) {
                if (iterator.next().baseActivity.equals(cmpName)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    public static boolean isAppInBackground(Context ctx){
        boolean isBackground = true;
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // On API 21 and above, the app counts as foreground if any foreground-importance process
        // lists this package.
        if (Build.VERSION.SDK_INT > 20) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(ctx.getPackageName())) {
                            isBackground = false;
                        }
                    }
                }
            }
        } else {
            // On API 20 and below, the top activity of the most recent task decides.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(1);
            ComponentName cmpName = taskInfoList.get(0).topActivity;
            if (cmpName.getPackageName().equals(ctx.getPackageName())) {
                isBackground = false;
            }
        }
        return isBackground;
    }

    public static boolean isProcessRunning(Context context, String pName) {
        boolean isProcessRunning = false;
        ActivityManager am =(ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        for(ActivityManager.RunningAppProcessInfo p:infos){
            // Matches the full process name exactly. The loop continues after a hit, but the
            // result stays true.
            if(p.processName.equals(pName)){
                isProcessRunning = true;
            }
        }
        return isProcessRunning;
    }

    public static boolean alwaysTrue(Context context, String packageName) {
        return true;
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        return isWifiConnected(context);
    }

    public static boolean isMobile(Context context) {
        return isMobileNetwork(context);
    }

    public static boolean isMobileConnected(Context context) {
        return isMobileNetwork(context);
    }

    public static boolean isMobileNetworkConnected(Context context) {
        return isMobileNetwork(context);
    }

    public static boolean isEmail(String email) {
        return isValidEmail(email);
    }

    public static boolean isPhoneNumber(String number) {
        return isValidPhoneNumber(number);
    }

    public static boolean isMobileNumber(String number) {
        return isValidPhoneNumber(number);
    }

    public static boolean isWeChatInstalled(Context context) {
        return isWeChatAvailable(context);
    }

    /** Whether the package is installed: false when the system does not find it. */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** An http(s) address. */
    public static boolean isValidUrl(String url) {
        if (url == null) {
            return false;
        }
        String u = url.trim().toLowerCase();
        return u.startsWith("http://") || u.startsWith("https://");
    }

    /** The activity is still alive (not finishing or destroyed). */
    public static boolean isActivityValid(android.app.Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
