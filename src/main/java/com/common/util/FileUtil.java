/*
 * Static helpers for files on Android external storage: reading free and total space, sizing and
 * recursively deleting folders, copying files, reading and writing whole files as strings or
 * bytes, joining two streams into one file, and copying a file into the public Pictures directory.
 * The save and read methods first check the mount state through isExternalStorageMounted. They
 * report problems by printing to standard output and return false or null rather than throwing.
 * Copies go through copyFileOrThrow, reads through streamToString or streamToBytes, and writes
 * through writeStringToStream or writeBytesToStream, which close the stream they are handed. The
 * class has no fields, so calls share no state.
 */
package com.common.util;

import android.os.Environment;
import android.os.StatFs;

import com.android.pc.util.Handler_File;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 判断SD卡是否存在
     * 
     * @return true->存在; false->不存在
     */
    public static boolean isExternalStorageMounted() {
        // Only the exact MEDIA_MOUNTED state counts, so a read-only mount or any other state
        // yields false and blocks every save and read method below.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获得SD卡剩余存储空间
     * 
     * @param sizeUnit 文件大小单位
     * @return -1 -> SD卡未挂载
     */
    public static long getAvailableStorageSize(String sizeUnit) {
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // Free bytes are availableBlocks * blockSize, and then integer division truncates:
            // 1000 blocks of 4096 bytes is 4,096,000 bytes, which gives 4000 for "KB" and 3 for
            // "MB" (3.9 truncated).
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Units are matched case-sensitively, so an empty, lowercase or unknown unit falls
            // through to -1 even when storage is mounted.
            if (!StringUtil.isEmpty((CharSequence) sizeUnit)) {
                if (sizeUnit.equals("KB"))
                    return availableBlocks * blockSize / 1024;
                if (sizeUnit.equals("MB"))
                    return availableBlocks * blockSize / 1024 / 1024;
                if (sizeUnit.equals("GB"))
                    return availableBlocks * blockSize / 1024 / 1024 / 1024;
            }
        }
        return -1;
    }

    /**
     * 获取SD块的大小
     * 
     * @param sizeUnit 块大小单位
     * @return -1 -> SD卡未挂载
     */
    public static long getStorageBlockSize(String sizeUnit) {
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            // This uses getBlockCount, the total number of blocks, so the result is the whole
            // capacity and not the free space.
            long availableBlocks = stat.getBlockCount();

            // Only "MB" and "GB" are accepted here, so "KB" or any other unit returns -1.
            if (!StringUtil.isEmpty((CharSequence) sizeUnit)) {
                if (sizeUnit.equals("MB"))
                    return availableBlocks * blockSize / 1024 / 1024;
                if (sizeUnit.equals("GB"))
                    return availableBlocks * blockSize / 1024 / 1024 / 1024;
            }
        }
        return -1;
    }

    /**
     * 计算指定文件夹的大小
     * 
     * @param folderPath 文件夹路径
     * @param sizeUnit 文件大小单位
     * @return double类型 文件大小
     */
    public static double getFolderSize(String folderPath, String sizeUnit) {

        // The byte total is divided as a double, so fractions survive: 1536 bytes with "KB" gives
        // 1.5. An empty or unknown unit returns plain bytes, unlike the storage methods above,
        // which return -1.
        long folderSize = calculateDirectorySize(folderPath);
        if (!StringUtil.isEmpty((CharSequence) sizeUnit)) {
            if (sizeUnit.equals("B"))
                return folderSize;
            if (sizeUnit.equals("KB"))
                return folderSize / (double) 1024;
            if (sizeUnit.equals("MB"))
                return folderSize / (double) 1024 / (double) 1024;
            if (sizeUnit.equals("GB"))
                return folderSize / (double) 1024 / (double) 1024 / (double) 1024;
        }
        return folderSize;
    }

    
	/**
	 * Delegates to Handler_File.copyFile, not to the File overload below, so its behaviour and
	 * error handling come from that class.
	 */
	public static void copyFile(String srcPath,String taPath){
    	
    	Handler_File.copyFile(new File(srcPath), new File(taPath));
		
	}
    
  
    
    
    public static void copyFile(File src,File taFile){
    	
    	File srcFile = src;
    	try {
    		
			// Both exceptions are only printed, so the caller cannot tell whether the copy
			// succeeded.
			copyFileOrThrow(srcFile, taFile);
			
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    	
    }

    /**
     * Copies in 1 KB chunks and lets any IOException reach the caller. The nested finally blocks
     * close the output before the input, and they still close the input if opening the target
     * fails. An existing target is truncated by FileOutputStream.
     */
    private static void copyFileOrThrow(File srcFile, File taFile) throws IOException {
    	InputStream srcFis = new FileInputStream(srcFile);
    	try {
    		OutputStream srcFos = new FileOutputStream(taFile);
    		try {
    			byte buffer[] = new byte[1024];
    			int n = 0;
    			while ((n=srcFis.read(buffer))!=-1) {
    				srcFos.write(buffer, 0, n);
    			}
    		} finally {
    			srcFos.close();
    		}
    	} finally {
    		srcFis.close();
    	}
    }
    
    
    /**
     * 通过流写文件
     * 
     * @param srcStream 输入流
     * @param file 目标文件
     */
    public static void writeStreamToFile(InputStream srcStream, File file) {
        OutputStream os = null;
        try {
            // Any existing file is removed and recreated empty before writing. The source stream
            // is never closed here, so the caller keeps ownership of it. Errors are printed, not
            // rethrown, and they can leave a partly written file.
            if (file.exists())
                file.delete();
            file.createNewFile();
            os = new FileOutputStream(file);

            byte buffer[] = new byte[1024];
            int n = 0;
            while ((n = srcStream.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除文件夹
     * 
     * @param folderPath 文件夹路径
     */
    public static void deleteFolder(String folderPath) {
        try {
            // The contents must go first, because File.delete fails on a folder that is not empty.
            deleteFolderContents(folderPath); // 删除完里面所有内容
            String filePath = folderPath.toString();
            File myFilePath = new File(filePath);
            // The boolean from delete is ignored, so the message below prints even when the folder
            // remains.
            myFilePath.delete(); // 删除空文件夹
            System.out.println("删除文件:" + myFilePath);
        } catch (Exception e) {
            System.out.println("删除文件夹操作出错");
            e.printStackTrace();
        }
    }

    /**
     * 保存字符串到SD卡文件
     * 
     * @param fileName 文件名
     * @param saveContent 字符串内容
     */
    public static boolean saveStringToSdCard(String fileName, String saveContent) {
        // A null or empty name is rejected before storage is touched.
        if (fileName == null || "".equals(fileName)) {
            System.out.println("__________文件名不能为空！_________");
            return false;
        }
        // The name is resolved against the external storage root. Any subfolders in it must
        // already exist, or FileOutputStream throws FileNotFoundException and the method returns
        // false.
        File file = new File(Environment.getExternalStorageDirectory(), fileName);

        if (isExternalStorageMounted()) {
            try {
                // The string is encoded with the platform default charset, and writeStringToStream
                // closes the stream.
                return writeStringToStream(new FileOutputStream(file), saveContent);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                System.out.println("__________文件未找到！_________");
            }
        } else
            System.out.println("__________SD卡不存在或写有保护！_________");
        return false;
    }

    /**
     * 保存字节数组到SD卡文件
     * 
     * @param fileName 文件名
     * @param saveContent 字节数组内容
     */
    public static boolean saveBytesToSdCard(String fileName, byte[] saveContent) {
        if (fileName == null || "".equals(fileName)) {
            System.out.println("__________文件名不能为空！_________");
            return false;
        }
        File file = new File(Environment.getExternalStorageDirectory(), fileName);

        if (isExternalStorageMounted()) {
            try {
                // Same flow as saveStringToSdCard, but the bytes are written unchanged.
                return writeBytesToStream(new FileOutputStream(file), saveContent);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                System.out.println("__________文件未找到！_________");
            }
        } else
            System.out.println("__________SD卡不存在或写有保护！_________");
        return false;
    }

    /**
     * 保存字节数组到指定文件
     * 
     * @param filePath 文件路径
     * @param saveContent 字节数组内容
     */
    public static boolean saveBytesToFile(String filePath, byte[] saveContent) {
        if (filePath == null || "".equals(filePath)) {
            System.out.println("__________文件名不能为空！_________");
            return false;
        }
        File file = new File(filePath);

        // The path is used as given, not under the storage root, yet a mounted external storage is
        // still required.
        if (isExternalStorageMounted()) {
            try {
                return writeBytesToStream(new FileOutputStream(file), saveContent);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                System.out.println("__________文件未找到！_________");
            }
        } else
            System.out.println("__________SD卡不存在或写有保护！_________");
        return false;
    }

    /**
     * 获得字符串内容从sd卡文件
     * 
     * @param fileName 文件名
     * @return 文件内容，失败时为null
     * @throws IOException
     */
    public static String readStringFromSdCard(String fileName) throws IOException {
        if (fileName == null || "".equals(fileName)) {
            System.out.println("__________文件名不能为空！_________");
            return null;
        }

        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        if (isExternalStorageMounted()) {
            if (file.exists()) {
                try {
                    // streamToString closes the stream, but an IOException thrown during reading
                    // still reaches the caller through the declared throws.
                    return streamToString(new FileInputStream(file));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    System.out.println("__________文件未找到_________");
                }
            } else
                System.out.println("_________文件不存在！_________");
        } else
            System.out.println("__________SD卡不存在或写有保护_________");
        return null;
    }

    /**
     * 获得字节数组内容从sd卡文件
     * 
     * @param fileName 文件名
     * @return 文件内容，失败时为null
     * @throws IOException
     */
    public static byte[] readBytesFromSdCard(String fileName) throws IOException {
        if (fileName == null || "".equals(fileName)) {
            System.out.println("__________文件名不能为空！_________");
            return null;
        }

        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        if (isExternalStorageMounted()) {
            if (file.exists()) {
                try {
                    // Returns the raw bytes. An empty file gives a zero-length array, while a
                    // missing file gives null.
                    return streamToBytes(new FileInputStream(file));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    System.out.println("__________文件未找到_________");
                }
            } else
                System.out.println("_________文件不存在！_________");
        } else
            System.out.println("__________SD卡不存在或写有保护_________");
        return null;
    }

    /**
     * 获得字节数组内容从文件
     * 
     * @param filePath 文件路径
     * @return 文件内容，失败时为null
     * @throws IOException
     */
    public static byte[] readBytesFromFile(String filePath) throws IOException {
        if (filePath == null || "".equals(filePath)) {
            System.out.println("__________文件名不能为空！_________");
            return null;
        }

        File file = new File(filePath);
        // As with saveBytesToFile, an arbitrary path still needs external storage to be mounted.
        if (isExternalStorageMounted()) {
            if (file.exists()) {
                try {
                    return streamToBytes(new FileInputStream(file));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    System.out.println("__________文件未找到_________");
                }
            } else
                System.out.println("_________文件不存在！_________");
        } else
            System.out.println("__________SD卡不存在或写有保护_________");
        return null;
    }

    /**
     * 计算指定路径文件夹大小
     * 
     * @param path 文件夹路径
     * @return long 文件大小 <B>注意：此处大小单位为B</B>
     */
    private static long calculateDirectorySize(String path) {
        long size = 0;
        File dirFile = new File(path);
        // A missing path or a plain file yields 0, not the file's length. For example, a folder
        // holding a.txt of 100 bytes and sub/b.txt of 50 bytes totals 150.
        if (dirFile.exists() && dirFile.isDirectory()) {
            String[] fileList = dirFile.list();
            for (int i = 0; i < fileList.length; i++) {
                File aFile = null;
                // Avoids doubling the separator when the caller's path already ends with one.
                if (path.endsWith(File.separator)) {
                    aFile = new File(path + fileList[i]);
                } else {
                    aFile = new File(path + File.separator + fileList[i]);
                }
                if (aFile.isFile()) {// 计算字节
                    size = size + aFile.length();
                }
                if (aFile.isDirectory()) {// 计算文件夹
                    // The recursion joins with "/" rather than File.separator, which gives the
                    // same path on Android.
                    size = size + calculateDirectorySize(path + "/" + fileList[i]);
                }
            }
        }
        return size;
    }

    /**
     * 删除指定文件夹下所有文件
     * 
     * @param path 文件夹完整绝对路径
     */
    private static void deleteFolderContents(String path) {
        // Only the contents are removed, and the folder named by path itself stays. Each subfolder
        // is emptied here and then handed to deleteFolder, which empties it again (a pass that
        // finds nothing) before deleting it, so the two methods recurse through each other.
        File dirFile = new File(path);
        if (dirFile.exists() && dirFile.isDirectory()) {
            String[] fileList = dirFile.list();
            for (int i = 0; i < fileList.length; i++) {
                File aFile = null;
                if (path.endsWith(File.separator)) {
                    aFile = new File(path + fileList[i]);
                } else {
                    aFile = new File(path + File.separator + fileList[i]);
                }
                if (aFile.isFile()) {// 删除文件
                    aFile.delete(); // 删除所下文件
                }
                if (aFile.isDirectory()) { // 删除文件夹
                    deleteFolderContents(path + "/" + fileList[i]); // 删除文件夹里面的文件
                    deleteFolder(path + "/" + fileList[i]); // 删除文件夹
                }
            }
        }
    }

    /**
     * 流转化成字符串
     * 
     * @param fis 文件输入流
     * @return 流内容
     * @throws IOException
     */
    private static String streamToString(FileInputStream fis) throws IOException {

        // Bytes are gathered first and decoded only once at the end, so a multi-byte character
        // split across two 1 KB reads still decodes correctly.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = fis.read(buffer)) != -1) {
            // read never returns more than buffer.length, so this branch writes the same bytes as
            // the else branch.
            if (len >= buffer.length) {
                baos.write(buffer);
            } else {
                baos.write(buffer, 0, len);
            }

        }
        // Closing the input here means callers must not reuse the stream.
        baos.close();
        fis.close();
        return new String(baos.toByteArray());
    }

    /**
     * 流转化成字节数组
     * 
     * @param fis 文件输入流
     * @return 流内容
     * @throws IOException
     */
    private static byte[] streamToBytes(FileInputStream fis) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = fis.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        baos.close();
        fis.close();
        return baos.toByteArray();
    }

    /**
     * 字符串写入流
     * 
     * @param fos 文件输出流
     * @param saveContent 字符串内容
     * @return true->成功; false->失败
     */
    private static boolean writeStringToStream(FileOutputStream fos, String saveContent) {

        try {
            // getBytes uses the platform default charset. The stream is closed only after a
            // successful write.
            fos.write(saveContent.getBytes());
            fos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean writeBytesToStream(FileOutputStream fos, byte[] saveContent) {
        try {
            // Returns false only when write or close throws IOException.
            fos.write(saveContent);
            fos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 合并文件流
     * 
     * @param is1 第一个输入流
     * @param is2 第二个输入流
     * @param destPath 目标文件路径
     * @throws IOException
     */
    public static void mergeStreams(InputStream is1, InputStream is2, String destPath) throws IOException {
        DataInputStream dis01 = null;
        DataInputStream dis02 = null;
        SequenceInputStream sis = null;
        DataOutputStream dos = null;

        try {
            File file = new File(destPath);
            // FileOutputStream truncates an existing file anyway, so the destination ends up
            // holding exactly is1 followed by is2.
            if (!file.exists()) // 若该文件路径不存在
                file.createNewFile();// 创建文件

            dis01 = new DataInputStream(new BufferedInputStream(is1));
            dis02 = new DataInputStream(new BufferedInputStream(is2));
            // SequenceInputStream reads dis01 to its end before switching to dis02, which keeps
            // the order of the two inputs.
            sis = new SequenceInputStream(dis01, dis02);
            dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));

            int n;
            byte[] buffer = new byte[1024];
            // read returns -1 only after both inputs are exhausted.
            while ((n = sis.read(buffer)) != -1)
                dos.write(buffer, 0, n);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // I/O failures are printed and rethrown. Other exceptions in the catch below are only
            // printed and swallowed.
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the wrappers also closes is1 and is2, so the caller gives up both streams.
            if (dis01 != null)
                dis01.close();
            if (dis02 != null)
                dis02.close();
            // Closing dos flushes its BufferedOutputStream. Without this close the last buffered
            // bytes would never reach the file.
            if (dos != null)
                dos.close();
            if (sis != null)
                sis.close();
        }
    }

    /**
     * 合并文件
     * 
     * @param filePath1
     * @param filePath2
     * @param destPath
     * @throws IOException
     */
    public static void mergeFiles(String filePath1, String filePath2, String destPath) throws IOException {
        // The argument order decides the output order: the contents of filePath1 come first, then
        // filePath2.
        mergeStreams(new FileInputStream(filePath1), new FileInputStream(filePath2), destPath);
    }

    /**
     * 复制文件到图片目录
     * 
     * @param sourceFile 源文件对象
     * @param prefix 前缀
     * @return 新文件的绝对路径
     * @throws Exception
     */
    public static String copyToPicturesDirectory(File sourceFile, String prefix) throws Exception {

        // mkdirs creates Pictures if it is missing, and its result is ignored. createTempFile then
        // picks a unique name that starts with prefix and ends in ".jpg". A prefix shorter than
        // three characters throws IllegalArgumentException.
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        storageDir.mkdirs();
        File photoF = File.createTempFile(prefix, ".jpg", storageDir);
        LogUtil.log("common", photoF.getAbsolutePath());

        // A failed copy propagates after the empty target file has already been created.
        copyFileOrThrow(sourceFile, photoF);
        return photoF.getAbsolutePath();

    }
}
