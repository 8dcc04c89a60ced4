/*
 * Finds the largest roughly rectangular shape in a camera preview frame and returns its bounding
 * box, or null when data or camera is null or no shape qualifies. The raw frame is wrapped in a
 * single-channel matrix and processed. Three passes then each copy one channel of the result into
 * channelMat, extract contours and simplify each one to a polygon. A four-vertex polygon whose
 * measured corners are near 90 degrees replaces the current best when its area is at least as
 * large. The matrices made for the frame are released before returning.
 */
package com.aldania.core.extension.camera;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.imgproc.Imgproc;

import imaging.MatHeader;

public final class DetectRectangleUtil {

    public static Rect detectRectangle(byte[] data, Camera camera) {
        Rect retVal = null;
        if (data != null && camera != null) {
            // Reads the size from the camera's current parameters, so data must be a frame
            // captured at that preview size.
            Camera.Size size = camera.getParameters().getPreviewSize();
            // The preview frame holds the full-height luma plane followed by a half-height chroma plane
            int yLength = (int) (size.height * 1.5);

            // Example: a 640x480 preview gives a 720-row by 640-column matrix of 460800 bytes,
            // which put fills from the start of data.
            Mat origGrayMat = new Mat(yLength, size.width, CvType.CV_8UC1);
            origGrayMat.put(0, 0, data);
            Mat grayMat = new Mat();
            Mat edges = new Mat();

            Imgproc.cvtColor(origGrayMat, grayMat, 91);
            Imgproc.f(grayMat, edges);
            Mat dst = edges.clone();
            Imgproc.k(edges, dst);
            MatHeader header = dst.m();
            Mat channelMat = new Mat(header);
            List<MatOfPoint> contours = new ArrayList<MatOfPoint>();
            Mat processed = new Mat();
            // mixChannels takes lists of matrices, so dst and channelMat are each wrapped in a
            // one-element list that every pass reuses.
            List<Mat> ms = new ArrayList<>();
            ms.add(dst);
            List<Mat> dst_ms = new ArrayList<>();
            dst_ms.add(channelMat);
            Mat kernel = new Mat();
            Mat hierarchy = new Mat();
            // Every contour of every pass, so each is released once at the end.
            List<MatOfPoint> found = new ArrayList<>();

            // maxIndex stays -1 until a contour is accepted and is only tested for that. maxSize
            // starts at 0, so the first accepted quadrilateral always becomes the best.
            int maxIndex = -1;
            MatOfPoint maxContour = null;
            double maxSize = 0;
            // The largest allowed absolute corner cosine; 0.15 admits corners between about 81.4
            // and 98.6 degrees.
            double edgeMargin = 0.15;
            for (int blurIterations = 0; blurIterations < 3; blurIterations++) {
                // The pair {blurIterations, 0} copies input channel blurIterations into output
                // channel 0, so passes 0, 1 and 2 read channels 0, 1 and 2 of dst in turn.
                MatOfInt criteria = new MatOfInt(new int[] {blurIterations, 0});

                Core.mixChannels(ms, dst_ms, criteria);
                Imgproc.a(channelMat, processed);
                Imgproc.i(processed, processed, kernel, new Point(-1.0, -1.0));
                Imgproc.j(processed, contours, hierarchy);
                // Kept because maxContour may come from an earlier pass and must stay valid until
                // boundingRect reads it.
                found.addAll(contours);

                for (MatOfPoint contour: contours) {
                    // An empty contour leaves this array empty and yields an empty MatOfPoint2f.
                    Point[] convertedPoints = new Point[(int) contour.total()];
                    if (convertedPoints.length != 0) {
                        // The points are stored as consecutive (x, y) pairs
                        int[] temp = new int[convertedPoints.length*2];
                        // int[] matches the integer points of MatOfPoint, while the simplified
                        // curve below is read through float[] to match MatOfPoint2f.
                        contour.get(0, 0, temp);
                        for(int i = 0; i < convertedPoints.length; ++i) {
                            convertedPoints[i] = new Point(temp[i*2], temp[i*2+1]);
                        }
                    }
                    MatOfPoint2f contourPoints = new MatOfPoint2f(convertedPoints);
                    MatOfPoint2f approxCurve = new MatOfPoint2f();
                    double epsilon = 0.02 * Imgproc.c(contourPoints);
                    Imgproc.b(contourPoints, approxCurve, epsilon);

                    double contourArea = Imgproc.contourArea(contour);
                    // Only four-vertex polygons are tested, and >= lets a later contour of equal
                    // area replace the current best.
                    if (approxCurve.total() == 4 && contourArea >= maxSize) {
                        Point[] converted = new Point[(int) approxCurve.total()];
                        if (converted.length != 0) {
                            float[] temp = new float[converted.length*2];
                            approxCurve.get(0, 0, temp);
                            for(int i = 0; i < converted.length; ++i) {
                                converted[i] = new Point(temp[i*2], temp[i*2+1]);
                            }
                        }

                        // Accept the quadrilateral only if all its corners are close to right angles
                        List<Point> approx = Arrays.asList(converted);
                        double maxCosine = 0.0;
                        int nextIndex = 2;
                        // Measures the corners at indexes 1, 2 and 3, each between points nextIndex -
                        // 2 and nextIndex % 4.
                        while (nextIndex < 5) {
                            double edgeDx1 = approx.get(nextIndex % 4).x - approx.get(nextIndex - 1).x;
                            double edgeDy1 = approx.get(nextIndex % 4).y - approx.get(nextIndex - 1).y;
                            double edgeDx2 = approx.get(nextIndex - 2).x - approx.get(nextIndex - 1).x;
                            double edgeDy2 = approx.get(nextIndex - 2).y - approx.get(nextIndex - 1).y;
                            // Each term is the absolute cosine between the two edges leaving a
                            // corner, and 1e-10 keeps the divisor nonzero when points coincide.
                            // Example: a corner at (0,0) with neighbours (10,0) and (0,10) has dot
                            // product 0 and cosine 0, while neighbours (10,0) and (10,2) give
                            // 100/(10*10.2), about 0.98.
                            maxCosine = Math.max(maxCosine, Math.abs((edgeDx1 * edgeDx2 + edgeDy1 * edgeDy2)/Math.sqrt((edgeDx1 * edgeDx1 + edgeDy1 * edgeDy1) * (edgeDx2 * edgeDx2 + edgeDy2 * edgeDy2) + 1e-10)));
                            nextIndex++;
                        }
                        // Accepting updates all three best-so-far values together, and a rejected
                        // contour leaves the previous best in place.
                        if (maxCosine < edgeMargin) {
                            maxSize = contourArea;
                            maxIndex = contours.indexOf(contour);
                            maxContour = contour;
                        }
                    }
                    // These are freed per contour, unlike the contours themselves, which wait for
                    // the final release.
                    contourPoints.release();
                    approxCurve.release();
                }
            }
            // boundingRect gives the axis-aligned box of the original contour, not of its four
            // simplified corners.
            if (maxIndex >= 0) {
                retVal = Imgproc.boundingRect(maxContour);
                retVal.toString();
            }
            // Frees the native memory of the matrices made for this frame.
            for (MatOfPoint contour : found) {
                contour.release();
            }
            hierarchy.release();
            kernel.release();
            processed.release();
            channelMat.release();
            dst.release();
            edges.release();
            grayMat.release();
            origGrayMat.release();
        }
        // null means no input, or no contour passed both the four-vertex and the corner tests.
        return retVal;
    }
}
