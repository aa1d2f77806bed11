/*
 * Shows a list of image sources as a row or a grid of image views and reports taps with each
 * image's position in the list. Calling setImageSources stores the list and rebuilds every child.
 * init clears the old children, and updateViews then picks a layout by image count, loading each
 * non-empty source through Picasso with a tinted placeholder. Zero to two images sit side by side.
 * Three or more fill two columns capped at four cells, and the fourth cell gets a centered add
 * icon when more images exist.
 */
package com.gardatra.lovememory.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gardatra.lovememory.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class ComplexImageViews extends LinearLayout {

    /**
     * Stored as the given reference; later edits to the list appear only after setImageSources is
     * called again.
     */
    private List<String> imageSources;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public ComplexImageViews(Context context) {
        super(context);
        init();
    }

    public ComplexImageViews(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ComplexImageViews(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public ComplexImageViews(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * updateViews also calls this to drop the children from a previous list before rebuilding, so
     * repeated calls never stack images.
     */
    private void init(){
        setOrientation(HORIZONTAL);
        removeAllViews();
    }

    public List<String> getImageSources() {
        return imageSources;
    }

    public void setImageSources(List<String> imageSources) {
        this.imageSources = imageSources;
        updateViews();
    }

    private void updateViews(){
        init();
        // A null list leaves the view empty, because init has already removed the children.
        if(imageSources == null) return;
        final Context context = getContext();
        int imageCount = imageSources.size();
        // One placeholder drawable is shared by every image view built in this pass.
        Drawable placeholder = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_photos_black_512dp, null);
        DrawableCompat.setTint(placeholder, ResourcesCompat.getColor(getResources(), R.color.placeholder, null));
        int count = 0;
        if(imageCount > 2){
            // Two columns holding up to four images in a grid
            LinearLayout[] groups = new LinearLayout[2];
            for(int i = 0; i < 2; i++){
                groups[i] = new LinearLayout(context);
                groups[i].setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                // Columns stack their cells opposite to this layout. init made this layout
                // horizontal, so each column is vertical.
                groups[i].setOrientation(getOrientation() == HORIZONTAL ? VERTICAL : HORIZONTAL);
                addView(groups[i]);
            }
            for(String source : imageSources){
                // Only the first four sources get cells. Any further ones are represented only by
                // the add icon on the fourth cell.
                if(count >= 4) break;
                ImageView iv = new ImageView(context);
                LayoutParams params = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        count == 3 && imageCount > 4 ? LayoutParams.MATCH_PARENT : 0
                        , 1);
                iv.setPadding(1,1,1,1);
                iv.setLayoutParams(params);
                iv.setAdjustViewBounds(true);
                // True only for the fourth cell, and only when at least five images exist.
                if(count == 3 && imageCount > 4){
                    // Last slot shows a "more" icon over the image
                    RelativeLayout layout = new RelativeLayout(context);
                    layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
                    layout.addView(iv);
                    final int size = context.getResources().getDimensionPixelSize(R.dimen.more_image_icon_size);
                    ImageView imageView = new ImageView(context);
                    RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(size, size);
                    rp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    imageView.setLayoutParams(rp);
                    imageView.setImageResource(R.drawable.ic_add_black_64dp);
                    imageView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    layout.addView(imageView);
                    groups[1].addView(layout);
                }
                else {
                    // Cells alternate left and right by count parity, except that the third of
                    // exactly three images goes right. For example, three images give left [0] and
                    // right [1, 2], and four give left [0, 2] and right [1, 3].
                    groups[imageCount == 3 && count == 2 ? 1 : count % 2].addView(iv);
                }

                if(!TextUtils.isEmpty(source)){
                    // Strings starting with http, which also matches https, load as URLs, and
                    // anything else loads as a local file path. Empty or null sources leave the
                    // cell blank, without even the placeholder.
                    if(source.startsWith("http"))
                        Picasso.with(context).load(source).placeholder(placeholder).fit().centerCrop().into(iv);
                    else
                        Picasso.with(context).load(new File(source)).placeholder(placeholder).fit().centerCrop().into(iv);
                }

                // Copies count because the listener runs later, after count has moved on. The
                // index is the source's position in the list.
                final int index = count;
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read at tap time, so a listener set after the
                        // sources still receives clicks.
                        if(onItemClickListener != null)
                            onItemClickListener.onItemClicked(v, index);
                    }
                });

                count++;
            }
        }else {
            for(String source : imageSources){
                ImageView iv = new ImageView(context);
                // A single image fills the width. Two images each get zero width with weight 1, so
                // they split the row in halves.
                LayoutParams params = new LayoutParams(imageCount == 1 ? LayoutParams.MATCH_PARENT : 0, LayoutParams.MATCH_PARENT, 1);
                iv.setLayoutParams(params);
                iv.setPadding(1,1,1,1);
                addView(iv);

                if(!TextUtils.isEmpty(source)){
                    if(source.startsWith("http"))
                        Picasso.with(context).load(source).placeholder(placeholder).fit().centerCrop().into(iv);
                    else
                        Picasso.with(context).load(new File(source)).placeholder(placeholder).fit().centerCrop().into(iv);
                }

                // Post-increment, so the first image gets index 0.
                final int index = count++;
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onItemClickListener != null)
                            onItemClickListener.onItemClicked(v, index);
                    }
                });
            }
        }
    }

    public interface OnItemClickListener{
        void onItemClicked(View view, int index);
    }
}
