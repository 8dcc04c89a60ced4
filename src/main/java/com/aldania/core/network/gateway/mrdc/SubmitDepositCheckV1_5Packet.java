/*
 * Posts a check deposit to the account deposit endpoint, with a request body that
 * BuildSubmitDepositCheckPacketTask streams into a fixed-name private file. The task writes a JSON
 * object with the device id, the Base64 text of the front and optional back image files, the
 * amount and the location, then reports through TaskFinishListener. The packet, the task and
 * deleteRequestFile all use one constant file name, so no caller supplies a name, only one request
 * file exists at a time, and each build replaces the last. setResponse parses the reply into a
 * typed response.
 */
package com.aldania.core.network.gateway.mrdc;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Base64OutputStream;

import com.aldania.core.data.gateway.SubmitDepositCheckRequest;
import com.aldania.core.data.gateway.SubmitDepositCheckV1_5Response;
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

public class SubmitDepositCheckV1_5Packet extends GatewayBasePacket
{
    /**
     * Name relative to the app's files directory, where openFileOutput, deleteFile and the request
     * path all resolve it.
     */
    private static final String SUBMIT_DEPOSIT_CHECK_PACKET_FILE = "submit_deposit_check.txt";
    /**
     * Typed reply, null until setResponse has run.
     */
    private SubmitDepositCheckV1_5Response mGdcGatewayResponse;
    private Context mContext;

    public SubmitDepositCheckV1_5Packet()
    {
        super(SessionManager.instance);
        mContext = CoreServices.instance.application;
        // This points at the same file the task writes, so the task should report success before
        // the packet is sent.
        setRequestPath(mContext.getFilesDir() + "/" + SUBMIT_DEPOSIT_CHECK_PACKET_FILE);
        this.m_uri = "account/v1/deposit/check";
    }

    /**
     * Gets the HTTP REST method that this packet will use.
     */
    @Override
    public int getHttpMethod()
    {
        return HTTP_POST;
    }

    /**
     * Sets the response for this packet.
     *
     * @param response A String containing the response.
     */
    @Override
    public void setResponse(final String response)
    {
        super.setResponse(response);
        mGdcGatewayResponse = createGdcGatewayResponse(response, SubmitDepositCheckV1_5Response.class);
        setGdcResponse(mGdcGatewayResponse);
    }


    /**
     * deleteFile returns false if the file is already gone, and that result is ignored here.
     */
    public void deleteRequestFile()
    {
        mContext.deleteFile(SUBMIT_DEPOSIT_CHECK_PACKET_FILE);
    }

    public SubmitDepositCheckV1_5Response getGdcGatewayResponse()
    {
        return mGdcGatewayResponse;
    }

    /**
     * Called once from onPostExecute on the main thread, with whether the file was written without
     * an IOException.
     */
    public interface TaskFinishListener
    {
        void onResult(boolean success);
    }

