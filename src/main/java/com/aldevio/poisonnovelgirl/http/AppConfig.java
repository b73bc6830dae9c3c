/*
 * Holds the HTTP layer's fixed endpoints: the API authorities, the web pages the app opens for
 * policies, FAQ, rules, ranks and sharing, an image upload host, and the analytics server and
 * configure addresses. A single debug flag chooses between the beta and release variants of the
 * selectable endpoints.
 */
package com.aldevio.poisonnovelgirl.http;

public class AppConfig {

    public static final String URI_AUTHORITY_BETA = "http://api.reader-app.example/";

    public static final String MARS_SERVICE = "http://mobile.reader-app.example/event/app/giveGoldHelp";
    public static final String URI_AUTHORITY_RELEASE = "http://api.reader-app.example/";
    public static final String USER_POLICY = "https://mobile.reader-app.example/topicInfo/specialTemplate?id=130";
    public static final String PRIVACY_POLICY = "https://mobile.reader-app.example/topicInfo/specialTemplate?id=82";
    public static final String QUESTINON_URL = "https://mobile.reader-app.example/event/app/faq";
    public static final String MONTHH_TICKET_RECOMMOND = "https://mobile.reader-app.example/event/app/rule?type=2";
    public static final String LEVEL_DESCRIPTION = "https://mobile.reader-app.example/event/app/rank/";
    public static final String READER_RANK_RULE = "https://mobile.reader-app.example/event/app/rule";
    public static final String MONTHH_TICKET_ROUL = "https://mobile.reader-app.example/event/app/rule?type=3";
    public static final String SHARE_URL = "https://mobile.reader-app.example/event/activity/boyNew";

    public static final String UPLOAD_IMAGE = "http://img.reader-app.example/";


    /**
     * This is a compile-time constant, so each ternary that uses it is a constant too. Java copies
     * such values into any other class that reads them, so those classes must be recompiled after
     * this flag changes.
     */
    public static final boolean IS_DEBUG = false;
    public static final String URI_AUTHORITY = IS_DEBUG ? URI_AUTHORITY_BETA : URI_AUTHORITY_BETA;

    public static final String SA_SERVER_URL_BETA = "http://203.0.113.10:8106/sa?project=default";
    public static final String SA_SERVER_URL_RELEASE = "http://203.0.113.10:8106/sa?project=production";
    /**
     * With the flag false this resolves to the production project, and the configure address below
     * follows the same rule.
     */
    public static final String SA_SERVER_URL = IS_DEBUG ? SA_SERVER_URL_BETA : SA_SERVER_URL_RELEASE;

    public static final String SA_CONFIGURE_URL_BETA = "http://203.0.113.10:8106/config/?project=default";
    public static final String SA_CONFIGURE_URL_RELEASE = "http://203.0.113.10:8106/config/?project=production";
    public static final String SA_CONFIGURE_URL = IS_DEBUG ? SA_CONFIGURE_URL_BETA : SA_CONFIGURE_URL_RELEASE;

}
