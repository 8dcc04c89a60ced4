/*
 * Builds a JSON file holding a postcard image as Base64, uploads it, and reports the outcome
 * through the RegistrationDataManager's notifyListener. run writes the JSON head to
 * postcardImage.txt in app-private storage and streams the source file through a Base64 encoder
 * into the same file. It then reopens the file in append mode for the tail. The file path goes
 * into an UploadImagePacket queued on the network provider. Its response selects event 17, which
 * also deletes both files and clears postcardImageFile, or event 18. uploadPostcard runs this on
 * its own thread.
 */
package com.aldania.core.managers;

import android.app.Application;
import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.card.packets.UploadImagePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

class PostcardUploadTask implements Runnable {
    @Override
    public void run() {
        Application app = CoreServices.instance.application;
        OutputStreamWriter ows = null;
        Base64OutputStream base64Stream = null;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        BufferedWriter bw = null;

        BufferedInputStream bis = null;
        FileInputStream fis = null;

        // Writes the image as Base64 inside a JSON object into postcardImage.txt
        try {
            fos = app.openFileOutput("postcardImage.txt", Context.MODE_PRIVATE);
            ows = new OutputStreamWriter(fos, "UTF-8");
            bw = new BufferedWriter(ows);

            bw.write("{");

            bw.write("\"Image\" : \"");
            // The flush is required because the Base64 stream below writes to fos directly, so any
            // header still buffered in bw would land after the image data.
            bw.flush();

            // 0x8fff is 36863 bytes, used as the read buffer length and as the buffer size of both
            // buffered streams.
            int chunk = 0x8fff;
            final byte[] buffer = new byte[chunk];
            bos = new BufferedOutputStream(fos, chunk);
            base64Stream = new Base64OutputStream(bos, Base64.NO_WRAP);

            // With no source file, the partial output is deleted and event 18 is sent with a null
            // response. The finally block still closes the open streams before the return
            // completes.
            if (fileName == null) {
                bw.write("\" } ");
                app.deleteFile("postcardImage.txt");
                manager.notifyListener(listener, 18, null);
                return;
            }

            int len;
            fis = app.openFileInput(fileName);

            bis = new BufferedInputStream(fis, chunk);

            // Each pass reads up to 36863 bytes, and read returns -1 at end of file. An empty
            // image therefore yields an empty string value.
            while ((len = bis.read(buffer, 0, buffer.length)) != -1) {
                base64Stream.write(buffer, 0, len);
            }
            base64Stream.close();
            base64Stream = null;

            // Closing the Base64 stream emits its tail and closes the file, so the closing quote is
            // appended through a new writer.
            fos = app.openFileOutput("postcardImage.txt", Context.MODE_APPEND);
            ows = new OutputStreamWriter(fos, "UTF-8");
            bw = new BufferedWriter(ows);
            // The finished file reads {"Image" : "<base64>" } . This tail reaches disk only when
            // bw is closed in the finally block.
            bw.write("\" } ");
        } catch (IOException e) {
            e.printStackTrace();
            manager.notifyListener(listener, 18, null);
            return;
        } finally {
            // Inputs are closed first, then the writer chain and fos. After the append reopen
            // these refer to the second writer, so closing bw flushes the closing quote.
            try {
                if (bis != null) {
                    bis.close();
                }

                if (fis != null) {
                    fis.close();
                }

                if (bw != null) {
                    bw.close();
                }

                if (ows != null) {
                    ows.close();
                }

                if (base64Stream != null) {
                    base64Stream.close();
                }

                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        UploadImagePacket uploadPacket = new UploadImagePacket(manager.sessionManager, app.getFilesDir() + "/postcardImage.txt");
        CoreServices.instance.networkProvider.enqueue(uploadPacket, new ILptNetworkListener() {
            @Override
            public void onNetworkResponse(int eventId, NetworkPacket packet) {
                GdcResponse gdcResponse = uploadPacket.getGdcResponse();
                boolean successful = LptUtil.isSuccess(gdcResponse);

                if (successful) {
                    app.deleteFile("postcardImage.txt");
                    app.deleteFile(fileName);
                    manager.postcardImageFile = null;
                    manager.notifyListener(listener, 17, gdcResponse);
                } else {
                    manager.notifyListener(listener, 18, gdcResponse);
                }
            }
        });
    }

    public final RegistrationDataManager manager;
    public final String fileName;
    public final ILptServiceListener listener;

    public PostcardUploadTask(RegistrationDataManager registrationDataManager, String fileName, ILptServiceListener listener) {
        this.manager = registrationDataManager;
        this.fileName = fileName;
        this.listener = listener;
    }
}
