/*
 * Reads and writes strings in the app's private files, resolves a content Uri to a file path on a
 * background thread, and empties a directory. Both file methods go through
 * WeatherApplication.instance. They catch and print every exception, so despite the declared
 * IOException a failed write is silent and a failed read returns an empty string.
 */
package com.sz.china.mycityweather.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.util.threading.Executable;
import com.sz.china.mycityweather.util.threading.NotifyListener;
import com.sz.china.mycityweather.util.threading.ThreadHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.http.util.EncodingUtils;

public class FileUtil {

    public static void writeFileToData(String dateName, String tempData) throws IOException {
        FileOutputStream fout = null;
        try {

            // MODE_PRIVATE replaces any existing file of that name rather than appending to it.
            fout = WeatherApplication.instance
                    .openFileOutput(dateName, Context.MODE_PRIVATE);

            // getBytes uses the platform default charset, UTF-8 on Android, which matches the
            // UTF-8 decode in readFileFromData.
            byte[] bytes = tempData.getBytes();
            fout.write(bytes);
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // fout is still null here if openFileOutput threw.
            Util.closeQuietly(fout);
        }
    }

    public static String readFileFromData(String dateName) throws IOException {
        String res = "";
        FileInputStream fin = null;
        try {

            fin = WeatherApplication.instance.openFileInput(dateName);
            // available() is taken as the whole file size and read in one call; a missing file
            // throws FileNotFoundException, which the catch turns into an empty result.
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.closeQuietly(fin);
        }
        return res;
    }


    public static void getPathFromUri(final Activity context, final Uri uri, NotifyListener<String> callBack){
        ThreadHelper.executeWithCallback(new Executable<String>() {
            @Override
            public String execute() throws Exception {
               // Returns the DATA column of the first matching row; a null uri, a null cursor or a
               // cursor with no rows all give an empty string.
               if(uri != null){
                   String[] proj = { MediaStore.Images.Media.DATA };
                   Cursor cursor = context.managedQuery(uri, proj, null, null, null);
                   if(cursor != null && cursor.getCount() > 0){
                       int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                       cursor.moveToFirst();
                       return cursor.getString(actual_image_column_index);
                   }
               }
                return "";
            }
        }, callBack);
    }

    /**
     * Deletes the contents of path but keeps path itself. Files are deleted directly and
     * subdirectories through FileUtils.deleteDirectory, whose failure is printed before the loop
     * moves on. A path that is a regular file lists as null, so nothing is deleted.
     */
    public static void deleteChildFiles(String path){
        if(TextUtils.isEmpty(path)) return;
        File f = new File(path);
        if(f.exists()){
            File files[] = f.listFiles();
            if(files != null && files.length> 0){
                for (File file: files) {
                    if (file.isFile()) file.delete();
                    else{
                        try {
                            FileUtils.deleteDirectory(file);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
