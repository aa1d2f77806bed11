/*
 * Opens system share choosers for text, one file or several files, and opens store or page links
 * in whatever app handles the built URI. Files are exposed through a FileProvider whose authority
 * is the package name plus ".fileprovider", so that provider must be declared with this authority
 * and must cover the files' folders. The share methods catch and log every exception, so a failure
 * shows nothing to the user.
 */
package com.gardatra.lovememory.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.Log;

import com.gardatra.lovememory.R;

import java.io.File;
import java.util.ArrayList;

public class ShareManager {

    final static String TAG = "ShareManager";

    public static void shareContent(Context context, String subject, String body) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            if (subject != null && !subject.isEmpty()) {
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }

            // Html.fromHtml strips markup so the receiving app gets plain text; for example,
            // "<b>Hi</b>" becomes "Hi".
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body).toString());

            context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share_using)));
        } catch (Exception e) {
            Log.d(TAG, "shareContent with exception: " + e.getMessage());
        }
    }

    public static void shareFile(Context context, String subject, String body, File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // paths; the catch below logs it and no chooser opens.
            Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            if (subject != null && !subject.isEmpty()) {
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }

            // The wildcard type lets every app that accepts files appear in the chooser, whatever
            // the file's real type.
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body).toString());
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);

            context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share_using)));
        } catch (Exception e) {
            Log.d(TAG, "shareFile with exception: " + e.getMessage());
        }
    }

    public static void shareFiles(Context context, String subject, ArrayList<File> files) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);

            ArrayList<Uri> uris = new ArrayList<>();
            // All files are converted before anything is sent, so if one conversion throws,
            // nothing is shared.
            for (File file : files) {
                Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                uris.add(fileUri);
            }
            if (subject != null && !subject.isEmpty()) {
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }

            intent.setType("*/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

            context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share_using)));
        } catch (Exception e) {
            Log.d(TAG, "shareFile with exception: " + e.getMessage());
        }
    }

    public static void ratingApp(Context context) {
        final String appPackageName = context.getPackageName();
        // If no app handles the market: scheme, ActivityNotFoundException switches to the web
        // listing; that fallback launch is not guarded.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public static void openFanpageFacebook(Context context, String id) {
        String uri = null;
        // The installed app's versionCode picks the link form: at or above the threshold a
        // web-modal URI, below it a page URI, and without the app a plain web URL. Any other
        // exception leaves uri null, so nothing is opened.
        try {
            final String FACEBOOK_SCHEME = "com.facebook.katana";
            PackageInfo fbPackageInfo = context.getPackageManager().getPackageInfo(FACEBOOK_SCHEME, 0);
            if (fbPackageInfo.versionCode >= 3002850) {
                uri = "fb://facewebmodal/f?href=https://www.facebook.com/" + id; // newer app versions
            } else {
                uri = "fb://page/" + id; // older app versions
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            uri = "https://www.facebook.com/" + id; // app not installed
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (uri != null) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        }
    }
}
