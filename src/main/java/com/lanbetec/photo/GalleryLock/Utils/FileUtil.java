/*
 * Every write path first tries the plain java.io call and falls back to a DocumentFile in the
 * granted tree only when that fails. keepTreeGrant stores the grant from an activity result, and
 * each call looks it up again through the persisted URI permissions, so this class holds no state.
 * The SD card root is read from Utils.StoragePath on each call, and getDocumentFile maps a path
 * into the tree by the part after that root. moveFile builds on copyFile and deleteFile; mkdir and
 * deleteFile build on getDocumentFile.
 */
package com.lanbetec.photo.GalleryLock.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.support.v4.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * File operations that write directly where they can, and on a removable SD card through the
 * document tree that the user granted (see MainActivityHelper.guideDialogForLEXA) where they
 * cannot.
 */
public class FileUtil {

    /**
     * True when the file lies on a removable SD card.
     */
    public static boolean isOnExtSdCard(File file, Context context) {
        String sdRoot = new Utils(context).StoragePath("ExternalStorage");
        String path = file.getAbsolutePath();
        // An empty root means there is no removable card, and the result is then false for every
        // file. The prefix must match a whole name: with root /storage/card, /storage/card/x
        // matches but /storage/cardx/y does not.
        return !sdRoot.equals("") && (path.equals(sdRoot) || path.startsWith(sdRoot + "/"));
    }

    /**
     * True when a file can be made in the folder directly, or through a granted tree.
     */
    public static boolean isWritableNormalOrSaf(File folder, Context context) {
        // A probe file in the folder tests direct writing. If that fails, any persisted write
        // grant is enough.
        return isWritable(new File(folder, "DummyFile")) || getTreePermission(context) != null;
    }

    /**
     * True when the file can be written; a file made only for this check is removed again.
     */
    public static boolean isWritable(File file) {
        // This is remembered so that a file that was already there stays, and only a file made by
        // the open below is deleted again.
        boolean existed = file.exists();
        try {
            // Append mode opens the file without truncating it, so probing an existing file leaves
            // its contents as they were.
            new FileOutputStream(file, true).close();
        } catch (IOException e) {
            return false;
        }
        if (!existed) {
            file.delete();
        }
        return true;
    }

    /**
     * Keeps the document tree that the user granted for request code 3, the guide dialog's
     * ACTION_OPEN_DOCUMENT_TREE.
     */
    public static void keepTreeGrant(Context context, int requestCode, int resultCode, Intent data) {
        // Other request codes, cancelled pickers and results with no URI are ignored.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // Taking the persistable grant keeps access across restarts. Without it,
            // getPersistedUriPermissions would not list the tree.
            context.getContentResolver().takePersistableUriPermission(data.getData(),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    private static UriPermission getTreePermission(Context context) {
        List<UriPermission> permissions = context.getContentResolver().getPersistedUriPermissions();
        // The first persisted grant with write access is returned; if there is none, the result is
        // null.
        for (UriPermission permission : permissions) {
            if (permission.isWritePermission()) {
                return permission;
            }
        }
        return null;
    }

    /**
     * The document of a file on the SD card in the granted tree, made with its folders when it
     * does not exist; null without a grant.
     */
    public static DocumentFile getDocumentFile(File file, boolean isDirectory, Context context) {
        UriPermission permission = getTreePermission(context);
        String sdRoot = new Utils(context).StoragePath("ExternalStorage");
        if (permission == null || !isOnExtSdCard(file, context)) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, permission.getUri());
        // The path below the card root is split into names. For example, root /storage/card and
        // /storage/card/Trip/a.jpg give "", "Trip" and "a.jpg", and the empty leading part is
        // skipped.
        String[] parts = file.getAbsolutePath().substring(sdRoot.length()).split("/");
        for (int i = 0; i < parts.length && document != null; i++) {
            if (parts[i].isEmpty()) {
                continue;
            }
            DocumentFile next = document.findFile(parts[i]);
            if (next == null) {
                // Missing parts are made along the way. Every part but the last becomes a folder,
                // and the last becomes a folder only when isDirectory is set.
                if (i < parts.length - 1 || isDirectory) {
                    next = document.createDirectory(parts[i]);
                } else {
                    // A missing target file is created empty, with type image, so a caller can
                    // then open it for writing.
                    next = document.createFile("image", parts[i]);
                }
            }
            // If findFile and the create call both give null, the loop stops and null is returned.
            document = next;
        }
        return document;
    }

    /**
     * A file named name in folder that does not exist yet: "a.jpg", else "a(1).jpg", "a(2).jpg"…
     */
    public static File getUniqueFile(File folder, String name) {
        File target = new File(folder, name);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole, so .nomedia has no extension and its
        // next free name is .nomedia(1).
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        // Numbers count up from 1 and stop at the first free name, so a(2) is used only when a(1)
        // already exists.
        for (int i = 1; target.exists(); i++) {
            target = new File(folder, base + "(" + i + ")" + ext);
        }
        return target;
    }

    public static boolean mkdir(File folder, Context context) {
        if (folder.exists()) {
            // An existing path that is not a folder counts as a failure.
            return folder.isDirectory();
        }
        // When mkdirs fails, for example on a card without direct write access, the granted tree
        // makes each missing folder.
        if (folder.mkdirs()) {
            return true;
        }
        DocumentFile document = getDocumentFile(folder, true, context);
        return document != null && document.exists();
    }

    public static boolean deleteFile(File file, Context context) {
        // A file that is already gone counts as deleted, so deleting a missing path returns true.
        if (file.delete() || !file.exists()) {
            return true;
        }
        DocumentFile document = getDocumentFile(file, false, context);
        return document != null && document.delete();
    }

    public static boolean copyFile(File source, File target, Context context) {
        try {
            InputStream in = new FileInputStream(source);
            OutputStream out;
            // When the target did not exist, isWritable makes and removes a probe file, so the
            // stream below creates the file again.
            if (isWritable(target)) {
                out = new FileOutputStream(target);
            } else {
                DocumentFile document = getDocumentFile(target, false, context);
                if (document == null) {
                    in.close();
                    return false;
                }
                out = context.getContentResolver().openOutputStream(document.getUri());
            }
            byte[] buffer = new byte[8192];
            int read;
            // The copy runs in 8 KB blocks. Only the bytes actually read are written, so the last,
            // partial block is not padded.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            // The copy keeps the source's modification time, so a moved file keeps its date. The
            // result of this call does not affect the return value.
            target.setLastModified(source.lastModified());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Renames where it can, else copies and deletes the source.
     */
    public static boolean moveFile(File source, File target, Context context) {
        // renameTo does not cross file systems, so a move between internal storage and the card
        // goes through copy and delete.
        if (source.renameTo(target)) {
            return true;
        }
        // The source is deleted only after the whole copy succeeds, so a failed copy leaves it in
        // place.
        return copyFile(source, target, context) && deleteFile(source, context);
    }
}
