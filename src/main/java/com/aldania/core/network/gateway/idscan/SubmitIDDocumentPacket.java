/*
 * Uploads an identity document whose JSON body is prepared in a file rather than in memory.
 * BuildSubmitIDDocumentPacketTask streams the request, with its images Base64-encoded, into a file
 * in app-private storage on a background thread and reports success or failure through
 * TaskFinishListener. SubmitIDDocumentPacket then points its request at that file, by name under
 * getFilesDir(), and POSTs it to the v1 or v2 endpoint. The isIDVV2 flag given to both should
 * match, since it picks the URI, the response class and whether documenttype is written.
 */
package com.aldania.core.network.gateway.idscan;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Base64OutputStream;

import com.aldania.core.data.gateway.SubmitIDDocumentRequest;
import com.aldania.core.data.gateway.SubmitIDDocumentResponse;
import com.aldania.core.data.gateway.SubmitIDDocumentV2Response;
import com.aldania.core.data.gdc.enums.DocumentType;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Objects;

import logging.AppLogger;

public class SubmitIDDocumentPacket extends GatewayBasePacket {
    private Context mContext;
    /**
     * Set once in the constructor; setResponse reads it again to pick the response class, so URI
     * and parsing follow the same version.
     */
    private boolean mIsIDVV2;

    public SubmitIDDocumentPacket(boolean isIDVV2, String requestFile) {
        super(SessionManager.instance);
        mContext = CoreServices.instance.application;
        mIsIDVV2 = isIDVV2;
        // requestFile is a name relative to the app files directory, the same kind of name the
        // build task passes to openFileOutput, so the file should be fully written before this
        // packet is sent.
        setRequestPath(mContext.getFilesDir() + "/" + requestFile);

        if (mIsIDVV2) {
            m_uri = "account/v2/idverification/document";
        } else {
            m_uri = "account/v1/account/document";
        }
    }

    @Override
    public void setResponse(String strResponse) {
        super.setResponse(strResponse);
        if (mIsIDVV2) {
            setGdcResponse(createGdcGatewayResponse(strResponse, SubmitIDDocumentV2Response.class));
        } else {
            setGdcResponse(createGdcGatewayResponse(strResponse, SubmitIDDocumentResponse.class));
        }
    }

