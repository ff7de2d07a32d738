package app.file;

import android.content.Context;
import android.os.Environment;

import com.elreno.cloud.model.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Finds files on this phone's shared storage for the upload screen. Folder listings put folders
 * first, then files, each by name; a folder below the storage root starts with a FileInfo.BACK
 * entry. Searches walk the storage tree, skipping hidden entries.
 */
public class FileScanner {
    /**
     * How deep a search descends below the storage root.
     */
    private static final int MAX_DEPTH = 6;
    /**
     * A search stops once it has found this many files.
     */
    private static final int MAX_RESULTS = 500;

    /**
     * The entries of one folder. Null or unreadable folders give an empty list (plus BACK).
     */
    public static List<FileInfo> listFiles(File dir) {
        List<FileInfo> result = new ArrayList<>();
        if (dir == null) {
            return result;
        }
        if (!dir.equals(Environment.getExternalStorageDirectory())) {
            result.add(new FileInfo(FileInfo.BACK, dir.getPath()));
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return result;
        }
        List<File> dirs = new ArrayList<>();
        List<File> files = new ArrayList<>();
        for (File child : children) {
            if (child.isHidden()) {
                continue;
            }
            if (child.isDirectory()) {
                dirs.add(child);
            } else {
                files.add(child);
            }
        }
        Collections.sort(dirs, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        Collections.sort(files, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        for (File d : dirs) {
            result.add(new FileInfo(d.getName(), d.getPath()));
        }
        for (File f : files) {
            result.add(new FileInfo(f.getName(), f.getPath()));
        }
        return result;
    }

    public static List<FileInfo> listFilesByPath(String path) {
        return listFiles(new File(path));
    }

    /**
     * Every file on shared storage whose name ends with "." + suffix, any case.
     */
    public static List<FileInfo> searchFilesBySuffix(Context context, String suffix) {
        List<FileInfo> result = new ArrayList<>();
        String end = "." + suffix.toLowerCase(Locale.ROOT);
        walk(storageRoot(context), 0, end, result);
        return result;
    }

    /**
     * Every file on shared storage.
     */
    public static List<FileInfo> searchLocalFiles(Context context) {
        List<FileInfo> result = new ArrayList<>();
        walk(storageRoot(context), 0, null, result);
        return result;
    }

    private static File storageRoot(Context context) {
        File root = Environment.getExternalStorageDirectory();
        // Without shared storage the app's own external files are all there is to offer.
        return root != null ? root : context.getExternalFilesDir(null);
    }

    private static void walk(File dir, int depth, String end, List<FileInfo> out) {
        if (dir == null || depth > MAX_DEPTH || out.size() >= MAX_RESULTS) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (out.size() >= MAX_RESULTS) {
                return;
            }
            if (child.isHidden()) {
                continue;
            }
            if (child.isDirectory()) {
                walk(child, depth + 1, end, out);
            } else if (end == null || child.getName().toLowerCase(Locale.ROOT).endsWith(end)) {
                out.add(new FileInfo(child.getName(), child.getPath()));
            }
        }
    }
}
