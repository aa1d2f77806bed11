/*
 * Declares realmGet$/realmSet$ accessor pairs for a schedule item's nine fields: a long time, an
 * int repeat type, three boolean flags and four strings.
 */
package io.realm;

public interface ScheduleItemModelRealmProxyInterface {
    /**
     * The time is a primitive long, so unlike the string fields it can never be null.
     */
    public long realmGet$time();
    public void realmSet$time(long value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public int realmGet$repeatType();
    public void realmSet$repeatType(int value);
    public boolean realmGet$isSoundOn();
    public void realmSet$isSoundOn(boolean value);
    public boolean realmGet$isSoundLoop();
    public void realmSet$isSoundLoop(boolean value);
    public boolean realmGet$isEnabled();
    public void realmSet$isEnabled(boolean value);
    public String realmGet$tag();
    public void realmSet$tag(String value);
}
