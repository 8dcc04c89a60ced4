package com.aldania.core.fragment;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import com.aldania.core.data.gdc.enums.FundingImageTypeEnum;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.util.LptUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.ThreadPoolExecutor;

public final class CheckUIImageLoader {
    /*
        Loads and decodes check images off the UI thread.
        The fragment and the view holder are held through WeakReferences to avoid a memory leak
     once the activity has been destroyed.
    */

    public interface CheckImageReaderCallback {
    }

    public AccountDataManager accountDataManager;
    public ThreadPoolExecutor executor;
    public WeakReference<Fragment> fragmentRef;
    public WeakReference<TransactionListFragment.TransactionListAdapter.CheckDetailViewHolder> holderRef;
    public int requestId;
    public Bitmap frontBitmap;
    public Bitmap backBitmap;
    
    /** The task that loads both sides of the check under imageKey and then updates the holder. */
    public Runnable createLoadTask(String imageKey, boolean paperCheck, CheckImageReaderCallback callback) {
        return new CheckImagesLoadRunnable(this, imageKey, paperCheck, callback);
    }

    // Returns 1 when there is no image, 2 when loading failed and 3 when the bitmap was decoded.
    public static int loadCheckImage(CheckUIImageLoader imageLoader, String queryKey, FundingImageTypeEnum type, boolean forceLoad) {
        int result = 1;
        String imageFileName = imageLoader.accountDataManager.getCachedImagePath(queryKey, type, forceLoad);
        // A null or empty path means there is no image, so the result stays 1.
        if (!LptUtil.isNullOrEmpty(imageFileName)) {
            // The path field can carry this failure text instead of a file path; it counts as a
            // failed load, not a missing image.
            if (!imageFileName.equals("check image fetch failed") && imageLoader.fragmentRef.get() != null) {

                if (imageLoader.fragmentRef.get() != null && imageLoader.fragmentRef.get().getActivity() != null) {
                    Bitmap bitmap = null;
                    // The decoded bitmap, even null, overwrites the stored one for that side only.
                    switch (type) {
                        case Front:
                            bitmap = LptUtil.decodeScaledBitmap(imageLoader.fragmentRef.get().getActivity(), imageFileName, 120000);
                            imageLoader.frontBitmap = bitmap;
                            break;
                        case Back:
                            bitmap = LptUtil.decodeScaledBitmap(imageLoader.fragmentRef.get().getActivity(), imageFileName, 120000);
                            imageLoader.backBitmap = bitmap;
                            break;
                    }
                    // Status 3 needs a non-null decode; a null decode falls through to 2.
                    if (bitmap != null) {
                        return 3;
                    }
                }
            }
            // Reached for the failure text, for a gone fragment or activity, or for a null decode.
            result = 2;
        }
        return result;
    }

}