    /**
     * Unlike the MRDC task, this one leaves the request's imageformat untouched and never writes
     * it. The Integer arguments are ignored.
     */
    public static class BuildSubmitDepositCheckPacketTask
            extends AsyncTask<Integer, Integer, Integer>
    {
        private Context mContext;
        private SubmitDepositCheckRequest mRequest;
        private TaskFinishListener mCallBack;
        /**
         * 36863 bytes for the read buffer and the stream buffers; the encoder carries partial
         * groups across writes, so the chunk size does not alter the output.
         */
        private static final int BUFFER_SIZE = 36 * 1024 - 1;

        public BuildSubmitDepositCheckPacketTask(SubmitDepositCheckRequest request, TaskFinishListener callback)
        {
            this.mRequest = request;
            this.mCallBack = callback;
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            // Fetched on the main thread before doInBackground, which relies on it being set.
            this.mContext = CoreServices.instance.application;
        }

        @Override
        public Integer doInBackground(Integer... args)
        {
            BufferedWriter bufferedWriter = null;
            FileOutputStream fileOutputStream = null;

            BufferedInputStream bufferedInputStream = null;
            FileInputStream fileInputStream = null;

            BufferedInputStream bufferedInputStreamBack = null;
            FileInputStream fileInputStreamBack = null;

            int iErrorCode = 0;

            try
            {
                // MODE_PRIVATE overwrites any earlier request file under the shared name.
                fileOutputStream = mContext.openFileOutput(SUBMIT_DEPOSIT_CHECK_PACKET_FILE, Context.MODE_PRIVATE);
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream, "UTF-8"));

                bufferedWriter.write("{");

                bufferedWriter.write("\"deviceid\" : \"" + mRequest.deviceid + "\",");
                // Text must be flushed out of the writer before raw Base64 bytes are appended to
                // fileOutputStream, or the file's order breaks.
                bufferedWriter.flush();

                bufferedWriter.write("\"frontimage\" : \"");
                bufferedWriter.flush();

                byte[] buffer = new byte[BUFFER_SIZE];
                int bytesInBuffer;

                fileInputStream = mContext.openFileInput(mRequest.frontimage);
                bufferedInputStream = new BufferedInputStream(fileInputStream, BUFFER_SIZE);
                // NO_CLOSE leaves fileOutputStream open for the writer after the encoder closes,
                // and NO_WRAP keeps the Base64 text on one line inside the JSON string.
                Base64OutputStream base64OutputStream = new Base64OutputStream(new BufferedOutputStream(fileOutputStream, BUFFER_SIZE), Base64.NO_CLOSE | Base64.NO_WRAP);
                while ((bytesInBuffer = bufferedInputStream.read(buffer, 0, BUFFER_SIZE)) != -1)
                {
                    base64OutputStream.write(buffer, 0, bytesInBuffer);
                }
                // Closing writes the final padded group before the text resumes; an 11-byte image
                // gives 16 characters ending in a single "=".
                base64OutputStream.close();

                bufferedWriter.write("\",");
                bufferedWriter.write("\"backimage\" : \"");
                bufferedWriter.flush();

                // The back image is optional; its value stays empty when none was captured
                if (!LptUtil.isNullOrEmpty(mRequest.backimage))
                {
                    fileInputStreamBack = mContext.openFileInput(mRequest.backimage);
                    bufferedInputStreamBack = new BufferedInputStream(fileInputStreamBack, BUFFER_SIZE);
                    // A new encoder is needed, because the front one is closed and has already
                    // padded its output.
                    Base64OutputStream base64OutputStreamBack = new Base64OutputStream(new BufferedOutputStream(fileOutputStream, BUFFER_SIZE), Base64.NO_CLOSE | Base64.NO_WRAP);
                    while ((bytesInBuffer = bufferedInputStreamBack.read(buffer, 0, BUFFER_SIZE)) != -1)
                    {
                        base64OutputStreamBack.write(buffer, 0, bytesInBuffer);
                    }
                    base64OutputStreamBack.close();
                }

                bufferedWriter.write("\",");

                // The amount is written unquoted, in whatever text form its value produces.
                bufferedWriter.write("\"checkamount\" : " + mRequest.checkamount + ",");
                Objects.toString(mRequest.checkamount);

                // Longitude and latitude, unlike the amount, are wrapped in quotes, so they reach
                // the JSON as strings whatever their type.
                bufferedWriter.write("\"longitude\" : \"" + mRequest.longitude + "\",");

                bufferedWriter.write("\"latitude\" : \"" + mRequest.latitude);

                // Closes the latitude string and the object together, so the body ends like
                // "latitude" : "value" }.
                bufferedWriter.write("\" }");

                // Also closes fileOutputStream; the later close in finally has no further effect.
                bufferedWriter.close();
            }
            catch (IOException ex)
            {
                // Covers any IOException, such as a missing image file; onPostExecute then deletes
                // the partial file.
                iErrorCode = -1;
                ex.printStackTrace();
            }
            finally
            {
                // Each close is guarded on its own so one failure does not skip the others; the
                // streams that stay null were never opened.
                if (fileOutputStream != null)
                {
                    try
                    {
                        fileOutputStream.close();
                    }
                    catch (IOException e)
                    {
                        AppLogger.debug(e.getMessage());
                    }
                }

                if (bufferedInputStream != null)
                {
                    try
                    {
                        bufferedInputStream.close();
                    }
                    catch (IOException e)
                    {
                        AppLogger.debug(e.getMessage());
                    }
                }

                if (fileInputStream != null)
                {
                    try
                    {
                        fileInputStream.close();
                    }
                    catch (IOException e)
                    {
                        AppLogger.debug(e.getMessage());
                    }
                }

                if (bufferedInputStreamBack != null)
                {
                    try
                    {
                        bufferedInputStreamBack.close();
                    }
                    catch (IOException e)
                    {
                        AppLogger.debug(e.getMessage());
                    }
                }

                if (fileInputStreamBack != null)
                {
                    try
                    {
                        fileInputStreamBack.close();
                    }
                    catch (IOException e)
                    {
                        AppLogger.debug(e.getMessage());
                    }
                }
            }
            return iErrorCode;
        }

        @Override
        public void onPostExecute(Integer iErrorCode)
        {
            // A failed build deletes the shared file before reporting false, so the packet cannot
            // pick up a half-written body.
            if (iErrorCode == -1)
            {
                AppLogger.debug("Failed to generate request file");
                mContext.deleteFile(SUBMIT_DEPOSIT_CHECK_PACKET_FILE);
                mCallBack.onResult(false);
            }
            else
            {
                mCallBack.onResult(true);
            }
        }
    }
}
