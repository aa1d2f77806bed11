/*
 * Holds one gallery entry, given either as an image file path or as a drawable that is already
 * built.
 */
package com.gardatra.lovememory.models;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.File;

public class GalleryItemModel {
    private String imagePath;
    private Drawable drawable;

    public GalleryItemModel(){
    }

    public GalleryItemModel(Drawable drawable){
        this.drawable = drawable;
    }

    public GalleryItemModel(String imagePath){
        this.imagePath = imagePath;
    }

    public void setImagePath(String path){
        this.imagePath = path;
    }

    public void setDrawable(Drawable drawable){
        this.drawable = drawable;
    }

    public String getImagePath(){
        return this.imagePath;
    }

    public File getFile(){
        if(imagePath==null) return null;
        File file = new File(imagePath);
        return file;
    }

    /**
     * A non-empty path takes precedence over the stored drawable and is decoded from disk on each
     * call; a null or empty path falls back to the drawable.
     */
    public Drawable getDrawable(){
        if(!TextUtils.isEmpty(imagePath)) {
            return Drawable.createFromPath(imagePath);
        }
        return drawable;
    }
}
