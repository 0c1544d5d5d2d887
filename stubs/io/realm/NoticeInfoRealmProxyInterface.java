/*
 * Stand-in for the proxy interface that Realm's annotation processor generates for the model
 * NoticeInfo: the model's stored-field accessors.
 */
package io.realm;

public interface NoticeInfoRealmProxyInterface {
    String realmGet$content();
    void realmSet$content(String content);
    String realmGet$notice_data();
    void realmSet$notice_data(String notice_data);
    int realmGet$notice_id();
    void realmSet$notice_id(int notice_id);
    int realmGet$notice_type();
    void realmSet$notice_type(int notice_type);
    boolean realmGet$show();
    void realmSet$show(boolean show);
    String realmGet$title();
    void realmSet$title(String title);
    int realmGet$weight();
    void realmSet$weight(int weight);
}
