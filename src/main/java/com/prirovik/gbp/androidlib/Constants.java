/*
 * String keys shared by the library's plugins. Some key text differs from the constant name:
 * CONTENT is "message", REWARD is "rewards" and PAYLOAD is "payload_data".
 */
package com.prirovik.gbp.androidlib;

/**
 * This is the common constant file for all the plugins
 */

public class Constants {

    public static final String TITLE = "title";
    public static final String CONTENT = "message";
    public static final String ICON_URL = "icon_url";
    public static final String SCHEDULE_TIME = "scheduleTime";
    public static final String REWARD = "rewards";
    public static final String PAYLOAD = "payload_data";
    public static final String ID = "ID";
    public static final String MAX_SESSION = "max_session";

}
