/*
 * Moves, copies, deletes and probes files, falling back to the Storage Access Framework when plain
 * java.io calls fail on removable storage. The fallback runs through getDocumentFile, which turns
 * a File into a DocumentFile by walking its path below the base directory of the tree URI stored
 * in preferences. That base comes from the tree's volume, found through StorageManager or, at API
 * 26 and below, by reflection. Failing that, it comes from the external roots derived from the
 * app's external files dirs. Each public write operation tries java.io first and only then the
 * document route.
 */
package zero.video.player.files.format;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import zero.video.player.App;

public final class FileUtil {
   /**
    * Used for system services, the external files dirs and the content resolver.
    */
   private Context context;

   public FileUtil(Context context) {
      this.context = context;
   }

   /**
    * Resolves targetFile to a DocumentFile under the stored SD card tree. It returns null when no
    * tree is stored, the path can't be canonicalised, or no base path contains it. createDirs
    * allows missing intermediate folders to be created, and targetIsDir decides whether a missing
    * last segment is made as a folder or a file.
    */
   private DocumentFile getDocumentFile(File targetFile, boolean targetIsDir, boolean createDirs) {
      Uri treeUri = this.getSdcardUri();
      if (treeUri == null) {
         return null;
      } else {
         String fullPath;
         try {
            fullPath = targetFile.getCanonicalPath();
         } catch (IOException e) {
            return null;
         }

         String basePath = null;
         Uri determinedUri;
         String volumePath;
         // Above API 26, the target's volume must match the tree's volume ID and the path must lie
         // under the tree. At 26 and below, the path is matched by string prefix alone.
         if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            StorageManager sm = (StorageManager)this.context.getSystemService(Context.STORAGE_SERVICE);
            StorageVolume sv = sm.getStorageVolume(targetFile);
            // A missing volume, or one whose UUID differs from the tree's volume ID, gives no base
            // path on this route.
            if (sv == null || !this.getVolumeId(treeUri).equals(sv.getUuid())) {
               basePath = null;
               determinedUri = null;
            } else {
               // The volume's path is the third entry of its parcelled form
               Parcel parcel = Parcel.obtain();
               sv.writeToParcel(parcel, 0);
               parcel.setDataPosition(0);
               parcel.readString();
               parcel.readInt();
               volumePath = parcel.readString();
               parcel.recycle();
               basePath = this.resolveBasePath(treeUri, volumePath);
               // A target outside the tree's base directory falls through to the external-root
               // lookup below.
               if (!fullPath.startsWith(basePath)) {
                  basePath = null;
               }
               determinedUri = treeUri;
            }
         } else {
            // On this route the volume's mount path comes from the reflective lookup on the tree's
            // volume ID.
            volumePath = this.getVolumePath(this.getVolumeId(treeUri));
            basePath = this.resolveBasePath(treeUri, volumePath);
            if (basePath != null && fullPath.startsWith(basePath)) {
               determinedUri = treeUri;
            } else {
               basePath = null;
               determinedUri = null;
            }
         }

         // When the volume route finds no base, the external root holding the file is used
         // instead; the walk still starts from the stored tree URI.
         if (basePath == null) {
            basePath = this.findExternalRoot(targetFile);
         } else {
            treeUri = determinedUri;
         }

         if (basePath == null) {
            return null;
         } else {
            // The +1 skips the separator after the base. For example, base
            // "/storage/ABCD-1234/Movies" and path "/storage/ABCD-1234/Movies/a/b.mp4" give
            // "a/b.mp4", which is walked as "a" and then "b.mp4".
            String relativePath = fullPath.substring(basePath.length() + 1);
            DocumentFile currentDocument = DocumentFile.fromTreeUri(this.context, treeUri);
            String[] pathSegments = relativePath.split("\\/");

            for (int i = 0; i < pathSegments.length; ++i) {
               DocumentFile nextDocument = currentDocument.findFile(pathSegments[i]);
               if (nextDocument == null) {
                  // A missing segment before the last is a folder and is only created when
                  // createDirs is set. A missing last segment is created as a folder or, with MIME
                  // type "image", as a file.
                  if (i < pathSegments.length - 1) {
                     if (!createDirs) {
                        return null;
                     }
                     currentDocument = currentDocument.createDirectory(pathSegments[i]);
                  } else if (targetIsDir) {
                     currentDocument = currentDocument.createDirectory(pathSegments[i]);
                  } else {
                     currentDocument = currentDocument.createFile("image", pathSegments[i]);
                  }
               } else {
                  currentDocument = nextDocument;
               }
            }

            return currentDocument;
         }
      }
   }

   /**
    * Returns the part of the tree's document ID after the colon, such as "Movies" for
    * "ABCD-1234:Movies". An ID with nothing after the colon, like "primary:", gives the bare
    * separator.
    */
   private String getTreeSubPath(Uri treeUri) {
      String[] split = DocumentsContract.getTreeDocumentId(treeUri).split(":");
      return split.length < 2 || split[1] == null ? File.separator : split[1];
   }

   /**
    * Lists roots of secondary storage by cutting each external files dir other than the primary
    * one at its last "/Android/data". For example,
    * "/storage/ABCD-1234/Android/data/pkg/files/external" yields "/storage/ABCD-1234".
    * Canonicalising is best effort; on failure the raw prefix is kept.
    */
   private String[] getExternalRoots() {
      List<String> result = new ArrayList<>();

      for (File extDir : this.context.getExternalFilesDirs("external")) {
         if (extDir != null && !extDir.equals(this.context.getExternalFilesDir("external"))) {
            int pos = extDir.getAbsolutePath().lastIndexOf("/Android/data");
            // Dirs without that segment are logged and skipped.
            if (pos < 0) {
               Log.w("FileUtil", "Unexpected external file dir: " + extDir.getAbsolutePath());
            } else {
               String rootPath = extDir.getAbsolutePath().substring(0, pos);

               try {
                  rootPath = (new File(rootPath)).getCanonicalPath();
               } catch (IOException e) {
               }

               result.add(rootPath);
            }
         }
      }

      String[] roots = new String[result.size()];
      return result.toArray(roots);
   }

   /**
    * Joins the volume path with the tree's sub path, trimming one trailing separator from each.
    * For example, "/storage/ABCD-1234/" and "Movies" give "/storage/ABCD-1234/Movies", while a sub
    * path of "/" trims to empty and gives the volume path alone. A null volume path yields the
    * bare separator.
    */
   private String resolveBasePath(Uri treeUri, String volumePath) {
      if (treeUri == null) {
         return null;
      } else if (volumePath == null) {
         return File.separator;
      } else {
         if (volumePath.endsWith(File.separator)) {
            volumePath = volumePath.substring(0, volumePath.length() - 1);
         }

         String subPath = this.getTreeSubPath(treeUri);
         if (subPath.endsWith(File.separator)) {
            subPath = subPath.substring(0, subPath.length() - 1);
         }

         if (subPath.length() > 0) {
            return subPath.startsWith(File.separator) ? volumePath + subPath : volumePath + File.separator + subPath;
         } else {
            return volumePath;
         }
      }
   }

   /**
    * The volume ID is the document ID before the first colon, such as "primary" or a volume UUID.
    */
   private String getVolumeId(Uri treeUri) {
      String[] split = DocumentsContract.getTreeDocumentId(treeUri).split(":");
      return split.length > 0 ? split[0] : null;
   }

   /**
    * Finds a volume's mount path through reflective calls on StorageManager and StorageVolume. The
    * ID "primary" matches the primary volume; any other ID must equal a volume's UUID. A
    * reflection failure, or no match, gives null.
    */
   private String getVolumePath(String volumeId) {
      try {
         StorageManager sm = (StorageManager)this.context.getSystemService(Context.STORAGE_SERVICE);
         Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
         Method getVolumeList = sm.getClass().getMethod("getVolumeList");
         Method getUuid = storageVolumeClazz.getMethod("getUuid");
         Method getPath = storageVolumeClazz.getMethod("getPath");
         Method isPrimary = storageVolumeClazz.getMethod("isPrimary");
         Object result = getVolumeList.invoke(sm);
         int length = Array.getLength(result);

         for (int i = 0; i < length; ++i) {
            Object storageVolumeElement = Array.get(result, i);
            String uuid = (String)getUuid.invoke(storageVolumeElement);
            Boolean primary = (Boolean)isPrimary.invoke(storageVolumeElement);
            if (primary && "primary".equals(volumeId)) {
               return (String)getPath.invoke(storageVolumeElement);
            }

            if (uuid != null && uuid.equals(volumeId)) {
               return (String)getPath.invoke(storageVolumeElement);
            }
         }
      } catch (Exception e) {
      }

      return null;
   }

   /**
    * On an external root, a file counts as writable only if it is an existing folder in which a
    * probe file can be created. Elsewhere, it probes by creating "DummyFile" inside the given
    * file.
    */
   public boolean isWritable(File file) {
      boolean isExisting = file.exists();
      if (this.isOnExtSdCard(file)) {
         return isExisting && file.isDirectory() && this.canCreateInDir(file);
      } else {
         File testFile = new File(file, "DummyFile");
         return this.canCreateFile(testFile);
      }
   }

   /**
    * Copies with FileChannel.transferTo when dst can be opened directly. Otherwise it writes in 4
    * KB chunks to a stream on the SAF document for dst, creating missing folders on the way. It
    * returns false when no stream can be opened or any step throws.
    */
   public boolean copyFile(File src, File dst) {
      FileInputStream fis = null;
      OutputStream fos = null;
      FileChannel fic = null;
      FileChannel foc = null;

      try {
         fis = new FileInputStream(src);
         // canCreateFile probes dst and, if dst did not exist before, deletes the probe before the
         // real stream opens.
         if (this.canCreateFile(dst)) {
            FileOutputStream fileOutput = new FileOutputStream(dst);
            fos = fileOutput;
            fic = fis.getChannel();
            foc = fileOutput.getChannel();
            fic.transferTo(0L, fic.size(), foc);
         } else {
            DocumentFile documentDst = this.getDocumentFile(dst, false, true);
            if (documentDst != null) {
               fos = this.context.getContentResolver().openOutputStream(documentDst.getUri());
            }

            if (fos == null) {
               return false;
            }

            byte[] buffer = new byte[4096];

            int len;
            while ((len = fis.read(buffer)) != -1) {
               fos.write(buffer, 0, len);
            }
         }
      } catch (Exception e) {
         Log.e("FileUtil", "Error when copying file from " + src.getAbsolutePath() + " to " + dst.getAbsolutePath(), e);
         return false;
      } finally {
         // Each close has its own try, so one failing close does not stop the rest.
         try {
            fis.close();
         } catch (Exception e) {
         }

         try {
            fos.close();
         } catch (Exception e) {
         }

         try {
            fic.close();
         } catch (Exception e) {
         }

         try {
            foc.close();
         } catch (Exception e) {
         }
      }

      return true;
   }

   /**
    * Tries a plain delete first, then a delete through the SAF document; returns false when
    * neither works.
    */
   public boolean deleteFile(File targetFile) {
      if (targetFile.delete()) {
         return true;
      } else {
         DocumentFile document = this.getDocumentFile(targetFile, false, true);
         return document != null && document.delete();
      }
   }

   /**
    * Returns the first external root that prefixes the file's canonical path, or null when none
    * does or the path can't be canonicalised.
    */
   public String findExternalRoot(File file) {
      String[] extRoots = this.getExternalRoots();

      try {
         for (String root : extRoots) {
            if (file.getCanonicalPath().startsWith(root)) {
               return root;
            }
         }
      } catch (IOException e) {
      }

      return null;
   }

   /**
    * Works like getExternalRoots but keeps the primary external files dir as well, so primary
    * storage's root is included.
    */
   public String[] listExternalRoots() {
      List<String> result = new ArrayList<>();

      for (File extDir : this.context.getExternalFilesDirs("external")) {
         if (extDir != null) {
            int pos = extDir.getAbsolutePath().lastIndexOf("/Android/data");
            if (pos < 0) {
               Log.w("FileUtil", "Unexpected external file dir: " + extDir.getAbsolutePath());
            } else {
               String rootPath = extDir.getAbsolutePath().substring(0, pos);

               try {
                  rootPath = (new File(rootPath)).getCanonicalPath();
               } catch (IOException e) {
               }

               result.add(rootPath);
            }
         }
      }

      String[] roots = new String[result.size()];
      return result.toArray(roots);
   }

   /**
    * Stored URIs are strings; the default "null" means no value and is returned as a null Uri.
    */
   public Uri getUriPref(String key) {
      String str = App.getPrefManager().getString(key, "null");
      if (str.equals("null")) {
         return null;
      } else {
         return Uri.parse(str);
      }
   }

   /**
    * The SD card tree URI that getDocumentFile walks; null when none has been saved.
    */
   public Uri getSdcardUri() {
      return this.getUriPref("key_internal_uri_extsdcard_input");
   }

   public boolean isOnExtSdCard(File file) {
      return this.findExternalRoot(file) != null;
   }

   /**
    * Probes by opening targetFile in append mode, so an existing file keeps its content, and then
    * reports canWrite. A file that only the probe created is deleted again.
    */
   public boolean canCreateFile(File targetFile) {
      boolean isExisting = targetFile.exists();

      FileOutputStream output;
      try {
         output = new FileOutputStream(targetFile, true);
      } catch (FileNotFoundException e) {
         return false;
      }

      try {
         output.close();
      } catch (IOException e) {
      }

      boolean result = targetFile.canWrite();
      if (!isExisting) {
         targetFile.delete();
      }

      return result;
   }

   /**
    * Picks the first unused probe name in the sequence DummyFile1, DummyFile2 and so on; if
    * DummyFile1 exists, DummyFile2 is tried. If a direct create fails, it makes the probe through
    * SAF without creating folders. It counts as writable only if the document is writable and the
    * file then exists, and the document is deleted either way. Null, missing or non-folder targets
    * give false.
    */
   public boolean canCreateInDir(File targetDir) {
      boolean result = false;
      if (targetDir != null && targetDir.exists() && targetDir.isDirectory()) {
         int suffix = 0;

         File testFile;
         do {
            ++suffix;
            testFile = new File(targetDir, "DummyFile" + suffix);
         } while(testFile.exists());

         if (this.canCreateFile(testFile)) {
            return true;
         } else {
            DocumentFile document = this.getDocumentFile(testFile, false, false);
            if (document == null) {
               return false;
            } else {
               if (document.canWrite() && testFile.exists()) {
                  result = true;
               }

               document.delete();
               return result;
            }
         }
      } else {
         return result;
      }
   }

   /**
    * An existing path succeeds only if it is a folder. Otherwise mkdir creates one level, and
    * failing that, SAF creates the folder along with any missing parents.
    */
   public boolean ensureDirectory(File targetDir) {
      if (targetDir.exists()) {
         return targetDir.isDirectory();
      } else if (targetDir.mkdir()) {
         return true;
      } else {
         DocumentFile document = this.getDocumentFile(targetDir, true, true);
         return document != null && document.exists();
      }
   }

   /**
    * Renames when possible. Otherwise it copies, copies once more if dst came out shorter than
    * src, and deletes the source only after a successful copy, so a failed copy leaves the source
    * in place.
    */
   public boolean moveFile(File src, File dst) {
      boolean result = src.renameTo(dst);
      if (!result) {
         result = this.copyFile(src, dst);
         if (result && dst.length() < src.length()) {
            Log.w("FileUtil", "Lengh reduced from " + src.length() + " to " + dst.length() + " while copying file " + src.getName() + ". Trying once more.");
            result = this.copyFile(src, dst);
         }

         if (result) {
            result = this.deleteFile(src);
         }
      }

      return result;
   }

   /**
    * Unlike moveFile, this returns false when dst already exists after a failed rename. It also
    * tries a SAF rename of src to dst's name before the copy-and-delete fallback; a SAF rename
    * keeps the parent folder, so only the name changes.
    */
   public boolean moveFileSafe(File src, File dst) {
      if (src.renameTo(dst)) {
         return true;
      } else if (dst.exists()) {
         return false;
      } else {
         DocumentFile document = this.getDocumentFile(src, false, false);
         return (document == null || !document.renameTo(dst.getName())) ? this.moveFile(src, dst) : true;
      }
   }

   /**
    * Moves a folder by rename, by a SAF rename to dst's name, or by creating dst and copying each
    * direct entry with copyFile before deleting them. All copies finish before any delete, so a
    * failed copy leaves every source entry in place. It returns false at the first failing copy or
    * delete.
    */
   public boolean moveDirectory(File src, File dst) {
      if (src.renameTo(dst)) {
         return true;
      } else if (dst.exists()) {
         return false;
      } else {
         DocumentFile document = this.getDocumentFile(src, true, true);
         if (document != null && document.renameTo(dst.getName())) {
            return true;
         } else if (!this.ensureDirectory(dst)) {
            return false;
         } else {
            File[] contents = src.listFiles();
            // A null listing from listFiles counts as success once dst exists.
            if (contents == null) {
               return true;
            } else {
               for (File item : contents) {
                  String name = item.getName();
                  boolean result = this.copyFile(item, new File(dst, name));
                  if (!result) {
                     return false;
                  }
               }

               for (File file : contents) {
                  if (!this.deleteFile(file)) {
                     return false;
                  }
               }

               return true;
            }
         }
      }
   }
}
