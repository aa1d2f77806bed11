/*
 * Realm record for one timeline post: its text, an ordered list of image paths stored as one
 * separator-joined string, post and update times in epoch milliseconds, and an optional server
 * action in Type. The list is joined on write and split on read; the enum is stored by name and
 * reads back as null when missing or unknown.
 */
package com.gardatra.lovememory.models;

import com.gardatra.lovememory.Configurations;
import android.text.TextUtils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Pattern;

public class TimelineItemModel extends RealmObject{

    @PrimaryKey
    private String id;
    // Image paths joined with ';'
    private String imagePaths;

    private long postTime;
    private long updateTime;
    private String text;

    private String type;

    /**
     * Post and update time start equal, both set to the moment of construction.
     */
    public TimelineItemModel(){
        this.id = UUID.randomUUID().toString();
        postTime = new Date().getTime();
        updateTime = postTime;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }

    /**
     * Splits on the separator taken literally and drops empty pieces, such as the one after the
     * trailing separator, so "a;b;" yields [a, b]. A null field throws inside the try and returns
     * null rather than an empty list.
     */
    public ArrayList<String> getImagePaths() {
        try{
            ArrayList<String> files = new ArrayList<>();

            for(String element : imagePaths.split(Pattern.quote(Configurations.AppCommonConfig.SEPERATOR))){
                if(!TextUtils.isEmpty(element)){
                    files.add(element);
                }
            }
            return files;
        }catch (Exception e){
            return null;
        }

    }

    /**
     * Stores the string unchanged, with no checks on separators or empty entries.
     */
    public void setImagePaths(String imageFiles) { this.imagePaths = imageFiles; }

    public void setImagePaths(ArrayList<String> imageFiles) {
        if(imageFiles==null) {
            this.imagePaths=null;
            return;
        }
        // Each non-empty path is followed by the separator, so the result ends with one. An empty
        // list stores an empty string, which reads back as an empty list.
        StringBuilder builder = new StringBuilder();

        for (String element: imageFiles){
            if(!TextUtils.isEmpty(element)){
                builder.append(element);
                builder.append(Configurations.AppCommonConfig.SEPERATOR);
            }
        }
        this.imagePaths = builder.toString();
    }

    public long getPostTime() { return postTime; }
    public Calendar getPostTimeCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(postTime);
        return calendar;
    }
    public void setPostTime(long postTime) { this.postTime = postTime; }


    public long getUpdateTime() { return updateTime; }

    public Calendar getUpdateTimeCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(updateTime);
        return calendar;
    }

    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }

    public Type getType() {
        try {
            return Type.valueOf(type);
        }catch (Exception e){
            return null;
        }
    }

    public void setType(Type type) {
        if(type == null){
            this.type=null;
            return;
        }
        this.type = type.toString();
    }

    public enum Type {
        UPLOAD_TO_SERVER,
        DELETE_ON_SERVER
    }
}
