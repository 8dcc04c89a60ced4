/*
 * Declares the images a theme can supply for states and controls such as connecting, success,
 * leave, close, attachment and send. Each getter returns a kotlin.Pair of a Boolean and a
 * SuspendLoader that produces a Drawable. What the Boolean flag governs is left to the code that
 * reads it.
 */
package com.aldania.conversationsdk.theme.iface;

import android.graphics.drawable.Drawable;

import com.aldania.conversationsdk.basicbuilt.iface.SuspendLoader;

import kotlin.Pair;

public interface IConversationRemoteImages {
    Pair<Boolean, SuspendLoader<Drawable>> getConnectingImage();
    Pair<Boolean, SuspendLoader<Drawable>> getSuccessImage();
    Pair<Boolean, SuspendLoader<Drawable>> getLeaveImage();
    Pair<Boolean, SuspendLoader<Drawable>> getLandingLeaveImage();
    Pair<Boolean, SuspendLoader<Drawable>> getCloseImage();
    Pair<Boolean, SuspendLoader<Drawable>> getFloatImage();
    Pair<Boolean, SuspendLoader<Drawable>> getAttachmentImage();
    Pair<Boolean, SuspendLoader<Drawable>> getMinimalsizeImage();
    Pair<Boolean, SuspendLoader<Drawable>> getDisconnectErrorImage();
    Pair<Boolean, SuspendLoader<Drawable>> getHoopImage();
    Pair<Boolean, SuspendLoader<Drawable>> getAlertCloseImage();
    Pair<Boolean, SuspendLoader<Drawable>> getSendArrowImage();
}
