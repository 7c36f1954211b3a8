package com.melnofen.android.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.melnofen.shared.Logr;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static file helpers. Most methods log failures through Logr and return null or false instead of
 * throwing; the storage-size methods can still throw.
 */
public class FileIOUtil {

    public static final String DOUBLEBANG = "!!";
    public static final String GENERAL_FILE_CACHE = "general_cache";
    public static final String PERIOD = ".";
    public static final String JPG = ".jpg";
    public static final String PNG = ".png";
    public static final String UNDERSCORE = "_";
    public static final String FORWARD_SLASH = "/";

    /**
     * Saves a bitmap to the directory specified by a file object
     *
     * @param context       application context
     * @param dirFile       directory to save to
     * @param fileName      name of the file
     * @param bitmapFormat  bitmap file format (ie: PNG, JPEG)
     * @param bitmapData    bitmap data to write
     */
    public static void writeBitmapToDir(Context context, File dirFile, String fileName, Bitmap.CompressFormat bitmapFormat, Bitmap bitmapData) {

        FileOutputStream fOut = null;
        BufferedOutputStream bos = null;

        try {
            // The mkdirs result is ignored. If the directory cannot be created, the
            // FileOutputStream constructor throws, and the catch below logs it.
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            File file = new File(dirFile, fileName);

            fOut = new FileOutputStream(file);
            bos = new BufferedOutputStream(fOut);
            // The quality of 100 is ignored by lossless formats such as PNG. The boolean result of
            // compress is dropped, so callers get no success signal beyond the log.
            bitmapData.compress(bitmapFormat, 100, bos);

        } catch (Exception e) {
            Logr.error("Error saving bitmap to internal storage", e);
        } finally {
            try {
                // close the buffered stream first so its remaining data is flushed to the file
                if (bos != null) {
                    bos.close();
                }
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                Logr.error("Error closing streams in saveBitmapToInternalDir()", e);
            }
        }
    }


