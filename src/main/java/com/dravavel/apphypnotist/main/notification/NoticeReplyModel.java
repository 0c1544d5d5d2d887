/*
 * Gson target for the fetch reply: retcode 0 marks success, and info holds the notices.
 */
package com.dravavel.apphypnotist.main.notification;

import java.util.List;

public class NoticeReplyModel {

    public int retcode;
    public String msg;
    public List<NoticeInfo> info;


}
