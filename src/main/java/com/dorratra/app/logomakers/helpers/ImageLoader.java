package com.dorratra.app.logomakers.helpers;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Each overload changes only the source type (path string, File or Uri). All of them load into the
 * given view through Glide.
 */
public class ImageLoader {

    public static void loadImage(Context context, ImageView imageView, String path){
        Glide.with(context).load(path).into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, File imageFile){
        Glide.with(context).load(imageFile).into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, Uri imageUri){
        Glide.with(context).load(imageUri).into(imageView);
    }
}
