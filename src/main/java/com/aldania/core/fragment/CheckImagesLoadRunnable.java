/*
 * Loads the front and back images of a check on the thread that runs it, then posts the outcome to
 * the UI thread of the loader's fragment. Each loadCheckImage call returns a status: the UI step
 * shows both bitmaps when both statuses are 3, shows the failure layout when either is 2, and
 * otherwise leaves the loading layout showing. The result belongs to the loader's requestId; if
 * the fragment's selectedIndex no longer matches it, the bitmaps are recycled instead of shown.
 * After each UI pass, the loader's bitmap fields are cleared.
 */
package com.aldania.core.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.aldania.core.data.gdc.enums.FundingImageTypeEnum;

import logging.AppLogger;

final class CheckImagesLoadRunnable
        implements Runnable {

    @Override
    public final void run() {
        // The two sides load one after the other, with the same key and refresh flag; the UI
        // runnable below reads both statuses.
        int frontBitmapLoadStatus = CheckUIImageLoader.loadCheckImage(loader, imageKey, FundingImageTypeEnum.Front, refresh);
        int backBitmapLoadStatus = CheckUIImageLoader.loadCheckImage(loader, imageKey, FundingImageTypeEnum.Back, refresh);
        // If the fragment is null or not added, or its activity is null or finishing, nothing is
        // posted, so the loader's bitmap fields stay set.
        Fragment fragment = loader.fragmentRef.get();
        if(fragment != null && fragment.isAdded())
        {
            Activity fragmentActivity = fragment.getActivity();
            if(fragmentActivity != null && !fragmentActivity.isFinishing()) {
                fragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // With no holder, the bitmaps are neither shown nor recycled, but the
                        // loader fields are still cleared below.
                        TransactionListFragment.TransactionListAdapter.CheckDetailViewHolder holderTmp = loader.holderRef.get();
                        if (holderTmp != null) {
                            final Bitmap frontBitmapTmp = loader.frontBitmap;
                            final Bitmap backBitmapTmp = loader.backBitmap;
                            final int currentRequestId = loader.requestId;
                            // The holder is reset to loading first, so a status pair matching
                            // neither branch, for example front 3 and back 1, leaves the loading
                            // layout visible.
                            holderTmp.checkViewLayout.setVisibility(View.GONE);
                            holderTmp.loadingLayout.setVisibility(View.VISIBLE);
                            holderTmp.loadingFailedLayout.setVisibility(View.GONE);
                            // the user might click another check item. so the final correct frame to show depend on last user's selection
                            if (currentRequestId == ((TransactionListFragment) fragment).selectedIndex) {
                                // current request is corresponded to user's last selection. If so, try to show.
                                if (frontBitmapLoadStatus == 3 && backBitmapLoadStatus == 3) {
                                    // This runs only when both sides report 3; front 3 with back 2
                                    // goes to the failure branch instead.
                                    holderTmp.frontImage.setImageBitmap(frontBitmapTmp);
                                    holderTmp.backImage.setImageBitmap(backBitmapTmp);
                                    holderTmp.checkViewLayout.setVisibility(View.VISIBLE);
                                    holderTmp.frontImage.setVisibility(View.VISIBLE);
                                    holderTmp.backImage.setVisibility(View.VISIBLE);
                                    holderTmp.loadingLayout.setVisibility(View.GONE);
                                    holderTmp.loadingFailedLayout.setVisibility(View.GONE);
                                } else if (frontBitmapLoadStatus == 2 || backBitmapLoadStatus == 2) {
                                    holderTmp.checkViewLayout.setVisibility(View.GONE);
                                    holderTmp.loadingLayout.setVisibility(View.GONE);
                                    holderTmp.loadingFailedLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // the user change his selection. so this outdated reading task should be discarded
                                String msg = "Ops, callback executed too late. User click another transaction item and this detail frame has been hidden!";
                                // The stale bitmaps are recycled because they are not shown on
                                // this path.
                                AppLogger.log(msg);
                                if (frontBitmapTmp != null) {
                                    frontBitmapTmp.recycle();
                                }
                                if (backBitmapTmp != null) {
                                    backBitmapTmp.recycle();
                                }
                            }
                        }
                        // The fields are cleared on each UI pass, whether the bitmaps were shown,
                        // recycled or skipped.
                        loader.frontBitmap = null;
                        loader.backBitmap = null;
                    }
                });

            }
        }
    }

    public final CheckUIImageLoader.CheckImageReaderCallback callback;
    public final String imageKey;
    /**
     * This is passed unchanged to both loadCheckImage calls; the constructor takes it as
     * forceLoad.
     */
    public final boolean refresh;
    public final CheckUIImageLoader loader;

    public CheckImagesLoadRunnable(CheckUIImageLoader imageLoader, String imageKey, boolean forceLoad,
                         CheckUIImageLoader.CheckImageReaderCallback callback) {
        super();
        this.loader = imageLoader;
        this.imageKey = imageKey;
        this.refresh = forceLoad;
        this.callback = callback;
    }
}
