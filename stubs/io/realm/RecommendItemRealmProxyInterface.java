/*
 * Stand-in for the proxy interface that Realm's annotation processor generates for the model
 * RecommendItem: the model's stored-field accessors.
 */
package io.realm;

public interface RecommendItemRealmProxyInterface {
    String a();
    void a(String value);
    int b();
    void a(int value);
    String c();
    void b(String value);
    String d();
    void c(String value);
    String e();
    void d(String value);
    String f();
    void e(String value);
    String g();
    void f(String value);
    String h();
    void g(String value);
    int i();
    void b(int value);
    int j();
    void c(int value);
    String k();
    void h(String value);
    int l();
    void d(int value);
    String m();
    void i(String value);
    RealmList n();
    void a(RealmList value);
    RealmList o();
    void b(RealmList value);
    RealmList p();
    void c(RealmList value);
    int q();
    void e(int value);
}
