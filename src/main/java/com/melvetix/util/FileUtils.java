/*
 * Static helpers that read text from assets or raw resources, either as one string or as a list of
 * lines, each through a BufferedReader using the platform default charset. An IOException prints
 * its stack trace and yields null, so callers must check for null.
 */
package com.melvetix.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /**
     * Throws so the class is never instantiated, even by reflection.
     */
    private FileUtils () {
        throw new AssertionError();
    }

    /**
     * 读asset中的文本
     */
    public static String readAssetText(Context context, String name) {
        StringBuilder sb = new StringBuilder("");
        try {
            InputStreamReader isr;
            AssetManager am = context.getResources().getAssets();
            isr = new InputStreamReader(am.open(name));
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                // readLine strips line endings and nothing is added back, so lines "a" and "b"
                // become "ab". Use readAssetLines to keep the breaks.
                sb.append(line);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return sb.toString();
    }

    /**
     * 读取asset的文本行
     */
    public static List<String> readAssetLines(Context context, String assetName) {
        List<String> lines = new ArrayList<String>();
        try {
            InputStreamReader isr;
            AssetManager am = context.getResources().getAssets();
            isr = new InputStreamReader(am.open(assetName));
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                lines.add(line);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return lines;
    }


    /**
     * 读取raw中的文本
     */
    public static String readRawText(Context context, int rawId) {
        // A null context yields null here, while the asset readers would throw.
        if (context == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            InputStreamReader isr;
            // A missing rawId throws Resources.NotFoundException, which is not an IOException and
            // so is not caught.
            isr = new InputStreamReader(context.getResources().openRawResource(rawId));
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                // As in readAssetText, line breaks are lost.
                sb.append(line);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return sb.toString();
    }

    /**
     * 读取raw中的文本行
     */
    public static List<String> readRawLines(Context context, int rawId) {
        if (context == null) {
            return null;
        }
        List<String> lines = new ArrayList<String>();
        try {
            InputStreamReader isr;
            isr = new InputStreamReader(context.getResources().openRawResource(rawId));
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                // Each line is added without its terminator. An empty resource gives an empty
                // list, not null.
                lines.add(line);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return lines;
    }


}
