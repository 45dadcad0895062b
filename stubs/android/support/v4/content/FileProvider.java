// Stand-in for the support library's FileProvider: content URIs for files under the paths xml roots.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = canonical(file), name = null, root = "";
        for (Map.Entry<String, File> e : roots(context, authority).entrySet()) {
            String dir = canonical(e.getValue());
            if ((path + "/").startsWith(dir + "/") && dir.length() >= root.length()) {
                name = e.getKey();
                root = dir;
            }
        }
        if (name == null) throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        String rest = path.substring(Math.min(path.length(), root.length() + 1));
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(name) + '/' + Uri.encode(rest, "/")).build();
    }

    // Root name -> directory, from the <paths> xml of the provider with this authority.
    private static Map<String, File> roots(Context context, String authority) {
        Map<String, File> roots = new LinkedHashMap<>();
        PackageManager pm = context.getPackageManager();
        try {
            XmlResourceParser xml = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA)
                    .loadXmlMetaData(pm, "android.support.FILE_PROVIDER_PATHS");
            for (int type; (type = xml.next()) != XmlPullParser.END_DOCUMENT; ) {
                // Only files-path and external-path make roots; the library also reads cache-path,
                // external-files-path and external-cache-path.
                File base = type != XmlPullParser.START_TAG ? null
                        : "files-path".equals(xml.getName()) ? context.getFilesDir()
                        : "external-path".equals(xml.getName()) ? Environment.getExternalStorageDirectory() : null;
                if (base != null) roots.put(xml.getAttributeValue(null, "name"), new File(base, xml.getAttributeValue(null, "path")));
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to read the FileProvider paths of " + authority, e);
        }
        return roots;
    }

    private static String canonical(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String name = uri.getPathSegments().get(0);
        // No check keeps the file inside its root, where the library throws SecurityException.
        File file = new File(roots(getContext(), uri.getAuthority()).get(name), uri.getPath().substring(name.length() + 2));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
        return type != null ? type : "application/octet-stream";
    }

    /**
     * Unlike the library, there is no check that the provider is unexported and grants URI
     * permissions.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Returns null, where the library gives the file's display name and size.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing, unlike the library, which deletes the file.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
