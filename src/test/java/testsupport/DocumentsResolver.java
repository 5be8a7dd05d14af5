package testsupport;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.android.externalstorage.ExternalStorageProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Robolectric hands DocumentFile's query(uri, projection, selection, args, order) to the provider's form of the
 * same, which DocumentsProvider refuses; the system uses the Bundle form. Registered for all tests in
 * robolectric.properties.
 */
@Implements(ContentResolver.class)
public class DocumentsResolver extends ShadowContentResolver {
    @Implementation
    @Override
    protected Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return ExternalStorageProvider.AUTHORITY.equals(uri.getAuthority())
                ? query(uri, projection, (Bundle) null, null) : super.query(uri, projection, selection, args, order);
    }
}
