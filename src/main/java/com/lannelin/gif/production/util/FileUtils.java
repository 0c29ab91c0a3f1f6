/*
 * Provides file and directory helpers: replacing a file, creating a directory and returning a
 * status message in Chinese, deleting files and directory trees, and building names from the
 * current time plus a random number. deleteFolder recurses through itself for subdirectories and
 * through deleteFile for plain files. createTimeFileName supplies the timestamp for image names in
 * BitmapUtils.
 */
package com.lannelin.gif.production.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class FileUtils {

    private static final String TAG = "FileUtils";

    // 创建文件，如果已存在，则先删除再创建
    public static File createFile(String path) {
        File file = new File(path);
        // The delete result is only logged; if the delete fails, createNewFile returns false and
        // the existing file is returned.
        if (file.exists()) {
            logDebug("createFile(): ", "exists-delete=" + file.delete());
        }
        try {
            // A missing parent directory makes createNewFile throw; the exception is caught and
            // the File is returned anyway, so callers cannot tell from the return value.
            logDebug("createFile(): ", "create=" + file.createNewFile());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public static String createDir(String dir) {
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            boolean mkdirs = dirFile.mkdirs();
            return mkdirs ? "创建文件夹成功" : "创建文件夹失败";
        } else if (dirFile.isFile()) {
            boolean mkdirs = dirFile.mkdirs();
            return mkdirs ? "创建文件夹成功" : "创建文件夹失败";
        } else {
            return "文件夹已存在，无需创建";
        }
    }

    public static boolean deleteFile(String path) {
        // A null or empty path, or a file that does not exist, counts as deleted.
        if (TextUtils.isEmpty(path)) return true;
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        }
        return true;
    }

    // 删除目录
    public static boolean deleteFolder(String dir) {
        // dir must not be null, because endsWith is called on it.
        if (!dir.endsWith(File.separator)) {
            dir += File.separator;
        }
        File dirFile = new File(dir);
        boolean isSucDel = true;
        if (dirFile.exists() && dirFile.isDirectory()) {
            // listFiles returns null on an I/O error; that case is treated as an empty directory,
            // and the final delete then fails if the directory still has entries.
            File[] files = dirFile.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isFile()) {
                        isSucDel = deleteFile(file.getAbsolutePath());
                        if (!isSucDel) {
                            break;
                        }
                    } else if (file.isDirectory()) {
                        isSucDel = deleteFolder(file.getAbsolutePath());
                        if (!isSucDel) {
                            break;
                        }
                    }
                }
            }
            // The first child that fails to delete stops the walk and leaves the remaining entries
            // in place; the directory itself is removed only if every child was removed.
            return !isSucDel ? false : dirFile.delete();
        }
        logDebug("deleteFolder(): ", "删除目录失败, ", dir, "不存在！");
        // This point is reached when the path is missing or is a plain file.
        return false;
    }

    /**
     * 根据日期+随机数生成文件名（精确到秒）
     */
    public static String createTimeFileName() {
        return formatTimeFileName("yyyyMMdd_HHmmss");
    }

    /**
     * 根据日期+随机数生成文件名
     *
     * @param formatStr - 根据日期的格式化样式，默认为：yyyyMMdd
     */
    public static String formatTimeFileName(String formatStr) {
        if (TextUtils.isEmpty(formatStr)) formatStr = "yyyyMMdd";
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.CHINA);
        String name = sdf.format(Calendar.getInstance().getTime());
        // nextDouble lies in [0,1), so the product truncates to 0 through 89999 and the suffix to
        // 10000 through 99999, always five digits; for example 0.5 gives 45000 + 10000 = 55000.
        String randomStr = "_" + ((int) (new Random().nextDouble() * 90000) + 10000);
        return name + randomStr;
    }

    private static void logDebug(String... msg) {
        StringBuilder sb = new StringBuilder();
        if (msg != null && msg.length > 0) {
            for (String str : msg) {
                sb.append(str);
            }
        }
        Log.d(TAG, sb.toString());
    }
}
