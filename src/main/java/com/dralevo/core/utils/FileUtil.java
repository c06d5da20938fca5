/*
 * File helpers: reading a stream into text, summing and deleting files or folders recursively, and
 * simple path and name handling. getFileSize and deleteFile walk folders depth-first and treat a
 * missing file as size 0 or nothing to delete.
 */
package com.dralevo.core.utils;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {

    /**
     * 按编码读取输入流的全部文本
     */
    public static StringBuilder readInputStream(InputStream in, String charset) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));
        // Reads in 4096-char chunks until read returns -1; the caller owns the stream.
        char[] buf = new char[4096];
        int len;
        while ((len = reader.read(buf)) != -1) {
            sb.append(buf, 0, len);
        }
        return sb;
    }

    /**
     * 文件或目录（含子目录）的大小，不存在时为0
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when the folder cannot be read, which counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * 删除文件或目录（含子目录）
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // Children are removed first because File.delete fails on a folder that is not empty; the
        // result of delete is ignored.
        file.delete();
    }

    public static String uriToPath(Context context, Uri uri) {
        // Returns the URI's path component as is; the context is not used.
        return uri.getPath();
    }

    /**
     * 文件扩展名（不带"."），没有时返回""
     */
    public static String getFileExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int index = fileName.lastIndexOf('.');
        // "a.tar.gz" gives "gz", "name." and "name" give "", and ".bashrc" gives "bashrc" because
        // index 0 is allowed.
        if (index < 0 || index == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(index + 1);
    }
}
