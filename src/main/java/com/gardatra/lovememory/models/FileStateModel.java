/*
 * Realm record that tags a file, keyed by its name, with one of the server actions in Type and an
 * optional parent reference. Both enums are stored as their constant names in strings and parsed
 * back on read, and a missing or unknown name reads back as null.
 */
package com.gardatra.lovememory.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class FileStateModel extends RealmObject {

    /**
     * The file name doubles as the primary key, so each file name has at most one record.
     */
    @PrimaryKey
    private String id;

    private String parentType;
    private String parentId;

    private String type;

    public FileStateModel() {
    }

    public FileStateModel(String fileName, Type type) {
        setFileName(fileName);
        setType(type);
    }

    public String getFileName() { return id; }
    public void setFileName(String fileName) { this.id = fileName; }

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

    public ParentType getParentType() {
        try {
            return ParentType.valueOf(parentType);
        }catch (Exception e){
            return null;
        }
    }

    public String getParentId(){
        return parentId;
    }

    /**
     * A null parentType clears only the stored type and leaves parentId as it was.
     */
    public void setParentInfo(ParentType parentType, String parentId){
        if(parentType==null){
            this.parentType=null;
            return;
        }

        this.parentType = parentType.toString();
        this.parentId = parentId;
    }

    public enum Type {
        DOWNLOAD_FROM_SERVER,
        UPLOAD_TO_SERVER,
        DELETE_ON_SERVER
    }
    public enum ParentType{
        TIMELINE
    }
}
