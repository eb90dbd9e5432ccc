/*
 * Bundles a content query's uri, projection, selection and sort order. selectionArgs is always
 * null, while uri, sortOrder and flags stay writable after construction.
 */
package hr.torbevan;

import android.net.Uri;

public final class QueryParams {
    public final String[] projection;
    public final String selection;
    public final String[] selectionArgs;
    public String sortOrder;
    public int flags;
    public Uri uri;

    public QueryParams(Uri uri, String[] projection, String selection, String sortOrder) {
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = null;
        this.sortOrder = sortOrder;
    }
}
