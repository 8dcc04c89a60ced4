package com.aldania.conversationsdk.imageloader2;

import android.graphics.drawable.Drawable;

import com.aldania.conversationsdk.basicbuilt.iface.SuspendLoader;

import kotlin.Pair;

/**
 * Holds twelve independent drawable loader slots, each a Pair of a Boolean and a loader. This
 * class never reads the Boolean; any meaning it carries comes from callers.
 */
public final class DrawableLoaders {
    /**
     * Every slot starts null, and its getter returns null until the matching setter is called.
     */
    public Pair<Boolean, ? extends SuspendLoader<Drawable>> loaderA;
    public Pair<Boolean, ? extends SuspendLoader<Drawable>> loaderB;
    public Pair<Boolean, ? extends SuspendLoader<Drawable>> loaderC;
    public Pair<Boolean, ? extends SuspendLoader<Drawable>> loaderD;
    public Pair<Boolean, ? extends SuspendLoader<Drawable>> loaderE;
    public Pair<Boolean, ? extends SuspendLoader<Drawable>> loaderF;
    public Pair<Boolean, ? extends SuspendLoader<Drawable>> loaderG;
    public Pair<Boolean, ? extends SuspendLoader<Drawable>> loaderH;
    public Pair<Boolean, ? extends SuspendLoader<Drawable>> loaderI;
    public Pair<Boolean, ? extends SuspendLoader<Drawable>> loaderJ;
    public Pair<Boolean, ? extends SuspendLoader<Drawable>> loaderK;
    public Pair<Boolean, ? extends SuspendLoader<Drawable>> loaderL;

    /**
     * The setters keep the given Pair itself, so changes a caller makes to shared loader state
     * show up here.
     */
    public final void setLoaderJ(Pair<Boolean, ? extends SuspendLoader<Drawable>> loaderJ) {
        this.loaderJ = loaderJ;
    }

    public final void setLoaderI(final Pair<Boolean, ? extends SuspendLoader<Drawable>> loaderI) {
        this.loaderI = loaderI;
    }

    public final void setLoaderK(final Pair<Boolean, ? extends SuspendLoader<Drawable>> loaderK) {
        this.loaderK = loaderK;
    }

    public final void setLoaderH(final Pair<Boolean, ? extends SuspendLoader<Drawable>> loaderH) {
        this.loaderH = loaderH;
    }

    public final void setLoaderA(final Pair<Boolean, ? extends SuspendLoader<Drawable>> loaderA) {
        this.loaderA = loaderA;
    }

    public final void setLoaderB(final Pair<Boolean, ? extends SuspendLoader<Drawable>> loaderB) {
        this.loaderB = loaderB;
    }

    public final void setLoaderC(final Pair<Boolean, ? extends SuspendLoader<Drawable>> loaderC) {
        this.loaderC = loaderC;
    }

    public final void setLoaderD(final Pair<Boolean, ? extends SuspendLoader<Drawable>> loaderD) {
        this.loaderD = loaderD;
    }

    public final void setLoaderE(final Pair<Boolean, ? extends SuspendLoader<Drawable>> loaderE) {
        this.loaderE = loaderE;
    }

    public final void setLoaderL(final Pair<Boolean, ? extends SuspendLoader<Drawable>> loaderL) {
        this.loaderL = loaderL;
    }

    public final void setLoaderF(final Pair<Boolean, ? extends SuspendLoader<Drawable>> loaderF) {
        this.loaderF = loaderF;
    }

    public final void setLoaderG(final Pair<Boolean, ? extends SuspendLoader<Drawable>> loaderG) {
        this.loaderG = loaderG;
    }

    /**
     * The cast through raw Pair drops the wildcard so callers get SuspendLoader<Drawable>. It is
     * unchecked and returns the same Pair object, not a copy.
     */
    public final Pair<Boolean, SuspendLoader<Drawable>> getLoaderJ() {
        return (Pair<Boolean, SuspendLoader<Drawable>>) (Pair) loaderJ;
    }

    public final Pair<Boolean, SuspendLoader<Drawable>> getLoaderI() {
        return (Pair<Boolean, SuspendLoader<Drawable>>) (Pair) loaderI;
    }

    public final Pair<Boolean, SuspendLoader<Drawable>> getLoaderK() {
        return (Pair<Boolean, SuspendLoader<Drawable>>) (Pair) loaderK;
    }

    public final Pair<Boolean, SuspendLoader<Drawable>> getLoaderH() {
        return (Pair<Boolean, SuspendLoader<Drawable>>) (Pair) loaderH;
    }

    public final Pair<Boolean, SuspendLoader<Drawable>> getLoaderA() {
        return (Pair<Boolean, SuspendLoader<Drawable>>) (Pair) loaderA;
    }

    public final Pair<Boolean, SuspendLoader<Drawable>> getLoaderB() {
        return (Pair<Boolean, SuspendLoader<Drawable>>) (Pair) loaderB;
    }

    public final Pair<Boolean, SuspendLoader<Drawable>> getLoaderC() {
        return (Pair<Boolean, SuspendLoader<Drawable>>) (Pair) loaderC;
    }

    public final Pair<Boolean, SuspendLoader<Drawable>> getLoaderD() {
        return (Pair<Boolean, SuspendLoader<Drawable>>) (Pair) loaderD;
    }

    public final Pair<Boolean, SuspendLoader<Drawable>> getLoaderE() {
        return (Pair<Boolean, SuspendLoader<Drawable>>) (Pair) loaderE;
    }

    public final Pair<Boolean, SuspendLoader<Drawable>> getLoaderL() {
        return (Pair<Boolean, SuspendLoader<Drawable>>) (Pair) loaderL;
    }

    public final Pair<Boolean, SuspendLoader<Drawable>> getLoaderF() {
        return (Pair<Boolean, SuspendLoader<Drawable>>) (Pair) loaderF;
    }

    public final Pair<Boolean, SuspendLoader<Drawable>> getLoaderG() {
        return (Pair<Boolean, SuspendLoader<Drawable>>) (Pair) loaderG;
    }
}
