/*
 * Stores one notice as a Realm record keyed by notice_id, with every field read and written
 * through the realmGet$/realmSet$ accessor pairs. NotificationTimer fills these from the server
 * reply through Gson and keeps the ones marked show. It then picks one to post as a system
 * notification and saves an unmanaged copy with show cleared, so the same notice is not picked
 * again. setStringFieldNotNull changes the record, so on a stored object it must run inside a
 * Realm write transaction, as the timer does.
 */
package com.dravavel.apphypnotist.main.notification;

import io.realm.NoticeInfoRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class NoticeInfo extends RealmObject implements NoticeInfoRealmProxyInterface {

    @Override
    public String toString() {
        // Reads through the accessors rather than the fields, because Realm's generated proxy
        // overrides those accessors for stored objects.
        return "notice_id = " + realmGet$notice_id() + "  is_show = " + realmGet$show()+ "  tiele = " + realmGet$title()
                + "  content = " + realmGet$content() + "  notice_type = " + realmGet$notice_type() + "  prio = "
                + realmGet$weight() + "  notice_data = " + realmGet$notice_data();
    }

    /**
     * Replaces each null string field with the placeholder "test" and clears show, so a record
     * missing any text can never be chosen for display. For example, title null and content "x"
     * give title "test" and show false.
     */
    public void setStringFieldNotNull(){
        if(realmGet$title() == null){
            realmSet$title("test");
            realmSet$show(false);
        }

        if(realmGet$content() == null){
            realmSet$content("test");
            realmSet$show(false);
        }

        if(realmGet$notice_data() == null){
            realmSet$notice_data("test");
            realmSet$show(false);
        }
    }

    /**
     * Builds an unmanaged copy field by field, so the caller can change show on the copy without
     * touching the stored original. The timer then saves the copy back under the same notice_id.
     */
    public static NoticeInfo getNoticeInfo(NoticeInfo info){
        NoticeInfo info1 = new NoticeInfo();
        info1.realmSet$notice_id(info.realmGet$notice_id());
        info1.realmSet$show(info.realmGet$show());
        info1.realmSet$title(info.realmGet$title());
        info1.realmSet$content(info.realmGet$content());
        info1.realmSet$notice_data(info.realmGet$notice_data());
        info1.realmSet$notice_type(info.realmGet$notice_type());
        info1.realmSet$weight(info.realmGet$weight());
        return info1;
    }

    /**
     * The timer also uses this key as the tie-breaker between equal weights, and stores it in
     * AppSettings as the last posted notice, where 0 means none.
     */
    @PrimaryKey
    public int notice_id;
    /**
     * True means the notice may still be posted. Server items with false are never stored, and the
     * flag is cleared once the notice is shown.
     */
    public boolean show;
    public String title;
    public String content;
    /**
     * Chooses what a tap does: 1 opens an activity class, 2 a Play Store page and 3 a browser URL.
     * Any other value leaves the intent with no action.
     */
    public int notice_type;
    public int weight;
    /**
     * Passed as the "extra" string to NotificationProcessService: a class name, a package name or
     * a URL, depending on notice_type.
     */
    public String notice_data;

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public String realmGet$notice_data() {
        return notice_data;
    }

    @Override
    public int realmGet$notice_id() {
        return notice_id;
    }

    @Override
    public int realmGet$notice_type() {
        return notice_type;
    }

    @Override
    public boolean realmGet$show() {
        return show;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public int realmGet$weight() {
        return weight;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public void realmSet$notice_data(String notice_data) {
        this.notice_data = notice_data;
    }

    @Override
    public void realmSet$notice_id(int notice_id) {
        this.notice_id = notice_id;
    }

    @Override
    public void realmSet$notice_type(int notice_type) {
        this.notice_type = notice_type;
    }

    @Override
    public void realmSet$show(boolean show) {
        this.show = show;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$weight(int weight) {
        this.weight = weight;
    }
}
