/*
 * Holds twelve optional drawable sources, each a kotlin Pair of a Boolean flag and a SuspendLoader
 * that yields a Drawable. Each source has its own field, setter and getter, and none of them
 * depends on another. The setters only store the pair they are given. The getters hand the same
 * pair back under a non-wildcard type. Nothing is filled in at construction, so every getter
 * returns null until its setter is called or the public field is written directly.
 */
package com.aldania.conversationsdk.imageloader2;

import android.graphics.drawable.Drawable;

import com.aldania.conversationsdk.basicbuilt.iface.SuspendLoader;

import kotlin.Pair;

/**
 * A plain holder with no validation; callers must read each Boolean flag and decide whether to run
 * the loader.
 */
public final class DrawableLoaders {
    /**
     * Public and mutable, so code may assign it without its setter; the getter sees either write
     * equally.
     */
    public Pair<Boolean, ? extends SuspendLoader<Drawable>> connectingImage;
    public Pair<Boolean, ? extends SuspendLoader<Drawable>> disconnectErrorImage;
    public Pair<Boolean, ? extends SuspendLoader<Drawable>> floatImage;
    public Pair<Boolean, ? extends SuspendLoader<Drawable>> hoopImage;
    public Pair<Boolean, ? extends SuspendLoader<Drawable>> landingLeaveImage;
    public Pair<Boolean, ? extends SuspendLoader<Drawable>> leaveImage;
    public Pair<Boolean, ? extends SuspendLoader<Drawable>> sendArrowImage;
    public Pair<Boolean, ? extends SuspendLoader<Drawable>> successImage;
    public Pair<Boolean, ? extends SuspendLoader<Drawable>> attachmentImage;
    public Pair<Boolean, ? extends SuspendLoader<Drawable>> alertCloseImage;
    public Pair<Boolean, ? extends SuspendLoader<Drawable>> closeImage;
    /**
     * The wildcard lets callers store a loader typed as any SuspendLoader subtype for Drawable.
     */
    public Pair<Boolean, ? extends SuspendLoader<Drawable>> minimalsizeImage;

    /**
     * Stores the reference as given, null included; no copy of the pair is made.
     */
    public final void setAlertCloseImage(Pair<Boolean, ? extends SuspendLoader<Drawable>> alertCloseImage) {
        this.alertCloseImage = alertCloseImage;
    }

    /**
     * Passing null clears this slot, and getAttachmentImage then returns null.
     */
    public final void setAttachmentImage(final Pair<Boolean, ? extends SuspendLoader<Drawable>> attachmentImage) {
        this.attachmentImage = attachmentImage;
    }

    public final void setCloseImage(final Pair<Boolean, ? extends SuspendLoader<Drawable>> closeImage) {
        this.closeImage = closeImage;
    }

    public final void setSuccessImage(final Pair<Boolean, ? extends SuspendLoader<Drawable>> successImage) {
        this.successImage = successImage;
    }

    public final void setConnectingImage(final Pair<Boolean, ? extends SuspendLoader<Drawable>> connectingImage) {
        this.connectingImage = connectingImage;
    }

    public final void setDisconnectErrorImage(final Pair<Boolean, ? extends SuspendLoader<Drawable>> disconnectErrorImage) {
        this.disconnectErrorImage = disconnectErrorImage;
    }

    public final void setFloatImage(final Pair<Boolean, ? extends SuspendLoader<Drawable>> floatImage) {
        this.floatImage = floatImage;
    }

    public final void setHoopImage(final Pair<Boolean, ? extends SuspendLoader<Drawable>> hoopImage) {
        this.hoopImage = hoopImage;
    }

    public final void setLandingLeaveImage(final Pair<Boolean, ? extends SuspendLoader<Drawable>> landingLeaveImage) {
        this.landingLeaveImage = landingLeaveImage;
    }

    public final void setMinimalsizeImage(final Pair<Boolean, ? extends SuspendLoader<Drawable>> minimalsizeImage) {
        this.minimalsizeImage = minimalsizeImage;
    }

    public final void setLeaveImage(final Pair<Boolean, ? extends SuspendLoader<Drawable>> leaveImage) {
        this.leaveImage = leaveImage;
    }

    public final void setSendArrowImage(final Pair<Boolean, ? extends SuspendLoader<Drawable>> sendArrowImage) {
        this.sendArrowImage = sendArrowImage;
    }

    /**
     * The cast through the raw Pair turns the wildcard type into a concrete SuspendLoader type.
     * Generics are erased, so no runtime check takes place and the same object is returned. A
     * kotlin Pair has read-only members, so the narrower view cannot be used to store a loader of
     * another type into it.
     */
    public final Pair<Boolean, SuspendLoader<Drawable>> getAlertCloseImage() {
        return (Pair<Boolean, SuspendLoader<Drawable>>) (Pair) alertCloseImage;
    }

    public final Pair<Boolean, SuspendLoader<Drawable>> getAttachmentImage() {
        return (Pair<Boolean, SuspendLoader<Drawable>>) (Pair) attachmentImage;
    }

    public final Pair<Boolean, SuspendLoader<Drawable>> getCloseImage() {
        return (Pair<Boolean, SuspendLoader<Drawable>>) (Pair) closeImage;
    }

    public final Pair<Boolean, SuspendLoader<Drawable>> getSuccessImage() {
        return (Pair<Boolean, SuspendLoader<Drawable>>) (Pair) successImage;
    }

    public final Pair<Boolean, SuspendLoader<Drawable>> getConnectingImage() {
        return (Pair<Boolean, SuspendLoader<Drawable>>) (Pair) connectingImage;
    }

    public final Pair<Boolean, SuspendLoader<Drawable>> getDisconnectErrorImage() {
        return (Pair<Boolean, SuspendLoader<Drawable>>) (Pair) disconnectErrorImage;
    }

    public final Pair<Boolean, SuspendLoader<Drawable>> getFloatImage() {
        return (Pair<Boolean, SuspendLoader<Drawable>>) (Pair) floatImage;
    }

    public final Pair<Boolean, SuspendLoader<Drawable>> getHoopImage() {
        return (Pair<Boolean, SuspendLoader<Drawable>>) (Pair) hoopImage;
    }

    public final Pair<Boolean, SuspendLoader<Drawable>> getLandingLeaveImage() {
        return (Pair<Boolean, SuspendLoader<Drawable>>) (Pair) landingLeaveImage;
    }

    public final Pair<Boolean, SuspendLoader<Drawable>> getMinimalsizeImage() {
        return (Pair<Boolean, SuspendLoader<Drawable>>) (Pair) minimalsizeImage;
    }

    public final Pair<Boolean, SuspendLoader<Drawable>> getLeaveImage() {
        return (Pair<Boolean, SuspendLoader<Drawable>>) (Pair) leaveImage;
    }

    /**
     * Follows the same unchecked double cast as every other getter, returning null while the slot
     * is unset.
     */
    public final Pair<Boolean, SuspendLoader<Drawable>> getSendArrowImage() {
        return (Pair<Boolean, SuspendLoader<Drawable>>) (Pair) sendArrowImage;
    }
}
