/*
 * Loads a Config from JSON with Gson through one shared instance whose context and file name are
 * static fields set by init. getConfig reads the file named at init, taken from the file system
 * when the path contains the ZkSmart file directory and from assets otherwise. It falls back to
 * the asset Configs.json when parsing throws or gives null, while getLocalConfig parses only that
 * asset. init must run before any read, since every reader uses the static context.
 */
package com.elvavik.vcareeu.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.vcareeu.entity.Config;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class ConfigAnalyze {
    private static ConfigAnalyze analyza = null;
    private static Context context;
    private static String fileName;

    public static ConfigAnalyze init(Context context, String fileName) {
        if (analyza == null) {
            analyza = new ConfigAnalyze();
        }
        ConfigAnalyze.context = context;
        ConfigAnalyze.fileName = fileName;
        return analyza;
    }

    /**
     * Keeps the file name from an earlier init; if none was set, fileName.contains throws inside
     * getJson, the empty result parses to null, and getConfig falls back to Configs.json.
     */
    public static ConfigAnalyze init(Context context) {
        if (analyza == null) {
            analyza = new ConfigAnalyze();
        }
        ConfigAnalyze.context = context;

        return analyza;
    }

    public Config getConfig() {
        Config config = null;
        Type type = new TypeToken<Config>() {
        }.getType();
        String json = this.getJson();
        try {
            Gson gson = new Gson();
            config = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gson returns null for empty input, so an unreadable file also lands here. This second
        // parse has no try, so a malformed Configs.json throws to the caller.
        if (config == null) {
            // 解析失败时回退到assets中的默认配置
            type = new TypeToken<Config>() {
            }.getType();
            json = this.getlocalJson();
            Gson gson = new Gson();
            config = gson.fromJson(json, type);
        }
        return config;
    }

    public Config getLocalConfig() {
        Config config = null;
        Type type = new TypeToken<Config>() {
        }.getType();
        String json = this.getlocalJson();
        try {
            Gson gson = new Gson();
            config = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    public String getJson() {
        BufferedReader bufferReader = null;
        StringBuffer buffer = new StringBuffer();
        FileInputStream is = null;
        try {
            // Paths containing this directory are opened as plain files; any other name is looked
            // up in assets.
            if (fileName.contains("sdcard/ZkSmart/file/"))// 判断是否含有sd 卡环境
            {
                is = new FileInputStream(fileName);
                bufferReader = new BufferedReader(new InputStreamReader(is));
            } else {
                bufferReader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));

            }

            String line = null;
            while ((line = bufferReader.readLine()) != null) {
                // Lines are joined with no separator, which JSON accepts between tokens.
                buffer.append(line);// 读取文件中的json数据到缓存
            }

            bufferReader.close();
            is.close();
        } catch (Exception e) {
        }
        // Read errors are swallowed, so this returns whatever was buffered, possibly an empty
        // string.
        return buffer.toString();

    }

    public String getlocalJson() {
        BufferedReader bufferReader = null;
        StringBuffer buffer = new StringBuffer();
        FileInputStream is = null;
        try {
            // Always the fixed asset Configs.json, independent of the file name given to init.
            bufferReader = new BufferedReader(new InputStreamReader(context.getAssets().open("Configs.json")));

            String line = null;
            while ((line = bufferReader.readLine()) != null) {
                buffer.append(line);// 读取文件中的json数据到缓存
            }

            bufferReader.close();
            is.close();
        } catch (Exception e) {

        }
        return buffer.toString();

    }

}