    /**
     * Takes the bare file name, not the full path set in the constructor, because
     * Context.deleteFile resolves names inside the files directory.
     */
    public void deleteRequestFile(String requestFile) {
        mContext.deleteFile(requestFile);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    public interface TaskFinishListener {
        void onResult(boolean success);
    }

    public static class BuildSubmitIDDocumentPacketTask extends AsyncTask<Integer, Integer, Integer> {
        /**
         * Shared by the read buffer and every buffered stream in the task.
         */
        private static final int BUFFER_SIZE = 36863;
        private boolean mIsIDVV2;
        private Context mContext;
        private SubmitIDDocumentRequest mRequest;
        private TaskFinishListener mCallBack;
        private String mTempFileName;

        public BuildSubmitIDDocumentPacketTask(SubmitIDDocumentRequest request,
                                               TaskFinishListener callBack,
                                               boolean isIDVV2,
                                               String fileName) {
            mIsIDVV2 = isIDVV2;
            mRequest = request;
            mCallBack = callBack;
            mTempFileName = fileName;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The context is fetched here, on the main thread before doInBackground runs;
            // doInBackground and onPostExecute both rely on it.
            mContext = CoreServices.instance.application;
        }

        // Writes the request JSON, with the images Base64-encoded, into the temp file
        @Override
        public Integer doInBackground(Integer... args) {
            FileOutputStream output = null;
            FileInputStream frontImageInput = null;
            BufferedInputStream frontImageInputBuffered = null;
            FileInputStream backImageInput = null;
            BufferedInputStream backImageInputBuffered = null;
            try {
                output = mContext.openFileOutput(mTempFileName, Context.MODE_PRIVATE);
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"));
                writer.write("{");
                writer.write("\"frontimage\" : \"");
                String frontImage = mRequest.frontimage;
                // Pushes the writer's buffered text into output before raw Base64 bytes go to the
                // same stream; without it the JSON prefix would land after the image data.
                writer.flush();
                Base64OutputStream b64OutputStream;

                byte[] buffer = new byte[BUFFER_SIZE];
                int bytesRead;
                frontImageInput = mContext.openFileInput(mRequest.frontimage);
                frontImageInputBuffered = new BufferedInputStream(frontImageInput, BUFFER_SIZE);

                // NO_CLOSE keeps the file stream open for the rest of the JSON
                b64OutputStream = new Base64OutputStream(new BufferedOutputStream(output,
                        BUFFER_SIZE), Base64.NO_CLOSE | Base64.NO_WRAP);
                while ((bytesRead = frontImageInputBuffered.read(buffer, 0, BUFFER_SIZE)) != -1) {
                    b64OutputStream.write(buffer, 0, bytesRead);
                }
                // close() writes the final Base64 group with its padding and flushes the
                // BufferedOutputStream; NO_WRAP keeps line breaks out of the JSON string. Every 3
                // image bytes become 4 characters, so a 3000-byte image adds 4000.
                b64OutputStream.close();
                writer.write("\",");

                writer.write("\"backimage\" : \"");
                String backImage = mRequest.backimage;
                writer.flush();
                // A null or empty backimage still writes the key, giving "backimage" : "" in the
                // file.
                if (!LptUtil.isNullOrEmpty(mRequest.backimage)) {
                    backImageInput = mContext.openFileInput(mRequest.backimage);
                    backImageInputBuffered = new BufferedInputStream(backImageInput, BUFFER_SIZE);
                    b64OutputStream = new Base64OutputStream(new BufferedOutputStream(output,
                            BUFFER_SIZE), Base64.NO_CLOSE | Base64.NO_WRAP);
                    while ((bytesRead = backImageInputBuffered.read(buffer, 0, BUFFER_SIZE)) != -1) {
                        b64OutputStream.write(buffer, 0, bytesRead);
                    }
                    b64OutputStream.close();
                }
                writer.write("\",");

                writer.write("\"countrycode\" : \"" + mRequest.countrycode + "\",");
                String countrycode = mRequest.countrycode;

                if (!mIsIDVV2) {
                    // For v1 the document type is always overwritten with DriverLicense, on the
                    // caller's request object too; v2 bodies leave the key out.
                    mRequest.documenttype = DocumentType.DriverLicense;
                    writer.write("\"documenttype\" : \"" + mRequest.documenttype + "\",");
                    String documenttype = Objects.toString(mRequest.documenttype);
                }

                // verificationtype comes last so its closing quote and brace end the object
                // without a trailing comma.
                writer.write("\"verificationtype\" : \"" + mRequest.verificationtype);
                String verificationtype = Objects.toString(mRequest.verificationtype);
                writer.write("\" }");
                // Closing the writer flushes the tail and closes output through it.
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
                // Any IOException yields -1, which onPostExecute treats as failure; the finally
                // block still closes each stream that was opened.
                return -1;
            } finally {
                if (output != null) {
                    try {output.close();} catch (IOException e) {AppLogger.debug(e.getMessage());}
                }
                if (frontImageInputBuffered != null) {
                    try {frontImageInputBuffered.close();} catch (IOException e) {AppLogger.debug(e.getMessage());}
                }
                if (frontImageInput != null) {
                    try {frontImageInput.close();} catch (IOException e) {AppLogger.debug(e.getMessage());}
                }
                if (backImageInputBuffered != null) {
                    try {backImageInputBuffered.close();} catch (IOException e) {AppLogger.debug(e.getMessage());}
                }
                if (backImageInput != null) {
                    try {backImageInput.close();} catch (IOException e) {AppLogger.debug(e.getMessage());}
                }
            }
            return 0;
        }

        @Override
        public void onPostExecute(Integer result) {
            // On failure the partly written temp file is deleted before the listener hears false,
            // so no truncated JSON is left behind for a packet to send.
            if (result == -1) {
                AppLogger.debug("Failed to generate request file");
                mContext.deleteFile(mTempFileName);
                mCallBack.onResult(false);
            } else {
                mCallBack.onResult(true);
            }
        }
    }
}
