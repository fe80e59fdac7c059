/*
 * Hides media by renaming each file into a folder under a name encoded from its path, and restores
 * it by decoding that name back. encodePath and decodePath form the reversible naming; moveFiles
 * renames files in and deletes their MediaStore rows, listFiles lists such a folder and recovers
 * each real name through getRealName, and restoreFiles renames files back and re-registers them
 * through insertMediaImage. getAllMedia separately gathers photos and videos that MediaStore dates
 * to the last seven days, pruning rows whose files are gone. Lists sorted with ModifiedComparator
 * come out newest first.
 */
package app.gallery;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.brivanix.photo.vault.photovault.entity.FileInfo;
import com.crashlytics.android.Crashlytics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class MediaFiles {

    /**
     * 加密
     */
    public static String encodePath(String path) {
        // Strips the external storage root from the path, gzips the rest, Base64-encodes it and
        // prefixes '.', so "<root>/DCIM/a.jpg" becomes "." plus the encoding of "/DCIM/a.jpg"; an
        // IOException during compression leaves the result null.
        String result = null;
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        String rootPath = externalStorageDirectory.getAbsolutePath();
        // replace drops every occurrence of the root string, so what gets encoded is the path
        // relative to external storage, starting with '/'.
        String subPath = path.replace(rootPath, "");
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(out);
            gzipOutputStream.write(subPath.getBytes());
            gzipOutputStream.close();
            byte[] encode = out.toByteArray();
            result = Base64.encodeToString(encode, Base64.NO_WRAP);
            // Standard Base64 can emit '/', which cannot appear in a file name; '%' is outside the
            // Base64 alphabet, so decodePath can swap it back unambiguously.
            result = result.replaceAll("/", "%");//我这里是把/全部转换成%
            // decodePath drops exactly one leading character, so this prefix and the substring(1)
            // there must stay in step.
            result = "." + result;//生成文件名要带点
            gzipOutputStream.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 解密
     */
    public static String decodePath(String encodePath) {
        // Reverses encodePath: drop the leading dot, turn '%' back into '/', Base64-decode,
        // gunzip, and resolve the result under the external storage root, e.g. "/DCIM/a.jpg"
        // becomes "<root>/DCIM/a.jpg". Input that is not valid Base64 or not gzip data returns
        // null.
        String result = null;
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        try {
            encodePath = encodePath.substring(1);
            encodePath = encodePath.replaceAll("%","/");
            byte[] base = Base64.decode(encodePath, Base64.NO_WRAP);
            ByteArrayInputStream in = new ByteArrayInputStream(base);
            GZIPInputStream gzipInputStream = new GZIPInputStream(in);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            int offset = -1;
            // Reads the decompressed bytes in 256-byte chunks until end of stream, since a single
            // read need not return everything.
            while ((offset = gzipInputStream.read(buffer)) != -1) {
                out.write(buffer, 0, offset);
            }
            gzipInputStream.close();

            byte[] decoded = out.toByteArray();
            // Uses the default charset, matching getBytes in encodePath, so the round trip yields
            // the same path text.
            result = new String(decoded);
            File dir = new File(externalStorageDirectory,result);
            return dir.getAbsolutePath();
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Getting all files from specified path without nested sub-directory
     * content. Only the 1st level files. Media will be sorted by date,
     * latest first.
     */
    public static List<FileInfo> listFiles(String path) {
        File parent = new File(path);
        List<FileInfo> medias;
        if (parent.exists() && parent.isDirectory()) {
            // Skips .nomedia files
            File[] files = parent.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (filename.endsWith(".nomedia")) {
                        return false;
                    }
                    return true;
                }
            });
            medias = new ArrayList<FileInfo>();
            for (File file : files) {
                System.out.println("file path------>"+file.getAbsolutePath());

                FileInfo media = new FileInfo();
                media.setName(file.getName());
                media.setPath(file.getAbsolutePath());
                media.setLastModified(file.lastModified());
                media.setRealName(getRealName(file.getName()));
                // The real name comes from decoding the stored file name; a name that does not
                // decode leaves realName null and skips the photo check entirely.
                if(media.getRealName()!=null){
                    String realName = media.getRealName();
                    // The extension is the text after the last '.', or the whole name when there
                    // is none; only jpg, png, jpeg and gif, in any letter case, count as photos,
                    // e.g. "a.JPG" is a photo and "b.mp4" is not.
                    String extend = realName.substring(realName.lastIndexOf(".")+1);
                    if(extend!=null){
                        if("jpg".equalsIgnoreCase(extend)||"png".equalsIgnoreCase(extend)||"jpeg".equalsIgnoreCase(extend)||"gif".equalsIgnoreCase(extend)){
                            media.setPhoto(true);
                        }else{
                            media.setPhoto(false);
                        }
                    }
                }
                medias.add(media);
            }
            Collections.sort(medias, new ModifiedComparator());
        } else {
            // This is the immutable Collections.emptyList, unlike the ArrayList built for a
            // directory, so callers cannot add to it.
            medias = Collections.emptyList();
        }
        return medias;
    }



    /**
     * Returns the last segment of the decoded path, e.g. "<root>/DCIM/a.jpg" → "a.jpg", or null
     * for a name that is not an encoded path.
     */
    public static String getRealName(String encodeName){
        String result = null;

        String de = decodePath(encodeName);
        if (de == null) {
            return result;
        }

        // Works on the absolute path that decodePath returns, so everything after the last '/' is
        // the original file name.
        int start = de.lastIndexOf("/");
        int end = de.length();

        if(start!=-1&&end!=-1){
            result = de.substring(start+1,end);
        }

        return result;
    }

    /**
     * Raw Comparator that casts both arguments to FileInfo, so it only works on lists of FileInfo.
     */
    public static class ModifiedComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            FileInfo f1 = (FileInfo) object1;
            FileInfo f2 = (FileInfo) object2;
            return compareByModified(f1, f2);
        }

        // Latest modified first
        public int compareByModified(FileInfo f1, FileInfo f2) {
            // Returns 1 when f1 is older, so with times 100 and 200 the 200 entry sorts first;
            // equal times compare as 0.
            return f1.getLastModified() < f2.getLastModified() ? 1
                    : f1.getLastModified() == f2.getLastModified() ? 0 : -1;
        }

    }

    /**
     * Deletes multiple files (silently)
     */
    public static List<FileInfo> deleteFiles(List<FileInfo> infos) {
        // Only plain files are deleted and the result of delete is ignored, so the same list comes
        // back whether or not each file was removed.
        for (FileInfo media : infos) {
            File file = new File(media.getPath());
            if (file.isFile()) {
                file.delete();
            }

        }
        return infos;
    }

    /**
     * Moves the given files into toPath under encoded names and removes them from the media store;
     * the given list is left unchanged
     */
    public static List<FileInfo> moveFiles(Context context,List<FileInfo> infos, String toPath) {
        List<FileInfo> moved = new ArrayList<>();
        for (FileInfo mInfo : infos) {
            // The new name encodes the full original path, which is what lets restoreFiles later
            // rename the file back to where it was.
            String encodeName = encodePath(mInfo.getPath());
            File dest = new File(toPath, encodeName);
            File file = new File(mInfo.getPath());
            if(file.exists()&&file.renameTo(dest)){
                moved.add(mInfo);
                // Only after a successful rename is the MediaStore row for the old path deleted,
                // from the image or the video table as isPhoto says, so galleries stop listing it.
                ContentResolver resolver = context.getContentResolver();
                String files[] =new String[]{mInfo.getPath()};
                String where=null;
                if(mInfo.isPhoto()){
                    where= MediaStore.Images.Media.DATA+"=?";
                    resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,where,files);
                }else{
                    where= MediaStore.Video.Media.DATA+"=?";
                    resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,where,files);
                }
            }
        }
        return moved;
    }

    /**
     * 还原文件
     *
     */
    public static List<FileInfo> restoreFiles(Context context, List<FileInfo> infos) {
        // Renames each existing hidden file back to the path decoded from its name and
        // re-registers it with MediaStore; entries whose file is missing or whose name does not
        // decode are left out of the returned list.
        List<FileInfo> restores = new ArrayList<>();
        for (FileInfo media : infos) {
            File file = new File(media.getPath());

            if (file.exists()&&file.isFile()) {
                String encodeName = file.getName();
                String decodeName =  decodePath(encodeName);
                System.out.println("还原decript-------------->"+decodeName);
                if (decodeName == null) {
                    continue;
                }
                // decodeName is already an absolute path under external storage, so it serves
                // directly as the rename target.
                File dir = new File(decodeName);
                // A file that cannot be renamed back stays hidden and is not reported as restored.
                if (file.renameTo(dir)) {
                    MediaFiles.insertMediaImage(context.getContentResolver(), dir, media.isPhoto());
                    restores.add(media);
                }
            }

        }

        return restores;
    }

    /**
     * Derives the MIME type from the extension, with "jpg" mapped to "image/jpeg", e.g. "b.PNG" →
     * "image/png", or "video/mp4" for a video "c.mp4", which goes into the video table. A name
     * without '.' inserts nothing and returns null. Title and display name drop the extension.
     */
    public static Uri insertMediaImage(ContentResolver cr, File image, boolean isPhoto) {
        Uri uri = null;
        String name = image.getName();
        int end = name.lastIndexOf(".");
        String prefix=null;
        String type =null;
        if(end>-1){
            prefix = name.substring(end+1);
            prefix = prefix.toLowerCase();
            if(prefix.equals("jpg")){
                type = "jpeg";
            }else{
                type = prefix;
            }
            name = name.substring(0,end);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.TITLE, name);
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
            values.put(MediaStore.Images.ImageColumns.DESCRIPTION, name);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, (isPhoto ? "image/" : "video/")+type);
            // DATE_ADDED is divided down to seconds while DATE_TAKEN keeps milliseconds, the units
            // these two MediaStore columns use.
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            // DATA records the file path, which is the column moveFiles matches on when it later
            // deletes this row.
            values.put(MediaStore.MediaColumns.DATA, image.toString());
            try {
                // A failing insert is logged to Crashlytics and leaves the returned Uri null
                // instead of propagating.
                uri = cr.insert(isPhoto ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }

        return uri;
    }



    public static List<FileInfo> getAllMedia(Context context){
        // Merges the two recent lists and re-sorts them by file modification time, newest first,
        // so the order each query produced is not kept.
        List<FileInfo> medias = new ArrayList<>();
        medias.addAll(getRecentPhotos(context));
        medias.addAll(getRecentVideos(context));
        Collections.sort(medias,new ModifiedComparator());
        return medias;
    }


    //获取照片信息
    public static List<FileInfo> getRecentPhotos(Context context){
        // Queries images with one of four MIME types whose DATE_TAKEN lies in the 604,800,000 ms
        // (7 × 24 × 60 × 60 × 1000, seven days, within int range) up to now, and walks the cursor
        // from its last row back to its first. Existing files become photo entries; rows whose
        // file is gone or has no parent are deleted from MediaStore as a side effect.
        List<FileInfo> list = new ArrayList<>();
        long dateLong = System.currentTimeMillis();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, null, "(" + MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?) " +
                        "and " + MediaStore.Images.Media.DATE_TAKEN + " between ? and ?",
                new String[]{"image/jpeg","image/png","image/jpg","image/gif",
                        (dateLong - 7 * 24 * 60 * 60 * 1000) + " ", dateLong + " "}, null);
        // A null cursor, or one with no columns or rows, skips to the close check and yields an
        // empty list.
        if (cursor != null && cursor.getColumnCount() != 0 && cursor.getCount() > 0) {
            if (cursor.moveToLast()) {
                int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                try{
                    while (true) {
                        // A null DATA value skips just this row.
                        String path = cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex);
                        if (null != path) {
                            File file = new File(path);
                            if (null == file ||!file.exists() || file.getParentFile() == null) {
                                cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{path});
                            }else{
                                FileInfo media = new FileInfo();
                                media.setName(file.getName());
                                media.setRealName(file.getName());
                                media.setLastModified(file.lastModified());
                                media.setPath(file.getAbsolutePath());
                                media.setPhoto(true);
                                list.add(media);
                            }

                        }
                        if(cursor == null||!cursor.moveToPrevious()){
                            break;
                        }
                    }
                }catch(IllegalStateException e){
                    // An IllegalStateException from the cursor ends the walk but keeps the entries
                    // gathered so far.
                    Crashlytics.logException(e);
                }
            }
        }
        // Closing here covers both the normal end of the walk and a caught IllegalStateException.
        if(cursor!=null&&!cursor.isClosed()){
            cursor.close();
        }
        return list;
    }

    //获取视频信息
    public static List<FileInfo> getRecentVideos(Context context){
        // Same backward walk as getRecentPhotos over the video table, but the query filters only
        // on the seven-day DATE_TAKEN window with no MIME type check, and entries are marked as
        // non-photos.
        List<FileInfo> list = new ArrayList<>();
        long dateLong = System.currentTimeMillis();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, null, MediaStore.Video.Media.DATE_TAKEN + " between ? " +
                        "and ? ",
                new String[]{ "" + (dateLong - 7 * 24 * 60 * 60 * 1000), dateLong + ""}, null);
        if (cursor != null && cursor.getColumnCount() != 0 && cursor.getCount() > 0) {
            if (cursor.moveToLast()) {
                int pathIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                try{
                    while (true) {
                        String path = cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex);
                        if (null != path) {
                            File file = new File(path);
                            // As for photos, a row whose file no longer exists is removed from the
                            // video table rather than returned.
                            if (null == file ||!file.exists() || file.getParentFile() == null) {
                                cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?",
                                        new String[]{path});
                            }else{
                                FileInfo media = new FileInfo();
                                media.setName(file.getName());
                                media.setRealName(file.getName());
                                media.setLastModified(file.lastModified());
                                media.setPath(file.getAbsolutePath());
                                media.setPhoto(false);
                                list.add(media);
                            }

                        }
                        if(cursor == null||!cursor.moveToPrevious()){
                            break;
                        }
                    }
                }catch(IllegalStateException e){
                    Crashlytics.logException(e);
                }

            }
        }
        if(cursor!=null&&!cursor.isClosed()){
            cursor.close();
        }
        return list;
    }







}
