/*
 * Submits an ID scan in two stages: BuildSubmitIDOnBoardingPacketTask writes the JSON body to a
 * private app file, streaming each image as Base64 in chunks, and a SubmitIDOnboardingPacket built
 * with the same file name then sends that file by path. The task's listener reports whether the
 * file was written, and a failed write deletes the partial file. The reply is parsed as
 * SubmitIDOnboardingResponse with its flex part read as SubmitIDOnboardingErrorInfo.
 */
package com.aldania.core.network.gateway.registration;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Base64OutputStream;

import com.aldania.core.data.gateway.SubmitIDOnboardingErrorInfo;
import com.aldania.core.data.gateway.SubmitIDOnboardingRequest;
import com.aldania.core.data.gateway.SubmitIDOnboardingResponse;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import logging.AppLogger;

public class SubmitIDOnboardingPacket extends RegistrationV2BasePacket
{
	private Context mContext;
	public SubmitIDOnboardingPacket(String fileName)
	{
		mContext = CoreServices.instance.application;
		// The path points into the files directory that openFileOutput writes to, so the name must
		// match the one given to the task.
		setRequestPath(mContext.getFilesDir() + "/" + fileName);
		m_uri = "onboard/v1/onboarding/submitscan";
	}

	@Override
	public void setResponse(String response)
	{
		super.setResponse(response);
		SubmitIDOnboardingResponse submitResponse = createGdcGatewayResponse(response, SubmitIDOnboardingResponse.class);

		if (!LptUtil.isNull(submitResponse))
		{
			// The flex part is extracted only when parsing produced a response object.
			SubmitIDOnboardingErrorInfo errorInfo = extractFlexResponse(submitResponse, SubmitIDOnboardingErrorInfo.class);
			submitResponse.mFlexResponse = errorInfo;
		}

		setGdcResponse(submitResponse);
	}

	@Override
	public int getHttpMethod()
	{
		return HTTP_POST;
	}

	public void deleteRequestFile(String request)
	{
		// Expects a bare file name in the files directory, not the full path given to
		// setRequestPath.
		mContext.deleteFile(request);
	}

	//region Async Task
	public interface TaskFinishListener
	{
		void onResult(boolean result);
	}

	public static class BuildSubmitIDOnBoardingPacketTask extends AsyncTask<Integer, Integer, Integer>
	{
		/**
		 * 36 * 1024 - 1 = 36863 bytes, used for the read buffer and every buffered stream here.
		 */
		private static final int BUFFER_SIZE = 36 * 1024 - 1;
		private SubmitIDOnboardingRequest mRequest;
		private String mTempFileName;
		private TaskFinishListener mCallBack;
		private Context mContext;

		public BuildSubmitIDOnBoardingPacketTask(SubmitIDOnboardingRequest request, String tempFileName, TaskFinishListener callBack)
		{
			mRequest = request;
			mTempFileName = tempFileName;
			mCallBack = callBack;
		}

		@Override
		public void onPreExecute()
		{
			super.onPreExecute();
			// Set here, before doInBackground runs and uses it.
			mContext = CoreServices.instance.application;
		}

