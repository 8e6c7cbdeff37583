/*
 * A Picasso RequestHandler that serves images stored as Android resources. It accepts a request
 * either by a nonzero resource id or by an android.resource URI. PendingResultE resolves the
 * Resources and id and provides the sample-size helpers. The decoded bitmap is reported as loaded
 * from disk.
 */
package app.image.resource;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.FileNotFoundException;

import static app.image.resource.PendingResultE.calculateInSampleSize;
import static app.image.resource.PendingResultE.createOptions;
import static app.image.resource.PendingResultE.requiresInSampleSize;

class ResourceRequestHandler extends RequestHandler {
    private final Context context;

    ResourceRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        // A nonzero resource id is enough by itself; only when it is zero does the URI scheme
        // decide.
        if (data.resourceId != 0) {
            return true;
        }

        return ContentResolver.SCHEME_ANDROID_RESOURCE
                .equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request data, int networkPolicy) throws FileNotFoundException {
        Resources res = PendingResultE.resolveResources(context, data);
        int id = PendingResultE.resolveResourceId(res, data);
        return new Result(decodeResourceBitmap(res, id, data), Picasso.LoadedFrom.DISK);
    }

    /**
     * When requiresInSampleSize holds, a first decode runs with these options,
     * calculateInSampleSize then sets a subsampling factor from the target width and height, and
     * the second decode uses that factor. Otherwise the resource is decoded once.
     */
    private static Bitmap decodeResourceBitmap(Resources res, int id, Request data) {
        BitmapFactory.Options options = createOptions(data);
        if (requiresInSampleSize(options)) {
            BitmapFactory.decodeResource(res, id, options);
            calculateInSampleSize(data.targetWidth, data.targetHeight, options, data);
        }
        return BitmapFactory.decodeResource(res, id, options);
    }

}
