/*
 * File system helpers for the app's local data. On first start they copy the bundled database and
 * asset images out of the APK. They also delete files and folders, and give the PDF folder and the
 * per-id PDF paths. PDF paths come only from getPdfFolder, so other code that clears the folder
 * clears every file getPdfFile names. Copy errors are logged, not thrown.
 */
package com.elvato.newbabylon.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.elvato.newbabylon.activities.SplashActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FilesUtils {
    private static final String PDF_EXTENSION = ".pdf";
    private static final String PDF_FOLDER = "/pdfs";

    private static final String FLOORS_FOLDER = "floors";
    private static final String IMAGES_FOLDER = "images";

    /**
     * Copies the bundled database from assets only when none exists yet. Returns true only when a
     * copy was made. Returns false if the file exists or the copy failed; a failed copy is
     * removed, so the next start copies again.
     */
    public static boolean copyDBToFS(Context splashActivity) {
        // getDatabasePath gives the path the app's database code opens, so the asset copy is
        // picked up as the live database.
        File dbFile = splashActivity.getDatabasePath("newbabylon.db");
        if (!dbFile.exists()) {
            // FileOutputStream fails when the databases directory does not exist yet, as on a
            // fresh install.
            dbFile.getParentFile().mkdirs();
            Log.e("FilesUtils", "DB file doesn't exist");
            try (InputStream is = splashActivity.getAssets().open("newbabylon.db");
                 FileOutputStream fos = new FileOutputStream(dbFile)) {

                byte[] buf = new byte[2048];
                int len;

                while ((len = is.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }

                fos.flush();

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                dbFile.delete();
            }
        } else {
            Log.e("FilesUtils", "DB already exists");
        }

        return false;
    }

    public static void removeDBFromFS(SplashActivity splashActivity) {
        File dbFile = splashActivity.getDatabasePath("newbabylon.db");
        dbFile.delete();
    }

    /**
     * Deletes depth-first: children first, then the folder once it is empty. A missing path is
     * neither a directory nor deletable, so nothing happens.
     */
    public static void delete(File file) {

        if (file.isDirectory()) {

            if (file.list().length == 0) {

                file.delete();


            } else {

                String files[] = file.list();

                for (String temp : files) {
                    File fileDelete = new File(file, temp);


                    delete(fileDelete);
                }

                // The folder is checked again because any child that failed to delete keeps it
                // non-empty, and then the folder stays.
                if (file.list().length == 0) {
                    file.delete();
                }
            }

        } else {
            file.delete();
        }
    }

    /**
     * Deletes only regular files. Directories, including f itself, stay in place as an empty tree.
     */
    public static void recursivelyRemoveFile(File f) {

        if (f.isDirectory()) {
            File[] files = f.listFiles();

            for (File file : files) {
                recursivelyRemoveFile(file);
            }
        } else {
            f.delete();
        }
    }

    /**
     * The images and floors asset folders are copied in separate try blocks, so a failure in one
     * still lets the other run.
     */
    public static void copyImagesToFS(Context splashActivity) {
        AssetManager assetManager = splashActivity.getAssets();
        try {
            for (String file : assetManager.list(IMAGES_FOLDER)) {
                String inFile = new File(IMAGES_FOLDER, file).getPath();
                // Files keep their asset names, so an image named by id in assets is found by the
                // same id through ImageUtils.
                File out = new File(ImageUtils.getImageFolder(), file);

                copyFile(inFile, assetManager, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            for (String file : assetManager.list(FLOORS_FOLDER)) {
                String inFile = new File(FLOORS_FOLDER, file).getPath();
                File out = new File(ImageUtils.getImageFloorFolder(), file);

                copyFile(inFile, assetManager, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors are logged, not thrown, so callers cannot tell whether a copy succeeded. A failed copy
     * leaves no file behind.
     */
    public static void copyFile(String fileName, AssetManager manager, File out) {
        try (InputStream input = manager.open(fileName);
             OutputStream output = new BufferedOutputStream(new FileOutputStream(out))) {
            // 2 KB chunks; read returns -1 only at end of stream.
            byte data[] = new byte[2048];
            int count;

            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            out.delete();
        }
    }

    public static String getPdfFolder(Context c) {
        return c.getFilesDir().getAbsolutePath() + PDF_FOLDER;
    }

    public static File getPdfFile(Context ctx, int id) {
        // The child's leading slash resolves under the parent; for example id 7 gives
        // <files>/pdfs/7.pdf.
        return new File(getPdfFolder(ctx), "/" + id + PDF_EXTENSION);
    }
}