		@Override
		public Integer doInBackground(Integer... params)
		{
			FileOutputStream outStream = null;
			FileInputStream fileInputStream = null;
			BufferedInputStream bufferedInputStream = null;
			FileInputStream backFileInputStream = null;
			BufferedInputStream backBufferedInputStream = null;
			BufferedWriter bufferedWriter;
			try
			{
				outStream = mContext.openFileOutput(mTempFileName, Context.MODE_PRIVATE);
				bufferedWriter = new BufferedWriter(new OutputStreamWriter(outStream, "UTF-8"));
				bufferedWriter.write("{");

				//Write image front content to request file.
				bufferedWriter.write("\"imagefront\" : \"");
				String testStr = mRequest.imagefront;
				// Pushes the buffered JSON text into outStream before the Base64 bytes go to that
				// same stream; without it the prefix would land after the image data.
				bufferedWriter.flush();
				Base64OutputStream base64OutputStream;
				byte[] buffer = null;
				buffer = new byte[BUFFER_SIZE];

				// imagefront holds a file name in the app's files directory, not image data.
				fileInputStream = mContext.openFileInput(mRequest.imagefront);
				bufferedInputStream = new BufferedInputStream(fileInputStream, BUFFER_SIZE);
				// NO_WRAP keeps line breaks out of the JSON string, and NO_CLOSE lets close()
				// finish the Base64 padding and flush without closing outStream, which the rest of
				// the body still needs.
				base64OutputStream = new Base64OutputStream(new BufferedOutputStream(outStream, BUFFER_SIZE), Base64.NO_CLOSE | Base64.NO_WRAP);

				int len = 0;
				while ((len = bufferedInputStream.read(buffer, 0, BUFFER_SIZE)) != -1)
				{
					base64OutputStream.write(buffer, 0, len);
				}
				base64OutputStream.close();

				//Write image back content to request file.
				bufferedWriter.write("\",");
				bufferedWriter.write("\"imageback\" : \"");
				testStr = mRequest.imageback;
				bufferedWriter.flush();

				//Image back is optional.
				if (!LptUtil.isNullOrEmpty(mRequest.imageback))
				{
					backFileInputStream = mContext.openFileInput(mRequest.imageback);
					backBufferedInputStream = new BufferedInputStream(backFileInputStream, BUFFER_SIZE);
					base64OutputStream = new Base64OutputStream(new BufferedOutputStream(outStream, BUFFER_SIZE), Base64.NO_CLOSE | Base64.NO_WRAP);
					len = 0;
					while ((len = backBufferedInputStream.read(buffer, 0, BUFFER_SIZE)) != -1)
					{
						base64OutputStream.write(buffer, 0, len);
					}
					base64OutputStream.close();
				}

				bufferedWriter.write("\",");
				bufferedWriter.write("\"registrationkey\" : \"" + mRequest.registrationkey);
				testStr = mRequest.registrationkey;
				// The finished body reads {"imagefront" : "...","imageback" :
				// "...","registrationkey" : "..." }.
				bufferedWriter.write("\" }");
				bufferedWriter.close();
				return 0;
			} catch (IOException e)
			{
				e.printStackTrace();
				// Any IOException yields -1, which onPostExecute treats as failure.
				return -1;
			} finally
			{
				// Each stream closes in its own try, so one failed close does not skip the rest.
				if (outStream != null)
				{
					try
					{
						outStream.close();
					} catch (IOException e)
					{
						AppLogger.logError(e.getMessage());
					}
				}

				if (bufferedInputStream != null)
				{
					try
					{
						bufferedInputStream.close();
					} catch (IOException e)
					{
						AppLogger.logError(e.getMessage());
					}
				}

				if (fileInputStream != null)
				{
					try
					{
						fileInputStream.close();
					} catch (IOException e)
					{
						AppLogger.logError(e.getMessage());
					}
				}
				if (backBufferedInputStream != null)
				{
					try
					{
						backBufferedInputStream.close();
					} catch (IOException e)
					{
						AppLogger.logError(e.getMessage());
					}
				}

				if (backFileInputStream != null)
				{
					try
					{
						backFileInputStream.close();
					} catch (IOException e)
					{
						AppLogger.logError(e.getMessage());
					}
				}
			}
		}

		@Override
		public void onPostExecute(Integer param)
		{
			// Only -1 counts as failure; the partial file is deleted before the listener gets
			// false.
			if (param != -1)
			{
				mCallBack.onResult(true);
			} else
			{
				AppLogger.logError("Failed to generate request file");
				mContext.deleteFile(mTempFileName);
				mCallBack.onResult(false);
			}
		}
	}
	//endregion
}
