/*
 * Declares paired realmGet$/realmSet$ accessors for four string fields, which an implementing
 * class uses to read and write a record's values.
 */
package io.realm;

public interface FileStateModelRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$parentId();
    public void realmSet$parentId(String value);
    public String realmGet$parentType();
    public void realmSet$parentType(String value);
}
