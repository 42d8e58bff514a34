package com.prirarel.gunmod.Utills;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SimpleUtils {

    /**
     * Copies a file, or a folder with its contents, to the path "to". Returns false when anything
     * could not be copied.
     */
    public static boolean copyFile(File from, File to, Context context) {
        if (from.isDirectory()) {
            boolean ok = to.isDirectory() || to.mkdirs();
            File[] children = from.listFiles();
            if (children != null) {
                for (File child : children) {
                    ok &= copyFile(child, new File(to, child.getName()), context);
                }
            }
            return ok;
        }
        try {
            InputStream in = new FileInputStream(from);
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Moves a file or a folder to the path "to": renamed where it can be, else copied and deleted.
     */
    public static boolean moveToDirectory(File from, File to, Context context) {
        if (from.renameTo(to)) {
            return true;
        }
        if (copyFile(from, to, context)) {
            DownloadResourcePacks.deleteTarget(from.getAbsolutePath());
            return true;
        }
        return false;
    }
}
