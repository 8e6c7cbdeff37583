package app.image.resource;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.squareup.picasso.Request;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * Resource and decoding helpers for {@link ResourceRequestHandler}: Picasso keeps its own copies
 * of these package-private, out of reach of a handler in this package.
 */
final class PendingResultE {

    private PendingResultE() {
    }

    /** The resources of the package that the request's URI names, or this app's for an id. */
    static Resources resolveResources(Context context, Request data) throws FileNotFoundException {
        // A nonzero resource id, or a URI without an authority, resolves against this app's own
        // resources.
        if (data.resourceId != 0 || data.uri == null || data.uri.getAuthority() == null) {
            return context.getResources();
        }
        String pkg = data.uri.getAuthority();
        try {
            return context.getPackageManager().getResourcesForApplication(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found surfaces as FileNotFoundException, the same failure
            // type as a missing resource.
            throw new FileNotFoundException("Unable to obtain resources for package: " + data.uri);
        }
    }

    /** The request's id, else the id its URI names: android.resource://pkg/id or pkg/type/name. */
    static int resolveResourceId(Resources resources, Request data) throws FileNotFoundException {
        // A nonzero id wins over the URI. With neither an id nor a URI, 0 is returned.
        if (data.resourceId != 0 || data.uri == null) {
            return data.resourceId;
        }
        Uri uri = data.uri;
        List<String> segments = uri.getPathSegments();
        if (segments.size() == 1) {
            try {
                return Integer.parseInt(segments.get(0));
            } catch (NumberFormatException e) {
                throw new FileNotFoundException("Last path segment is not a resource ID: " + uri);
            }
        } else if (segments.size() == 2) {
            int id = resources.getIdentifier(segments.get(1), segments.get(0), uri.getAuthority());
            if (id == 0) {
                throw new FileNotFoundException("No resource found for: " + uri);
            }
            return id;
        }
        // Any other segment count, zero included, throws here.
        throw new FileNotFoundException("More than two path segments: " + uri);
    }

    /** Decoding options: bounds only when the request has a target size, and its bitmap config. */
    static BitmapFactory.Options createOptions(Request data) {
        // Null when there is neither a target size nor a config, so decoding runs with defaults.
        if (!data.hasSize() && data.config == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With a target size, the first decode reads only the bounds, so that a sample size can be
        // chosen.
        options.inJustDecodeBounds = data.hasSize();
        options.inPreferredConfig = data.config;
        return options;
    }

    /**
     * True only while a bounds-only pass is pending, which createOptions sets up only for sized
     * requests.
     */
    static boolean requiresInSampleSize(BitmapFactory.Options options) {
        return options != null && options.inJustDecodeBounds;
    }

    /** Sets a sample size that brings the decoded bounds down towards the target size. */
    static void calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options,
                                      Request data) {
        int width = options.outWidth;
        int height = options.outHeight;
        // outWidth and outHeight come from the bounds-only decode. At least one target side must
        // be nonzero; a zero side is left out of the ratio.
        int sampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (reqHeight == 0) {
                sampleSize = width / reqWidth;
            } else if (reqWidth == 0) {
                sampleSize = height / reqHeight;
            } else {
                int heightRatio = height / reqHeight;
                int widthRatio = width / reqWidth;
                // centerInside takes the larger ratio and shrinks more; otherwise the smaller
                // ratio is used. 4000x3000 into 1000x1000 gives ratios 3 and 4, so 4 or 3.
                sampleSize = data.centerInside ? Math.max(heightRatio, widthRatio)
                        : Math.min(heightRatio, widthRatio);
            }
        }
        // Floor division gives 0 when one side is below its target. 800x3000 into 1000x1000 gives
        // min(3, 0) = 0, which is clamped to 1.
        options.inSampleSize = Math.max(sampleSize, 1);
        // Cleared so that the next decode with these options yields pixels rather than bounds
        // only.
        options.inJustDecodeBounds = false;
    }
}
