/*
 * Declares realmGet$/realmSet$ accessor pairs for six timeline item fields: four strings and two
 * long timestamps.
 */
package io.realm;

public interface TimelineItemModelRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    /**
     * Both timestamps are primitive longs, so unlike the string fields they cannot be null.
     */
    public long realmGet$postTime();
    public void realmSet$postTime(long value);
    public long realmGet$updateTime();
    public void realmSet$updateTime(long value);
    public String realmGet$text();
    public void realmSet$text(String value);
    public String realmGet$imagePaths();
    public void realmSet$imagePaths(String value);
}
