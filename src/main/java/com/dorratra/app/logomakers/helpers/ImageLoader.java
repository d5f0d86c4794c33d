package com.dorratra.app.logomakers.helpers;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.dorratra.app.logomakers.ImageRequests;

import java.io.File;

/**
 * Each overload changes only the source type (path string, File or Uri). All of them load into the
 * given view through ImageRequests.
 */
public class ImageLoader {

    public static void loadImage(Context context, ImageView imageView, String path){
        ImageRequests.with(context).load(path).into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, File imageFile){
        ImageRequests.with(context).load(imageFile).into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, Uri imageUri){
        ImageRequests.with(context).load(imageUri).into(imageView);
    }
}