    /**
     * Saves a bitmap to the specified directory in the internal storage
     *
     * @param context       application context
     * @param dirName       name of the directory to save the bitmap into
     * @param bitmapName    name of the bitmap to be written
     * @param bitmapFormat  bitmap format (ie: PNG, JPEG)
     * @param bitmapData    bitmap data to write
     */
    public static void writeBitmapToInternalDir(Context context,
                                                String dirName,
                                                String bitmapName,
                                                Bitmap.CompressFormat bitmapFormat,
                                                Bitmap bitmapData) {

        FileOutputStream fOut = null;
        BufferedOutputStream bos = null;

        String extension = "";

        try {
            File dirFile;
            // A null or empty dirName falls back to the shared GENERAL_FILE_CACHE directory.
            // getDir creates the directory if it does not exist yet.
            if (dirName == null || dirName.equals("")) {
                dirFile = context.getDir(GENERAL_FILE_CACHE, Context.MODE_PRIVATE);
            } else {
                dirFile = context.getDir(dirName, Context.MODE_PRIVATE);
            }

            //no file extension present, automatically set one
            if (bitmapName.indexOf(PERIOD) == -1) {
                if (bitmapFormat == Bitmap.CompressFormat.JPEG) {
                    extension = JPG;
                } else {
                    extension = PNG;
                }
            }

            // writeBitmapToDir logs its own errors. This catch only sees failures from getDir or
            // the name handling, such as a null bitmapName.
            writeBitmapToDir(context, dirFile, bitmapName + extension, bitmapFormat, bitmapData);

        } catch (Exception e) {
            Logr.error("Error saving bitmap to internal storage", e);
        } finally {
            try {
                if (fOut != null) {
                    fOut.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                Logr.error("Error closing streams in saveBitmapToInternalDir()", e);
            }
        }
    }

    /**
     * Will read a bitmap from the provided fully qualified filename
     *
     * @param context    application Context
     * @param bitmapFile file to read from
     * @return Returns bitmap object or null if failed
     */
    public static Bitmap readBitmapFromDir(Context context, File bitmapFile) {

        FileInputStream fIn = null;
        BufferedInputStream bis = null;
        Bitmap imageBitmap = null;

        try {
            // A missing file ends in the FileNotFoundException branch. BitmapFactory returns null
            // for undecodable data, so null covers both cases.
            fIn = new FileInputStream(bitmapFile);
            bis = new BufferedInputStream(fIn);

            // decode through a PatchInputStream wrapper
            imageBitmap = BitmapFactory.decodeStream(new BitmapUtil.PatchInputStream(bis));

        } catch (FileNotFoundException e) {
            Logr.error("File not found in readBitmapFromDir()", e);

        } finally {
            try {
                if (fIn != null) {
                    fIn.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                Logr.error("Error closing streams in readBitmapFromInternalDir()", e);
            }
        }
        return imageBitmap;
    }

    /**
     * Will read a bitmap from the provided location with the provided bitmapName
     *
     * @param context      application Context
     * @param bitmapDir    Directory to read from
     * @param bitmapFormat Format of the bitmap (extension of the bitmap)
     * @param bitmapName   name of the bitmap to read
     * @return Returns bitmap object or null if failed
     * @throws FileNotFoundException declared for callers; not thrown by this method
     */
    public static Bitmap readBitmapFromInternalDir(Context context,
                                                   String bitmapDir,
                                                   Bitmap.CompressFormat bitmapFormat,
                                                   String bitmapName) throws FileNotFoundException {

        FileInputStream fIn = null;
        BufferedInputStream bis = null;
        Bitmap imageBitmap = null;
        String extension = "";

        try {
            File dirFile;
            // The name must resolve the same way as in writeBitmapToInternalDir, so a bitmap
            // written there can be read back with the same arguments.
            if (bitmapDir == null || bitmapDir.equals("")) {
                dirFile = context.getDir(GENERAL_FILE_CACHE, Context.MODE_PRIVATE);
            } else {
                dirFile = context.getDir(bitmapDir, Context.MODE_PRIVATE);
            }

            //no file extension present, automatically set one
            if (bitmapName.indexOf(PERIOD) == -1) {
                if (bitmapFormat == Bitmap.CompressFormat.JPEG) {
                    extension = JPG;
                } else {
                    extension = PNG;
                }
            }

            // The path is built by string concatenation with "/" and the same extension rule as
            // the writer.
            File bitmapFile = new File(dirFile.getAbsolutePath() + FORWARD_SLASH + bitmapName + extension);

            imageBitmap = readBitmapFromDir(context, bitmapFile);

        } finally {

            try {
                if (fIn != null) {
                    fIn.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                Logr.error("Error closing streams in readBitmapFromInternalDir()", e);
            }
        }

        return imageBitmap;
    }

    /**
     * Will check if a file exists
     *
     * @param context application Context
     * @param file    file to check
     * @return Returns true if file exists, false otherwise
     */
    public static boolean fileExists(Context context, File file) {
        boolean exists = false;
        try {
            // Any exception, including a NullPointerException for a null file, is swallowed and
            // reported as false.
            exists = file.exists();
        } catch (Exception e) {
        }
        return exists;
    }

    /**
     * Will check if file exists in the internal location with the provided directory and filename
     *
     * @param context  application context
     * @param dirName  directory to look for file
     * @param fileName filename of the file
     * @return Returns true if file exists, false otherwise
     */
    public static boolean fileExistsInInternalDir(Context context, String dirName, String fileName) {

        boolean exists = false;
        try {
            File file;
            // No extension is added here. Callers must pass the stored name, e.g. "avatar.jpg" for
            // a bitmap written as "avatar" with JPEG.
            if (dirName == null || dirName.equals("")) {
                file = new File(context.getDir(GENERAL_FILE_CACHE, Context.MODE_PRIVATE), fileName);
            } else {
                file = new File(context.getDir(dirName, Context.MODE_PRIVATE), fileName);
            }
            exists = fileExists(context, file);

        } catch (Exception e) {
        }

        return exists;
    }

    /**
     * Will delete a file (or folder) which contains one or more files in it
     *
     * @param context application context
     * @param file    reference to the file (or folder)
     * @return Returns true if successful
     */
    public static boolean DeleteFile(Context context, File file) {
        boolean deleted = false;

        try {
            // Only direct children are deleted, and their results are ignored. A non-empty child
            // directory makes the final delete fail, so the method returns false. A null listFiles
            // result is caught and logged.
            if (file.isDirectory()) {
                for (File childFile : file.listFiles()) {
                    childFile.delete();
                }
                //now delete passed in directory
                deleted = file.delete();
            } else {
                deleted = file.delete();
            }

        } catch (Exception e) {
            Logr.error("Error deleting file", e);
        }

        return deleted;

    }


    /**
     * Will write data to a file in the specified directory
     *
     * @param context           application Context
     * @param bitmapDir         directory to save file to
     * @param originalFileName  name of the file to write
     * @param inputStream       data to write to the file
     * @return true if successful, false otherwise
     */
    public static boolean writeDataToInternalDir(Context context,
                                                 String bitmapDir,
                                                 String originalFileName,
                                                 InputStream inputStream) {

        FileOutputStream fOut = null;
        BufferedOutputStream bos = null;
        byte[] buffer = new byte[1024];
        boolean successful = false;
        File file;

        try {
            if (bitmapDir == null || bitmapDir.equals("")) {
                file = new File(context.getDir(GENERAL_FILE_CACHE, Context.MODE_PRIVATE), originalFileName);
            } else {
                file = new File(context.getDir(bitmapDir, Context.MODE_PRIVATE), originalFileName);
            }

            // An existing file is replaced rather than appended to.
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }

            fOut = new FileOutputStream(file);
            bos = new BufferedOutputStream(fOut);

            // read the file in chunks and write each chunk into the file
            int len;
            // Reads until end of stream. The caller owns inputStream and must close it. An
            // IOException mid-copy leaves a partial file and returns false.
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }

            // Reached only after all input has been handed to bos. The buffered tail is written
            // out in the finally block.
            successful = true;

        } catch (FileNotFoundException e) {
            Logr.error("File not found!", e);
        } catch (IOException e) {
            Logr.error("IO exception", e);
        } finally {
            try {
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
                if (fOut != null) {
                    fOut.close();
                }
            } catch (Exception e) {
                Logr.error("Error closing streams", e);
            }
        }

        return successful;
    }


    /**
     * Will return available memory in a external storage
     *
     * @return Size appears to be in Bytes
     */
    public static long getAvailableExternalMemorySize() {
        // "/emmc" is used only when it exists and is readable and writable. Otherwise the platform
        // external storage directory is used. getMediaPath applies the same rule and should be
        // kept in step.
        File path = new File("/emmc");
        if (!path.exists() || !path.canRead() || !path.canWrite()) {
            path = Environment.getExternalStorageDirectory();
        } else {
            path = new File("/emmc");
        }
        StatFs stat = new StatFs(path.getPath());
        // The getters return int but are stored as long, so the product is computed in long.
        // Example: 4096 × 262144 = 1,073,741,824 bytes.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Will return the amount of memory available in the device
     *
     * @return Size appears to be in Bytes
     */
    public static long getAvailableInternalMemorySize() {
        // Measures free space on the partition holding the data directory.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }


    /**
     * Will return the name of the media(SD) path
     *
     * @return name of the media(SD) path
     */
    public static String getMediaPath() {
        File path = new File("/emmc");
        if (!path.exists() || !path.canRead() || !path.canWrite()) {
            path = Environment.getExternalStorageDirectory();
        } else {
            path = new File("/emmc");
        }
        return path.toString();
    }

    /**
     * Will create a directory in the external(Media/SD) storage of the device
     *
     * @param mContext   application context
     * @param mDirectory name of the directory to create
     * @return reference to the directory or null
     */
    public static File createMediaDirectory(Context mContext, String mDirectory) {
        File dirPath = new File(getMediaPath());

        //create the directory if it hasn't been created
        File directory = new File(dirPath.getAbsolutePath() + File.separator + mDirectory);
        // mkdir creates only the last path segment, so a nested mDirectory needs existing parents.
        // A directory that already exists is still returned; null means it neither existed nor
        // could be created.
        boolean success = directory.mkdir();
        if (!success && !directory.exists()) {
            directory = null;
        }
        return directory;
    }

    /**
     * Closes the source stream it opens. copyToFile leaves closing its input to the caller.
     */
    public static boolean copyFile(File srcFile, File destFile){
        try {
            InputStream in = new FileInputStream(srcFile);
            try {
                return copyToFile(in, destFile);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Logr.error("Error in copyFile", e);
            return false;
        }
    }

    public static boolean copyToFile(InputStream inputStream, File destFile) {
        boolean ret = false;
        try {
            // The destination is deleted first so the copy never appends to an old file.
            if (destFile.exists()) {
                destFile.delete();
            }
            FileOutputStream out = new FileOutputStream(destFile);
            try {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) >= 0) {
                    out.write(buffer, 0, bytesRead);
                }
            } finally {
                out.flush();
                try {
                    // sync forces the written data to the storage device before close. A sync
                    // failure is only logged, and the copy still counts as successful.
                    out.getFD().sync();
                } catch (IOException e) {
                    Logr.error("Could not ensure that data which is buffered within the underlying implementation is written out", e);
                }
                out.close();
            }
            ret = true;
        } catch (IOException e) {
            // Any IOException from opening, copying or closing lands here and yields false.
            Logr.error("Could not close the stream in copyToFile", e);
        }
        return ret;
    }
}
