package com.dalrinia.pdd;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String PACKAGE_NAME = "com.dalrinia.pdd";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "1.0";
    // The app's server; the JVM property pdd.server points runs and tests at another one.
    public static final String SERVER = System.getProperty("pdd.server", "http://203.0.113.10:8080/PDD");
    // The account the app's requests carry; the JVM properties pdd.user and pdd.password set another.
    public static final String API_ACCOUNT = "user=" + java.net.URLEncoder.encode(System.getProperty("pdd.user", "api_user"))
            + "&pass=" + java.net.URLEncoder.encode(System.getProperty("pdd.password", "API_PASSWORD"));
}
