/*
 * Realm-stored, serializable scheduled item with a title, text, tag, time and sound flags, whose
 * repeat days are packed into one int through the RepeatType bit flags. A new instance gets a
 * random UUID id and has sound on; time is kept as epoch milliseconds and exposed as a Calendar.
 */
package com.gardatra.lovememory.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

public class ScheduleItemModel extends RealmObject implements Serializable {
    @PrimaryKey
    private String id;

    private String title;

    private String content;

    /**
     * Epoch milliseconds; this stays 0, the epoch, until setTime gets a non-null Calendar.
     */
    private long time;

    private boolean isSoundOn;

    private boolean isSoundLoop;

    /**
     * Bitmask built by RepeatType.parseTo.
     */
    private int repeatType;

    private boolean isEnabled;

    private String tag;

    public ScheduleItemModel(){
        this.id = UUID.randomUUID().toString();
        this.isSoundOn = true;
    }

    public String getId() { return this.id; }
    public void setId(String id) {this.id = id; }

    public String getTitle() { return this.title; }
    public void setTitle(String title) { this.title = title; }

    public String getContent() { return this.content; }
    public void setContent(String content) { this.content = content; }

    public String getTag() { return this.tag; }
    public void setTag(String tag) { this.tag = tag; }

    /**
     * Returns a fresh Calendar on each call, so changing it does not touch the stored time until
     * it is passed back to setTime.
     */
    public Calendar getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(this.time);
        return calendar;
    }
    /**
     * A null argument is ignored and the previous time is kept.
     */
    public void setTime(Calendar time) {
        if(time!=null){
            this.time = time.getTimeInMillis();
        }
    }

    public boolean isSoundOn() { return this.isSoundOn; }
    public void setSoundOn(boolean isSoundOn) { this.isSoundOn = isSoundOn; }

    public boolean isSoundLoop() { return this.isSoundLoop; }
    public void setSoundLoop(boolean isSoundLoop) { this.isSoundLoop = isSoundLoop;}

    public boolean isEnabled() { return this.isEnabled; }
    public void setEnabled(boolean isEnabled) { this.isEnabled = isEnabled;}

    public ArrayList<RepeatType> getRepeatTypes() { return RepeatType.parseFrom(this.repeatType); }
    public void setRepeatType(ArrayList<RepeatType> repeatType) {
        this.repeatType = RepeatType.parseTo(repeatType);
    }


    // Bit flags; ONETIME (0) matches every mask
    public enum RepeatType{
        ONETIME(0),
        MONDAY(1),
        TUESDAY(2),
        WEDNESDAY(4),
        THURSDAY(8),
        FRIDAY(16),
        SATURDAY(32),
        SUNDAY(64);

        private final int id;
        RepeatType(int id){ this.id = id;}
        public int getValue(){ return id;}

        /**
         * Collects every constant whose bits are all set in the mask, in declaration order; for a
         * mask of 5 that gives ONETIME, MONDAY and WEDNESDAY.
         */
        public static ArrayList<RepeatType> parseFrom(int repeatType){
            ArrayList<RepeatType> result = new ArrayList<>();
            try {
                for (RepeatType element : RepeatType.values()) {
                    if((element.getValue() & repeatType) == element.getValue()){
                        result.add(element);
                    }
                }
            }catch (Exception e){}
            return result;
        }
        /**
         * ORs the values together, so duplicates change nothing; MONDAY and FRIDAY give 17. A null
         * list throws inside the try and returns 0, and a null element stops the loop and returns
         * the bits gathered before it.
         */
        public static int parseTo(ArrayList<RepeatType> repeatTypes){
            int result = 0;
            try{
                for(RepeatType element : repeatTypes){
                    result = result | element.getValue();
                }
            }catch (Exception e){}
            return result;
        }
    }
}
