/*
 * Manages a hidden ".dir" folder beside the app's files directory: createDir makes it and tries to
 * chmod it through a shell command, and createFile adds empty files inside it. copyFile writes a
 * string to any path it is given.
 */
package com.elvavik.vcareeu.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件操作工具
 */
public class FileTools {
    private Context context;
    private final String packName = "com.elvavik.zksmart";
    private String path;

    public FileTools(Context context) {
        this.context = context.getApplicationContext();
        // getFilesDir().getParent() is the app's data directory, so path is that directory plus
        // "/.dir".
        path = context.getFilesDir().getParent() + File.separator + ".dir";
    }

    public void createDir() {
        File file = new File(path);
        file.mkdir();
        String cmd = "chmod " + path + " 777 && busybox chmod" + path + " 777";
        try {
            Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            ;
        }
    }

    /**
     * createDir must run first, because createNewFile throws when the parent folder does not
     * exist.
     */
    public void createFile(String name) throws Exception {
        File file = new File(path + File.separator + name);
        if (!file.exists()) file.createNewFile();
    }

    public void copyFile(String str, String dir) throws Exception {
        File file = new File(dir);
        if (!file.exists()) file.createNewFile();
        // Creates the file if it is missing and replaces any existing content with the string's
        // bytes.
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(str.getBytes());
        fos.close();
    }
}
